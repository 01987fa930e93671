// Stand-in for the map SDK's GeoCoder: hands the lookup to android.location.Geocoder's listener form, answers on the main looper.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String address = option.address == null ? "" : option.address;
		String query = option.city == null || address.contains(option.city) ? address : option.city + address;
		try {
			// The SDK takes no Context, so the application's is used.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			// Answers come from android.location.Geocoder's listener form (API 33 and up), not
			// from the SDK's search service, and any error or exception comes back as
			// NETWORK_ERROR.
			new Geocoder(app).getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					if (found == null || found.isEmpty()) {
						answer(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
					} else {
						Address a = found.get(0);
						answer(new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(a.getLatitude(), a.getLongitude())));
					}
				}

				@Override
				public void onError(String message) {
					answer(new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
				}
			});
		} catch (Exception e) {
			answer(new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
		}
		// This always returns true, even when the lookup failed at once, whereas the SDK's result
		// tells whether the request could be sent.
		return true;
	}

	private void answer(final GeoCodeResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}
}
