// Stand-in for the map SDK's BaiduMap: the map state behind a MapView.
package com.baidu.mapapi.map;

public class BaiduMap {
	private boolean myLocationEnabled;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}
