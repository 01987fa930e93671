// Stand-in for the location SDK's BDLocation: a located position and, when asked for, its address.
package com.baidu.location;

public class BDLocation {
	/**
	 * These fields have no setters, so outside this package every getter gives 0 or null. The
	 * SDK's BDLocation has setters such as setLatitude.
	 */
	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String province;
	String city;
	String district;
	String street;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
