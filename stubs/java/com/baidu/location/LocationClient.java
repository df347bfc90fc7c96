package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (com.baidu.location.LocationClient). A fix is the newest
 * last known location of any provider of the device's LocationManager, with the address parts from
 * Geocoder when the option asks for addresses ("all") and a Geocoder is present. Fixes reach the
 * listeners on the main thread: at start(), on requestLocation(), and every scan span (>= 1000 ms)
 * while started. No fix, no callback.
 */
public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	// 定时定位：送出一次位置，started 且间隔有效时再排下一次
	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (mStarted && mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	private final Runnable mOnce = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mOnce);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 立即发起一次定位（已 start 时） */
	public void requestLocation() {
		// This stub does nothing when not started, unlike the location SDK's requestLocation,
		// which reports that case through an int status code it returns.
		if (mStarted) {
			mHandler.post(mOnce);
		}
	}

	private void deliver() {
		if (!mStarted) {
			return;
		}
		BDLocation location = locate();
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限：没有位置
		}
		if (best == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = best.getLatitude();
		location.longitude = best.getLongitude();
		location.radius = best.getAccuracy();
		location.derect = best.getBearing();
		if ("all".equals(mOption.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(location.latitude, location.longitude, 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					location.province = a.getAdminArea();
					location.city = a.getLocality();
					location.street = a.getThoroughfare();
					location.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// 地址解析失败：只有坐标
			}
		}
		return location;
	}
}
