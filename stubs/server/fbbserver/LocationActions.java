// Backend stand-in, area "location": the lawyer's current position and address.
package fbbserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocationActions {

	private LocationActions() {
	}

	static void register(FbbServer s) {
		s.on("lawyerSetLocation", LocationActions::setLocation);
	}

	// stores the position (decimal text) and, when sent, the address; unknown lawyer (e.g. "" before login) 404
	static Object setLocation(Req r) {
		Map<String, Object> lawyer = r.lawyer("bean.id");
		String longitude = r.param("bean.lawFirmLongitude");
		String latitude = r.param("bean.lawFirmLatitude");
		try {
			if (Math.abs(Double.parseDouble(longitude)) > 180 || Math.abs(Double.parseDouble(latitude)) > 90) {
				throw new FbbServer.HttpError(400, "position out of range");
			}
		} catch (NumberFormatException | NullPointerException e) {
			throw new FbbServer.HttpError(400, "position must be decimal text");
		}
		lawyer.put("lawFirmLongitude", longitude);
		lawyer.put("lawFirmLatitude", latitude);
		if (r.param("bean.lawFirmAddress") != null) {
			lawyer.put("lawFirmAddress", r.param("bean.lawFirmAddress"));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "lawFirmLongitude", "lawFirmLatitude", "lawFirmAddress" }) {
			m.put(k, lawyer.get(k));
		}
		return m;
	}
}
