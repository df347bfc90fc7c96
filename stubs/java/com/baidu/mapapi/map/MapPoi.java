package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's tapped point of interest (com.baidu.mapapi.map.MapPoi): its name.
 */
public class MapPoi {

	public String strText;
}
