package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's my-location data (com.baidu.mapapi.map.LocationData).
 */
public class LocationData {

	public double latitude;
	public double longitude;
	/** 精度（米） */
	public float accuracy;
	/** 方向（度） */
	public float direction;
}
