// Backend stand-in, area "profile": practice domains, case attestation text, avatar upload.
package fbbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProfileActions {

	private ProfileActions() {
	}

	/** Parent domain id -> name. */
	static final Map<String, String> parents = new LinkedHashMap<String, String>();
	/** Child domain id -> {id, name, parentId}. */
	static final Map<String, String[]> children = new LinkedHashMap<String, String[]>();

	static {
		parent("1", "民事", "11", "婚姻家庭", "12", "合同纠纷", "13", "房产纠纷", "14", "交通事故");
		parent("2", "劳动与社会保障", "21", "劳动纠纷", "22", "工伤赔偿");
		parent("3", "刑事法律", "31", "刑事辩护", "32", "取保候审");
		parent("4", "商事", "41", "公司法与投资并购", "42", "知识产权", "43", "金融与证券");
	}

	private static void parent(String id, String name, String... childIdName) {
		parents.put(id, name);
		for (int i = 0; i < childIdName.length; i += 2) {
			children.put(childIdName[i], new String[] { childIdName[i], childIdName[i + 1], id });
		}
	}

	static void register(FbbServer s) {
		s.on("FbbAppLawyerParentDomainQuery", ProfileActions::parentDomains);
		s.on("AppFbbLawyerChildrenDomainEditQuery", ProfileActions::childDomains);
		s.on("AppFbbLawyerCaseAuthEdit", ProfileActions::caseAuthEdit);
		s.on("Appupload", ProfileActions::upload);
	}

	// [{parentId, parentName}]
	static Object parentDomains(Req r) {
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, String> p : parents.entrySet()) {
			Map<String, Object> m = Db.obj("parentId", p.getKey());
			m.put("parentName", p.getValue());
			list.add(m);
		}
		return list;
	}

	// with parentId its children [{childrenId, childrenName}], without it every child [{id, name, lawyerParentDomainId}]
	static Object childDomains(Req r) {
		boolean ofParent = r.has("parentId");
		List<Object> list = new ArrayList<Object>();
		for (String[] c : children.values()) {
			if (!ofParent) {
				Map<String, Object> m = Db.obj("id", c[0]);
				m.put("name", c[1]);
				m.put("lawyerParentDomainId", c[2]);
				list.add(m);
			} else if (c[2].equals(r.param("parentId"))) {
				Map<String, Object> m = Db.obj("childrenId", c[0]);
				m.put("childrenName", c[1]);
				list.add(m);
			}
		}
		return list;
	}

	// the case attestation text (three parts joined with ","), read back as the detail's content
	static Object caseAuthEdit(Req r) {
		Map<String, Object> lawyer = r.lawyer("bean.lawyerId");
		String content = r.param("bean.content");
		lawyer.put("content", content == null ? "" : content);
		return Db.obj("Status", "Success");
	}

	// stores the avatar in the file store, answers its path relative to /fbb/
	static Object upload(Req r) {
		Req.Upload file = r.file();
		if (file == null || file.bytes.length == 0) {
			throw new FbbServer.HttpError(400, "file required");
		}
		return Db.obj("url", r.server().store("upload", file.name, file.bytes));
	}
}
