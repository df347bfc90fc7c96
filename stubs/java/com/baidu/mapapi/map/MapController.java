package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the map SDK's camera control (com.baidu.mapapi.map.MapController): keeps the centre
 * and zoom level of its MapView. animateTo moves at once (no animation) and then sends the message.
 */
public class MapController {

	private final MapView mMapView;
	GeoPoint mCenter;
	int mZoom = 12;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoom(int zoom) {
		mZoom = zoom;
		mMapView.refresh();
	}

	/** 替身地图上没有可点的POI */
	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint point, Message msg) {
		mCenter = point;
		mMapView.refresh();
		if (mMapView.mListener != null) {
			mMapView.mListener.onMapAnimationFinish();
		}
		if (msg != null) {
			msg.sendToTarget();
		}
	}
}
