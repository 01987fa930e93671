// Backend stand-in, area "old home": the lawyer's order history and the open call-a-lawyer requests he can take.
package fbbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OldHomeActions {

	private OldHomeActions() {
	}

	static void register(FbbServer s) {
		s.on("FbbAppLawyerOrderQuery", OldHomeActions::lawyerOrders);
		s.on("FbbCallLawyerQuery", OldHomeActions::callRequests);
		s.on("AppFbbLawyerGetOrderAdd", OldHomeActions::take);
	}

	// every order of bean.lawyerId, newest first
	static Object lawyerOrders(Req r) {
		String lawyerId = r.param("bean.lawyerId");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> o : newestFirst()) {
			if (lawyerId != null && lawyerId.equals(o.get("lawyerId"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (String f : new String[] { "id", "serviceType", "orderDuration", "childrenDomainName", "status", "content" }) {
					m.put(f, o.get(f));
				}
				m.put("amount", o.get("price"));
				m.put("userImageUrl", r.abs((String) o.get("userAvatar")));
				m.put("showtime", o.get("orderDate"));
				m.put("time", o.get("orderTime"));
				m.put("username", o.get("userName"));
				rows.add(m);
			}
		}
		return rows;
	}

	/** The open requests: orders waiting for a lawyer, none taking them yet. */
	public static List<Map<String, Object>> open() {
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : newestFirst()) {
			if (o.get("lawyerId") == null && "WAITING".equals(o.get("status"))) {
				open.add(o);
			}
		}
		return open;
	}

	// the open requests a lawyer (bean.lawyerId, a known one) can take, newest first
	static Object callRequests(Req r) {
		List<Object> rows = new ArrayList<Object>();
		if (Db.lawyer(r.param("bean.lawyerId")) == null) {
			return rows;
		}
		for (Map<String, Object> o : open()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("content", o.get("content"));
			m.put("username", o.get("userName"));
			m.put("price", o.get("price"));
			m.put("calltime", o.get("orderDate") + " " + o.get("orderTime"));
			m.put("portraitImageUrl", r.abs((String) o.get("userAvatar")));
			m.put("callLawyerId", o.get("id"));
			rows.add(m);
		}
		return rows;
	}

	// lawyer bean.fbbLawyer.id takes request bean.callLawyerId, which becomes his ONGOING order
	static Object take(Req r) {
		Map<String, Object> lawyer = Db.lawyer(r.param("bean.fbbLawyer.id"));
		Map<String, Object> o = Db.order(r.param("bean.callLawyerId"));
		if (lawyer == null || o == null) {
			throw new FbbServer.HttpError(404, "no such lawyer or request");
		}
		if (!open().contains(o)) {
			throw new FbbServer.HttpError(409, "request " + o.get("id") + " already taken");
		}
		o.put("lawyerId", lawyer.get("id"));
		o.put("status", "ONGOING");
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Status", "Success");
		return m;
	}

	private static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(Db.orders.values());
		all.sort(Db.NEWEST_FIRST);
		return all;
	}
}
