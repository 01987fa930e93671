// Backend stand-in: the shared in-memory state (lawyers, client users, chat users, codes, orders, files) and its seed.
package fbbserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Shared state. Rows are LinkedHashMap<String,Object> with the wire names the app reads; image fields hold a path
 * relative to /fbb/ (made absolute per request with {@link #abs}). Actions run under the lock of Db.class.
 */
public final class Db {

	private Db() {
	}

	/** The clock (epoch millis); tests may replace it to move time forward. */
	public static LongSupplier clock = () -> Clock.systemUTC().millis();

	/** A verification code sent to a phone. */
	public static final class Code {
		public final String code;
		public final long time;

		public Code(String code, long time) {
			this.code = code;
			this.time = time;
		}
	}

	public static final String SEED_LAWYER_ID = "1";
	public static final String SEED_LAWYER_PHONE = "13800000001";
	public static final String OTHER_LAWYER_ID = "2";

	/** id -> lawyer row. */
	public static final Map<String, Map<String, Object>> lawyers = new LinkedHashMap<String, Map<String, Object>>();
	/** phone -> client-app user row (id, name, phone, avatar). */
	public static final Map<String, Map<String, Object>> clientUsers = new LinkedHashMap<String, Map<String, Object>>();
	/** chat username -> password. */
	public static final Map<String, String> chatUsers = new LinkedHashMap<String, String>();
	/** phone -> the last verification code sent. */
	public static final Map<String, Code> codes = new LinkedHashMap<String, Code>();
	/** id -> order row (canonical fields, see seed), in insertion order. */
	public static final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	/** path relative to /fbb/ -> content. */
	private static final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

	private static final AtomicLong ids = new AtomicLong();

	static {
		seed();
	}

	// ---- helpers for the areas ----

	/** A one-key JSON object. */
	public static Map<String, Object> obj(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	/** Orders by date and time, newest first. */
	public static final Comparator<Map<String, Object>> NEWEST_FIRST = Comparator
			.comparing((Map<String, Object> o) -> o.get("orderDate") + " " + o.get("orderTime")).reversed();

	/** null, empty or only white space. */
	public static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	public static long millis() {
		return clock.getAsLong();
	}

	private static LocalDateTime at(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
	}

	/** "yyyy-MM-dd HH:mm:ss" now. */
	public static String now() {
		return at(millis()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** "yyyy-MM-dd" of a time. */
	public static String date(long millis) {
		return at(millis).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	/** "HH:mm" of a time. */
	public static String time(long millis) {
		return at(millis).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	public static Map<String, Object> lawyer(String id) {
		return id == null ? null : lawyers.get(id);
	}

	public static Map<String, Object> lawyerByPhone(String phone) {
		for (Map<String, Object> l : lawyers.values()) {
			if (l.get("phone").equals(phone)) {
				return l;
			}
		}
		return null;
	}

	public static Map<String, Object> clientUser(String phone) {
		return phone == null ? null : clientUsers.get(phone);
	}

	public static Map<String, Object> order(String id) {
		return id == null ? null : orders.get(id);
	}

	/** A new lawyer for the phone: status INITIAL, texts "", balances "0.0". */
	public static Map<String, Object> newLawyer(String phone) {
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		l.put("id", nextId());
		l.put("phone", phone);
		for (String f : new String[] { "machineCode", "name", "gender", "lawyerCertificationNumber", "lawFirmName" }) {
			l.put(f, "");
		}
		l.put("status", "INITIAL");
		l.put("portraitImageUrl", "");
		l.put("remainingAmount", "0.0");
		l.put("availableAmount", "0.0");
		for (String f : new String[] { "lawFirmCity", "lawyerType", "lawyerWorkAge", "personalDescription",
				"lawyerChildrenDomainId", "lawyerCertificationImageUrl", "lawyerCertificationCheckImageUrl",
				"lawFirmLongitude", "lawFirmLatitude", "lawFirmAddress", "content" }) {
			l.put(f, "");
		}
		lawyers.put((String) l.get("id"), l);
		return l;
	}

	/** Page pageNo (from 1) of pageSize items; empty past the end. */
	public static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
		int from = (Math.max(pageNo, 1) - 1) * pageSize;
		if (pageSize <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}

	/** A stored path made absolute on baseUrl; "" and null give "", absolute URLs stay as they are. */
	public static String abs(String baseUrl, Object path) {
		String p = path == null ? "" : path.toString();
		if (p.isEmpty() || p.startsWith("http://") || p.startsWith("https://")) {
			return p;
		}
		return baseUrl + (p.startsWith("/") ? p.substring(1) : p);
	}

	/** Saves a file; returns its path relative to /fbb/ (folder/name, or folder/<id>.<ext> when taken or unsafe). */
	public static String store(String folder, String name, byte[] data) {
		String safe = name != null && name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".") ? name : null;
		String path = folder + "/" + safe;
		if (safe == null || files.containsKey(path)) {
			String ext = "";
			if (name != null && name.lastIndexOf('.') >= 0) {
				ext = name.substring(name.lastIndexOf('.'));
				if (!ext.matches("\\.[A-Za-z0-9]{1,8}")) {
					ext = "";
				}
			}
			path = folder + "/" + nextId() + ext;
		}
		files.put(path, data);
		return path;
	}

	public static byte[] file(String path) {
		return files.get(path);
	}

	/** A small solid-colour PNG (rgb 0xRRGGBB). */
	public static byte[] png(int rgb, int size) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < size; y++) {
				raw.write(0);
				for (int x = 0; x < size; x++) {
					raw.write(rgb >> 16 & 0xff);
					raw.write(rgb >> 8 & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw.toByteArray());
			deflater.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				z.write(buf, 0, deflater.deflate(buf));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(size);
			d.writeInt(size);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- seed ----

	private static void seed() {
		store("upload", "default_avatar.png", png(0xB0B0B0, 64));

		fill(newLawyer(SEED_LAWYER_PHONE), "name", "张明", "gender", "男", "lawyerCertificationNumber", "11101201010123456",
				"lawFirmName", "北京明德律师事务所", "status", "PASSED",
				"portraitImageUrl", store("upload", "lawyer_1.png", png(0x3366CC, 64)),
				"remainingAmount", "1280.0", "availableAmount", "800.0", "lawFirmCity", "北京", "lawyerType", "专职律师",
				"lawyerWorkAge", "8", "personalDescription", "执业八年，擅长婚姻家庭、劳动纠纷和合同纠纷。",
				"lawyerChildrenDomainId", "11,21",
				"lawyerCertificationImageUrl", store("upload", "certification_1.png", png(0xCC9933, 64)),
				"lawyerCertificationCheckImageUrl", store("upload", "certification_check_1.png", png(0x996633, 64)),
				"lawFirmLongitude", "116.407", "lawFirmLatitude", "39.904", "lawFirmAddress", "北京市东城区东长安街1号");
		fill(newLawyer("13700000009"), "name", "李静", "gender", "女", "lawFirmName", "上海正言律师事务所", "status", "PASSED",
				"lawFirmCity", "上海", "remainingAmount", "300.0", "availableAmount", "300.0");

		String[][] users = { { "13900000001", "李华", "CC3333" }, { "13900000002", "王芳", "33AA55" },
				{ "13900000003", "赵强", "8844CC" } };
		List<Map<String, Object>> u = new ArrayList<Map<String, Object>>();
		for (String[] s : users) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", nextId());
			c.put("name", s[1]);
			c.put("phone", s[0]);
			c.put("avatar", store("upload", "user_" + c.get("id") + ".png", png(Integer.parseInt(s[2], 16), 64)));
			clientUsers.put(s[0], c);
			u.add(c);
		}

		String[] domains = { "婚姻家庭", "劳动纠纷", "合同纠纷", "交通事故", "房产纠纷" };
		String[] questions = { "离婚时共同房产如何分割？", "公司拖欠三个月工资怎么办？", "对方不按合同付款，能否起诉？",
				"交通事故对方全责，赔偿标准是什么？", "购房合同违约，定金能否退还？" };
		String[] addresses = { "北京市朝阳区建国路88号", "北京市海淀区中关村大街27号", "北京市西城区金融街15号" };
		String seedId = SEED_LAWYER_ID;
		int n = 0;
		// the seeded lawyer's orders: two pages of consultations, then each other type
		String[] consult = { "ONGOING", "FINISHED", "ONGOING", "FINISHED", "FINISHED", "ONGOING", "FINISHED",
				"FINISHED", "ONGOING", "FINISHED" };
		for (String status : consult) {
			order("LAW_CONSULT", status, n == 4 ? "0" : "30", "15", n, domains[n % 5], questions[n % 5], "", u.get(n % 3), seedId);
			n++;
		}
		for (String status : new String[] { "ONGOING", "FINISHED", "ONGOING", "FINISHED" }) {
			order("LAW_APPOINTMENT", status, "200", "60", n, domains[n % 5], questions[n % 5], addresses[n % 3], u.get(n % 3), seedId);
			n++;
		}
		for (String status : new String[] { "COMPOSING", "UPLOADED", "DOWNLOADED", "COMPOSING" }) {
			Map<String, Object> o = order("LAW_DOCUMENT", status, "100", "1440", n, domains[n % 5], "请帮我起草一份" + domains[n % 5] + "起诉状。", "", u.get(n % 3), seedId);
			if (!"COMPOSING".equals(status)) {
				o.put("writFile", store("upload", "writ_" + o.get("id") + ".txt",
						(domains[n % 5] + "起诉状\n原告：" + o.get("userName") + "\n").getBytes(StandardCharsets.UTF_8)));
			}
			n++;
		}
		for (String status : new String[] { "ONGOING", "FINISHED", "ONGOING" }) {
			order("LAW_DELEGATE", status, "3000", "0", n, domains[n % 5], "委托代理" + domains[n % 5] + "案件。", addresses[n % 3], u.get(n % 3), seedId);
			n++;
		}
		order("LAW_MONEY", "FINISHED", "20", "0", n, domains[0], "感谢律师的耐心解答！", "", u.get(0), seedId);
		n++;
		// open orders: not taken by anyone, or taken by the other lawyer
		for (String type : new String[] { "LAW_CONSULT", "LAW_APPOINTMENT", "LAW_DOCUMENT", "LAW_DELEGATE" }) {
			String price = type.equals("LAW_CONSULT") ? "30" : type.equals("LAW_APPOINTMENT") ? "200"
					: type.equals("LAW_DOCUMENT") ? "100" : "3000";
			String address = type.equals("LAW_APPOINTMENT") || type.equals("LAW_DELEGATE") ? addresses[n % 3] : "";
			order(type, "WAITING", price, "30", 0, domains[n % 5], questions[n % 5], address, u.get(n % 3), null);
			n++;
			order(type, "WAITING", price, "30", 1, domains[n % 5], questions[n % 5], address, u.get(n % 3), null);
			n++;
			order(type, "ONGOING", price, "30", 2, domains[n % 5], questions[n % 5], address, u.get(n % 3), OTHER_LAWYER_ID);
			n++;
		}
	}

	private static void fill(Map<String, Object> row, String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1]);
		}
	}

	private static Map<String, Object> order(String type, String status, String price, String duration, int age,
			String domain, String content, String address, Map<String, Object> user, String lawyerId) {
		long t = millis() - age * 7 * 3600000L; // age in steps of 7 hours
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", nextId());
		o.put("serviceType", type);
		o.put("status", status);
		o.put("price", price);
		o.put("orderDuration", duration);
		o.put("orderDate", date(t));
		o.put("orderTime", time(t));
		o.put("childrenDomainName", domain);
		o.put("content", content);
		o.put("address", address);
		o.put("userName", user.get("name"));
		o.put("userPhone", user.get("phone"));
		o.put("userId", user.get("id"));
		o.put("userAvatar", user.get("avatar"));
		o.put("lawyerId", lawyerId);
		o.put("writFile", "");
		orders.put((String) o.get("id"), o);
		return o;
	}
}
