// Backend stand-in, area "case feed": the platform-wide feed of orders of one service type.
package fbbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CaseFeedActions {

	private CaseFeedActions() {
	}

	static void register(FbbServer s) {
		s.on("FbbLawyerGetOrders", CaseFeedActions::orders);
	}

	// the orders of orderType, whichever lawyer serves them, newest first, paged
	static Object orders(Req r) {
		String type = r.param("orderType");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Db.orders.values()) {
			if (o.get("serviceType").equals(type)) {
				rows.add(row(r, o));
			}
		}
		rows.sort(Db.NEWEST_FIRST);
		return Db.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 8));
	}

	private static Map<String, Object> row(Req r, Map<String, Object> o) {
		Map<String, Object> lawyer = o.get("lawyerId") == null ? null : Db.lawyer((String) o.get("lawyerId"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "serviceType", "status", "price", "orderDuration", "orderDate",
				"orderTime", "childrenDomainName", "content", "address", "userPhone", "userId" }) {
			m.put(k, o.get(k));
		}
		m.put("username", o.get("userName"));
		m.put("userAvatar", r.abs((String) o.get("userAvatar")));
		m.put("lawyerId", lawyer == null ? "" : lawyer.get("id"));
		m.put("lawyerName", lawyer == null ? "" : lawyer.get("name"));
		m.put("lawyerAvatar", r.abs(lawyer == null || "".equals(lawyer.get("portraitImageUrl"))
				? "upload/default_avatar.png" : (String) lawyer.get("portraitImageUrl")));
		return m;
	}
}
