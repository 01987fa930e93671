// Backend stand-in, area "login": verification code by SMS, chat registration, login and the lawyer's detail.
package fbbserver;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginActions {

	private LoginActions() {
	}

	/** How long a verification code is valid. */
	public static final long CODE_VALIDITY_MS = 5 * 60 * 1000L;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, String> lastSms = new ConcurrentHashMap<String, String>();

	static void register(FbbServer s) {
		s.on("GetVerifyCodeAction", LoginActions::getVerifyCode);
		s.on("AppHuanxinOneUserReg", LoginActions::chatUserReg);
		s.on("AppLogin", LoginActions::login);
		s.on("FbbGetLawyerDetail", LoginActions::lawyerDetail);
	}

	/** The text of the last SMS "sent" to the phone, or null. */
	public static String lastSms(String phone) {
		return lastSms.get(phone);
	}

	// a client-app user gets code "0" and no SMS; anyone else a 6-digit code by SMS, answered as code "1"
	static Object getVerifyCode(Req r) {
		String phone = r.param("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new FbbServer.HttpError(400, "bad phone");
		}
		if (Db.clientUser(phone) != null) {
			return Db.obj("code", "0");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Db.codes.put(phone, new Db.Code(code, Db.millis()));
		String sms = "您的验证码是" + code + "，5分钟内有效。";
		lastSms.put(phone, sms);
		System.out.println("SMS to " + phone + ": " + sms);
		return Db.obj("code", "1");
	}

	// registers the chat user; an existing one keeps its password and is answered 2xx too
	static Object chatUserReg(Req r) {
		String user = r.param("Username");
		String password = r.param("Password");
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			throw new FbbServer.HttpError(400, "Username and Password required");
		}
		boolean exists = Db.chatUsers.containsKey(user);
		if (!exists) {
			Db.chatUsers.put(user, password);
		}
		Map<String, Object> m = Db.obj("username", user);
		m.put("registered", !exists);
		return m;
	}

	// status "3" no code requested, "2" expired, "1" wrong, else "0" with the lawyer (created when new)
	static Object login(Req r) {
		String phone = r.param("bean.phone");
		String entered = r.param("verificationcode");
		Db.Code code = phone == null ? null : Db.codes.get(phone);
		if (code == null) {
			return Db.obj("status", "3");
		}
		if (Db.millis() - code.time > CODE_VALIDITY_MS) {
			return Db.obj("status", "2");
		}
		if (!code.code.equals(entered == null ? "" : entered.trim())) {
			return Db.obj("status", "1");
		}
		Db.codes.remove(phone);
		Map<String, Object> lawyer = Db.lawyerByPhone(phone);
		if (lawyer == null) {
			lawyer = Db.newLawyer(phone);
		}
		String machineCode = r.param("bean1.machineCode");
		lawyer.put("machineCode", machineCode == null ? "" : machineCode);
		Map<String, Object> m = Db.obj("status", "0");
		m.put("id", lawyer.get("id"));
		m.put("portraitImageUrl", r.abs((String) lawyer.get("portraitImageUrl")));
		m.put("phone", lawyer.get("phone"));
		return m;
	}

	// the lawyer's fields, image paths made absolute
	static Object lawyerDetail(Req r) {
		Map<String, Object> lawyer = r.lawyer("bean.id");
		Map<String, Object> m = new LinkedHashMap<String, Object>(lawyer);
		m.remove("machineCode");
		for (String f : new String[] { "portraitImageUrl", "lawyerCertificationImageUrl", "lawyerCertificationCheckImageUrl" }) {
			m.put(f, r.abs((String) lawyer.get(f)));
		}
		return m;
	}
}
