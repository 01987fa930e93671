// Backend stand-in, area "registration": the lawyer's data edit and the certificate photo upload.
package fbbserver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RegistrationActions {

	private RegistrationActions() {
	}

	/** Lawyer fields that no edit may set. */
	private static final Set<String> FIXED = new HashSet<String>(Arrays.asList("id", "phone", "machineCode", "status",
			"remainingAmount", "availableAmount"));

	static void register(FbbServer s) {
		s.on("AppFbbLawyerEdit", RegistrationActions::lawyerEdit);
		s.on("uploadImage", RegistrationActions::uploadImage);
	}

	// a partial update of the lawyer (bean.id, else bean.lawyerId): each bean.<field> sent sets that field as sent
	// (a bare name sets ""; image URLs stay absolute, Db.abs keeps them), the others keep their values. Both
	// certificate photos sent (the qualification submit): status ONGOING.
	static Object lawyerEdit(Req r) {
		String id = r.param("bean.id") != null ? r.param("bean.id") : r.param("bean.lawyerId");
		Map<String, Object> lawyer = Db.lawyer(id);
		if (lawyer == null) {
			throw new FbbServer.HttpError(404, "no lawyer " + id);
		}
		for (Map.Entry<String, String> e : r.params().entrySet()) {
			String field = e.getKey().startsWith("bean.") ? e.getKey().substring("bean.".length()) : null;
			if (field == null || FIXED.contains(field) || !lawyer.containsKey(field)) {
				continue;
			}
			lawyer.put(field, e.getValue() == null ? "" : e.getValue());
		}
		if (!Db.blank(r.param("bean.lawyerCertificationImageUrl"))
				&& !Db.blank(r.param("bean.lawyerCertificationCheckImageUrl"))) {
			lawyer.put("status", "ONGOING");
		}
		return Db.obj("Status", "Success");
	}

	// stores the photo (multipart "file") of an owner, type "2" certificate or "3" annual check; answers its URL
	static Object uploadImage(Req r) {
		Req.Upload file = r.file();
		if (file == null || file.bytes.length == 0) {
			throw new FbbServer.HttpError(400, "file required");
		}
		r.lawyer("ownerId");
		String type = r.param("type");
		if (!"2".equals(type) && !"3".equals(type)) {
			throw new FbbServer.HttpError(400, "type must be 2 or 3");
		}
		String name = r.param("fileFileName") != null ? r.param("fileFileName") : file.name;
		String path = Db.store("certification/" + r.param("ownerId") + "/" + type, name, file.bytes);
		return Db.obj("downloadUrl", r.abs(path));
	}

}
