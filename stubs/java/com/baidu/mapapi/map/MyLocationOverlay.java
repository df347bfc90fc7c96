package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's my-location layer (com.baidu.mapapi.map.MyLocationOverlay): holds the
 * data that the stand-in MapView shows on refresh(). No compass is drawn.
 */
public class MyLocationOverlay extends Overlay {

	LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void enableCompass() {
	}
}
