// Backend stand-in, area "push orders": one order by its id, as the pages a push notification opens read it.
package fbbserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PushOrderActions {

	private PushOrderActions() {
	}

	static void register(FbbServer s) {
		s.on("FbbGetOrderById", PushOrderActions::orderById);
	}

	// the order bean.id with the union of the fields its readers take; an unknown id answers 404
	static Object orderById(Req r) {
		Map<String, Object> o = Db.order(r.param("bean.id"));
		if (o == null) {
			throw new FbbServer.HttpError(404, "no order " + r.param("bean.id"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userPortraitImageUrl", r.abs((String) o.get("userAvatar")));
		m.put("userName", o.get("userName"));
		m.put("amount", o.get("price"));
		m.put("orderAddtime", o.get("orderDate") + " " + o.get("orderTime"));
		m.put("childrenDomainName", o.get("childrenDomainName"));
		m.put("orderDuration", o.get("orderDuration"));
		return m;
	}
}
