package com.baidu.location;

/**
 * Stand-in for the location SDK's listener (com.baidu.location.BDLocationListener). The stand-in
 * client only delivers fixes (onReceiveLocation); it makes no POI requests.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
