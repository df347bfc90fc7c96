package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map view (com.baidu.mapapi.map.MapView). A plain view without tiles:
 * refresh() writes the centre, the zoom level and the my-location layer's data as text.
 */
public class MapView extends FrameLayout {

	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final TextView mText;
	MKMapViewListener mListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mText = new TextView(context);
		addView(mText);
		refresh();
	}

	public MapController getController() {
		return mController;
	}

	/** 替身地图不画缩放控件 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		StringBuilder sb = new StringBuilder("级别 " + mController.mZoom);
		GeoPoint c = mController.mCenter;
		if (c != null) {
			sb.append("\n中心 ").append(c.getLatitudeE6() / 1E6).append(",").append(c.getLongitudeE6() / 1E6);
		}
		for (Overlay o : mOverlays) {
			LocationData d = o instanceof MyLocationOverlay ? ((MyLocationOverlay) o).mData : null;
			if (d != null) {
				sb.append("\n我的位置 ").append(d.latitude).append(",").append(d.longitude);
			}
		}
		mText.setText(sb);
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	/** 替身没有原生资源：只放下图层和监听器 */
	public void destroy() {
		mOverlays.clear();
		mListener = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_zoom", mController.mZoom);
		if (mController.mCenter != null) {
			outState.putIntArray("map_center", new int[] { mController.mCenter.getLatitudeE6(), mController.mCenter.getLongitudeE6() });
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		mController.mZoom = savedInstanceState.getInt("map_zoom", mController.mZoom);
		int[] c = savedInstanceState.getIntArray("map_center");
		if (c != null) {
			mController.mCenter = new GeoPoint(c[0], c[1]);
		}
		refresh();
	}
}
