// Backend stand-in, area "service orders": the lawyer's orders by type and the writ upload of a document order.
package fbbserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceOrderActions {

	private ServiceOrderActions() {
	}

	/** The largest writ file accepted. */
	public static final int MAX_WRIT_BYTES = 10 * 1024 * 1024;

	static void register(FbbServer s) {
		s.on("FbbLawyerGetHisOrders", ServiceOrderActions::hisOrders);
		s.on("FbbAppOrderWritUploadAction", ServiceOrderActions::writUpload);
	}

	// the orders of bean.lawyerId of orderType (every type when none is given), newest first, paged
	static Object hisOrders(Req r) {
		String lawyerId = r.param("bean.lawyerId");
		String type = r.param("orderType");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Db.orders.values()) {
			if (lawyerId != null && lawyerId.equals(o.get("lawyerId")) && (type == null || type.equals(o.get("serviceType")))) {
				mine.add(o);
			}
		}
		mine.sort(Db.NEWEST_FIRST);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> o : Db.page(mine, r.intParam("pageNo", 1), r.intParam("pageSize", Math.max(mine.size(), 1)))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String f : new String[] { "id", "orderDuration", "price", "orderDate", "orderTime", "childrenDomainName",
					"userName", "status", "content", "address", "userPhone" }) {
				m.put(f, o.get(f));
			}
			m.put("userAvatar", r.abs((String) o.get("userAvatar")));
			if ("LAW_DOCUMENT".equals(o.get("serviceType"))) {
				m.put("statusText", statusText((String) o.get("status")));
			}
			rows.add(m);
		}
		return rows;
	}

	private static String statusText(String status) {
		return "UPLOADED".equals(status) ? "已上传" : "DOWNLOADED".equals(status) ? "已下载" : "起草中";
	}

	// a .doc/.docx file for document order orderId; it is stored and the order becomes UPLOADED
	static Object writUpload(Req r) {
		Map<String, Object> order = Db.order(r.param("orderId"));
		if (order == null || !"LAW_DOCUMENT".equals(order.get("serviceType"))) {
			throw new FbbServer.HttpError(404, "no document order " + r.param("orderId"));
		}
		Req.Upload file = r.file();
		if (file == null) {
			throw new FbbServer.HttpError(400, "file required");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		String name = file.name == null ? "" : file.name.toLowerCase();
		if (!name.endsWith(".doc") && !name.endsWith(".docx")) {
			m.put("Status", "invalid_format");
		} else if (file.bytes.length > MAX_WRIT_BYTES) {
			m.put("Status", "file_size_exceed");
		} else {
			order.put("writFile", Db.store("writ", file.name, file.bytes));
			order.put("status", "UPLOADED");
			m.put("Status", "Success");
		}
		return m;
	}
}
