// Stand-in for the location SDK's LocationClientOption: how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	boolean needAddress;
	/**
	 * This stub's LocationClient stores these two fields but never reads them, whereas the SDK
	 * uses coorType and scanSpan for the coordinate type and the repeat interval.
	 */
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
