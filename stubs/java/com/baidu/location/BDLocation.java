package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (com.baidu.location.BDLocation): a device fix from
 * LocationManager plus the address parts Geocoder found (null when none). Coordinates are the
 * device's own (no bd09ll offset).
 */
public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	float derect;
	String province;
	String city;
	String street;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度（米） */
	public float getRadius() {
		return radius;
	}

	/** 方向（度） */
	public float getDerect() {
		return derect;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return latitude + "," + longitude + " " + addrStr;
	}
}
