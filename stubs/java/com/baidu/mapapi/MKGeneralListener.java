package com.baidu.mapapi;

/**
 * Stand-in for the map SDK's engine listener (com.baidu.mapapi.MKGeneralListener). The stand-in
 * engine needs neither network nor a key check, so it never calls it.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
