// Backend stand-in, area "posts": the lawyers' circle, listing and publishing the posts of lawyers.
package fbbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PostsActions {

	private PostsActions() {
	}

	/** Posts, newest first: lawyerId, updateText, updateTime, imageNameList (paths relative to /fbb/). */
	public static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();

	static {
		seed();
	}

	static void register(FbbServer s) {
		s.on("AppFbbLawyerDynamicsQuery", PostsActions::query);
		s.on("AppFbbLawyerDynamicsAdd", PostsActions::add);
	}

	// newest first, only the lawyer's posts when lawyerId is sent, page pageNo of pageSize
	static Object query(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : posts) {
			if (r.has("lawyerId") && !p.get("lawyerId").equals(r.param("lawyerId"))) {
				continue;
			}
			Map<String, Object> lawyer = Db.lawyer((String) p.get("lawyerId"));
			String portrait = (String) lawyer.get("portraitImageUrl");
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("lawyerName", lawyer.get("name"));
			row.put("portraitImageUrl", r.abs("".equals(portrait) ? "upload/default_avatar.png" : portrait));
			row.put("updateText", p.get("updateText"));
			row.put("updateTime", p.get("updateTime"));
			row.put("imageNameList", p.get("imageNameList"));
			rows.add(row);
		}
		return Db.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 8));
	}

	// the publishing screen (HostActivity): a new text post of the lawyer, placed first
	static Object add(Req r) {
		String lawyerId = r.param("lawyerId");
		if (Db.lawyer(lawyerId) == null) {
			throw new FbbServer.HttpError(400, "no lawyer " + lawyerId);
		}
		String text = r.param("updateText");
		posts.add(0, post(lawyerId, text == null ? "" : text, Db.millis(), new ArrayList<String>()));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Status", "Success");
		return answer;
	}

	private static Map<String, Object> post(String lawyerId, String text, long time, List<String> images) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("lawyerId", lawyerId);
		p.put("updateText", text);
		p.put("updateTime", Db.date(time) + " " + Db.time(time));
		p.put("imageNameList", images);
		return p;
	}

	// ten posts, alternately of the seeded lawyer and the other one, one a day; every third has three photos
	private static void seed() {
		String[] texts = { "今天在法院开庭，一起劳动争议案件顺利调解。", "提醒大家：签订劳动合同时注意试用期的约定。",
				"离婚财产分割中，婚前按揭房产的增值部分如何认定？", "交通事故发生后，第一时间报警并保留现场证据。",
				"律所今天组织了合同法专题学习。", "借钱给朋友，一定要写借条并注明还款日期。", "周末为社区居民提供免费法律咨询。",
				"租房合同到期后押金迟迟不退，可以怎么维权？", "分享一个工伤认定的成功案例。", "购房定金与订金的区别，你分清了吗？" };
		int[] colors = { 0xE57373, 0x64B5F6, 0x81C784 };
		for (int i = 0; i < texts.length; i++) {
			List<String> images = new ArrayList<String>();
			if (i % 3 == 0) {
				for (int j = 0; j < colors.length; j++) {
					images.add(Db.store("upload", "post_" + i + "_" + j + ".png", Db.png(colors[j], 32)));
				}
			}
			String lawyerId = i % 2 == 0 ? Db.SEED_LAWYER_ID : Db.OTHER_LAWYER_ID;
			posts.add(post(lawyerId, texts[i], Db.millis() - (i + 1) * 24 * 3600000L, images));
		}
	}
}
