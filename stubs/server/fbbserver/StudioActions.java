// Backend stand-in, area "studio": case authentication, writ categories, writs, uploaded writ files and their preview pages.
package fbbserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StudioActions {

	private StudioActions() {
	}

	/** The largest writ file appUploadWrit takes. */
	public static final int MAX_WRIT_BYTES = 5 * 1024 * 1024;
	/** At most this many characters of case description (the client's filter). */
	public static final int MAX_CASE_DESCRIPTION = 120;

	/** id -> writ category (categoryId, categoryName, type "1" personal / "2" public). */
	public static final Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
	/** id -> writ (docId, categoryId, docName, docPrice, writeTime, docDescription, writDownloadUrl, writPreviewUrl, lawyerId, downloadCount, previewCount). */
	public static final Map<String, Map<String, Object>> writs = new LinkedHashMap<String, Map<String, Object>>();
	/** id -> case authentication (id, lawyerId, caseName, caseTime, caseDescription). */
	public static final Map<String, Map<String, Object>> cases = new LinkedHashMap<String, Map<String, Object>>();

	private static final DateTimeFormatter CASE_TIME = DateTimeFormatter.ofPattern("uuuu-M-d")
			.withResolverStyle(ResolverStyle.STRICT);

	/** This area's own ids (categories, writs, cases), apart from the shared ones. */
	private static int lastId = 1000;

	static {
		seed();
	}

	private static String nextId() {
		return String.valueOf(++lastId);
	}

	static void register(FbbServer s) {
		s.on("AppFbbLawyerCaseAuthAdd", StudioActions::caseAdd);
		s.on("appUploadWrit", StudioActions::uploadWrit);
		s.on("FbbAppWritAdd", StudioActions::writAdd);
		s.on("FbbAppWritEditQuery", StudioActions::writQuery);
		s.on("FbbAppWritEdit", StudioActions::writEdit);
		s.on("FbbAppWritDelete", StudioActions::writDelete);
		s.on("FbbAppWritIntroduceQuery", StudioActions::categoryQuery);
	}


	// a case for authentication; name, a real "yyyy-M-d" date and a description of at most 120 characters
	static Object caseAdd(Req r) {
		String lawyerId = r.param("lawyerCaseAuth.lawyerId");
		String name = r.param("lawyerCaseAuth.caseName");
		String time = r.param("lawyerCaseAuth.caseTime");
		String description = r.param("lawyerCaseAuth.caseDescription");
		if (Db.lawyer(lawyerId) == null) {
			return Db.obj("Status", "NoLawyer");
		}
		if (Db.blank(name) || Db.blank(description) || description.length() > MAX_CASE_DESCRIPTION || !isDate(time)) {
			return Db.obj("Status", "Failure");
		}
		addCase(lawyerId, name, time, description);
		return Db.obj("Status", "Success");
	}

	private static boolean isDate(String time) {
		try {
			LocalDate.parse(time == null ? "" : time, CASE_TIME);
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private static void addCase(String lawyerId, String name, String time, String description) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", nextId());
		c.put("lawyerId", lawyerId);
		c.put("caseName", name);
		c.put("caseTime", time);
		c.put("caseDescription", description);
		cases.put((String) c.get("id"), c);
	}

	// stores a .doc/.docx file and a preview page naming it; answers the download URL and the preview path
	static Object uploadWrit(Req r) {
		Req.Upload file = r.file();
		if (file == null) {
			throw new FbbServer.HttpError(400, "file required");
		}
		String name = file.name == null ? "" : file.name;
		String lower = name.toLowerCase(Locale.ROOT);
		if (!lower.endsWith(".doc") && !lower.endsWith(".docx")) {
			return Db.obj("Status", "invalid_format");
		}
		if (file.bytes.length > MAX_WRIT_BYTES) {
			return Db.obj("Status", "file_size_exceed");
		}
		String[] paths = storeWrit(name, file.bytes);
		Map<String, Object> m = Db.obj("Status", "Success");
		m.put("writDownloadUrl", r.abs(paths[0]));
		m.put("writPreviewUrl", paths[1]);
		return m;
	}

	/** Stores the file and its preview page; returns the file's path under /fbb/ and the preview path after "doc". */
	private static String[] storeWrit(String name, byte[] data) {
		String path = Db.store("writ", name, data);
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + html(name)
				+ "</title></head><body><h1>" + html(name) + "</h1><p>文书文件 " + html(name) + "，" + data.length
				+ " 字节。</p></body></html>";
		String pagePath = Db.store("doc", path.substring("writ/".length()) + ".html", page.getBytes(StandardCharsets.UTF_8));
		return new String[] { path, pagePath.substring("doc".length()) };
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// a writ for sale; owner, category, name, integer price, drafting time and description required
	static Object writAdd(Req r) {
		if (Db.lawyer(r.param("fbbWrit.lawyer.id")) == null) {
			return Db.obj("Status", "NoLawyer");
		}
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put("docId", nextId());
		w.put("lawyerId", r.param("fbbWrit.lawyer.id"));
		w.put("downloadCount", 0);
		w.put("previewCount", 0);
		String bad = fill(w, r);
		if (bad != null) {
			return Db.obj("Status", bad);
		}
		writs.put((String) w.get("docId"), w);
		return Db.obj("Status", "Success");
	}

	/** Copies the fbbWrit.* fields into the writ; answers the failure status, or null when they are valid. */
	private static String fill(Map<String, Object> w, Req r) {
		String price = r.param("fbbWrit.price");
		String[] required = { r.param("fbbWrit.writName"), price, r.param("fbbWrit.writeTime"),
				r.param("fbbWrit.description") };
		for (String v : required) {
			if (Db.blank(v)) {
				return "Failure";
			}
		}
		if (!categories.containsKey(r.param("fbbWrit.writIntroduce.id"))) {
			return "NoCategory";
		}
		if (!price.trim().matches("\\d{1,9}")) {
			return "InvalidPrice";
		}
		w.put("categoryId", r.param("fbbWrit.writIntroduce.id"));
		w.put("docName", r.param("fbbWrit.writName").trim());
		w.put("docPrice", String.valueOf(Integer.parseInt(price.trim())));
		w.put("writeTime", r.param("fbbWrit.writeTime").trim());
		w.put("docDescription", r.param("fbbWrit.description").trim());
		w.put("writDownloadUrl", r.param("fbbWrit.writDownloadUrl") == null ? "" : r.param("fbbWrit.writDownloadUrl"));
		w.put("writPreviewUrl", r.param("fbbWrit.writPreviewUrl") == null ? "" : r.param("fbbWrit.writPreviewUrl"));
		return null;
	}

	private static Map<String, Object> writ(Req r, String param) {
		Map<String, Object> w = writs.get(r.param(param));
		if (w == null) {
			throw new FbbServer.HttpError(404, "no writ " + r.param(param));
		}
		return w;
	}

	// one writ with its category, file URLs and counters
	static Object writQuery(Req r) {
		Map<String, Object> w = writ(r, "docId");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("docId", w.get("docId"));
		m.put("categoryId", w.get("categoryId"));
		m.put("categoryName", categories.get(w.get("categoryId")).get("categoryName"));
		m.put("docName", w.get("docName"));
		m.put("docPrice", w.get("docPrice"));
		m.put("writeTime", w.get("writeTime"));
		m.put("docDescription", w.get("docDescription"));
		m.put("writDownloadUrl", r.abs((String) w.get("writDownloadUrl")));
		m.put("priviewUrl", w.get("writPreviewUrl"));
		m.put("downloadCount", w.get("downloadCount"));
		m.put("previewCount", w.get("previewCount"));
		return m;
	}

	// replaces the writ's fields (counters and owner stay)
	static Object writEdit(Req r) {
		Map<String, Object> w = writ(r, "fbbWrit.id");
		Map<String, Object> changed = new LinkedHashMap<String, Object>(w);
		String bad = fill(changed, r);
		if (bad != null) {
			return Db.obj("Status", bad);
		}
		w.putAll(changed);
		return Db.obj("Status", "Success");
	}

	static Object writDelete(Req r) {
		return Db.obj("Status", writs.remove(r.param("docId")) == null ? "NotFound" : "Success");
	}

	// the categories of type "1" (personal) or "2" (public)
	static Object categoryQuery(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : categories.values()) {
			if (c.get("type").equals(r.param("type"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("categoryId", c.get("categoryId"));
				m.put("categoryName", c.get("categoryName"));
				list.add(m);
			}
		}
		return list;
	}

	// ---- seed ----

	private static void seed() {
		String[][] names = { { "1", "民事起诉状" }, { "1", "离婚协议书" }, { "1", "劳动仲裁申请书" }, { "2", "借款合同" },
				{ "2", "房屋租赁合同" }, { "2", "授权委托书" } };
		for (String[] n : names) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("categoryId", nextId());
			c.put("categoryName", n[1]);
			c.put("type", n[0]);
			categories.put((String) c.get("categoryId"), c);
		}
		String lawyerId = Db.SEED_LAWYER_ID;
		addCase(lawyerId, "张某诉李某离婚纠纷案", "2014-9-18", "代理原告，法院判决准予离婚，共同房产依法分割。");
		addCase(lawyerId, "某公司拖欠工资劳动仲裁案", "2015-3-6", "代理员工申请仲裁，追回三个月工资及经济补偿。");
		List<String> ids = new ArrayList<String>(categories.keySet());
		addWrit(lawyerId, ids.get(1), "离婚协议书范本", "88", "2015-06-01", "适用于协议离婚，含子女抚养与财产分割条款。", 12, 35);
		addWrit(lawyerId, ids.get(3), "借款合同（个人）", "50", "2015-07-10", "个人之间借款使用，约定利息与还款期限。", 4, 19);
	}

	/** Adds a writ of the lawyer with a stored .docx file and its preview page. */
	public static Map<String, Object> addWrit(String lawyerId, String categoryId, String name, String price,
			String writeTime, String description, int downloads, int previews) {
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put("docId", nextId());
		String[] paths = storeWrit("writ_" + w.get("docId") + ".docx", (name + "\n" + description).getBytes(StandardCharsets.UTF_8));
		w.put("lawyerId", lawyerId);
		w.put("categoryId", categoryId);
		w.put("docName", name);
		w.put("docPrice", price);
		w.put("writeTime", writeTime);
		w.put("docDescription", description);
		w.put("writDownloadUrl", paths[0]);
		w.put("writPreviewUrl", paths[1]);
		w.put("downloadCount", downloads);
		w.put("previewCount", previews);
		writs.put((String) w.get("docId"), w);
		return w;
	}
}
