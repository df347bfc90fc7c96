package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's map-view listener (com.baidu.mapapi.map.MKMapViewListener). The
 * stand-in map calls onMapAnimationFinish after MapController.animateTo; it has no POIs, no
 * dragging and no snapshots.
 */
public interface MKMapViewListener {

	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoiInfo);

	void onGetCurrentMap(Bitmap b);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
