// Stand-in for the map SDK's GeoCoder: hands the lookup to android.location.Geocoder on a worker thread, answers on the main looper.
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
		final String query = option.city == null || address.contains(option.city) ? address : option.city + address;
		new Thread(new Runnable() {
			@Override
			public void run() {
				GeoCodeResult result;
				try {
					// The SDK takes no Context, so the application's is used.
					Context app = (Context) Class.forName("android.app.ActivityThread")
							.getMethod("currentApplication").invoke(null);
					List<Address> found = new Geocoder(app).getFromLocationName(query, 1);
					if (found == null || found.isEmpty()) {
						result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
					} else {
						Address a = found.get(0);
						result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(a.getLatitude(), a.getLongitude()));
					}
				} catch (Exception e) {
					result = new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
				}
				final GeoCodeResult answer = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetGeoCodeResult(answer);
						}
					}
				});
			}
		}).start();
		return true;
	}
}
