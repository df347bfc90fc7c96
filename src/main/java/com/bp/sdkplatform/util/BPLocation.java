/*
 * Gets one position reading from the location SDK and stores longitude, latitude, province and
 * city in the BPUserInfo singleton. Each call replaces the single static client. The listener
 * stops and clears that client after the first non-null reading, so one call yields at most one
 * stored update, and later readers of BPUserInfo see the latest values.
 */
package com.bp.sdkplatform.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BPLocation {

	private static LocationClient mLocClient = null;

	public static void baiduLocation(Context context) {
		// 上一次的定位还没收到位置时先停掉它，免得它一直扫描
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = null;
		// The application Context is used so that the client does not keep the caller's Context,
		// such as an Activity, reachable.
		mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
				Log.d("baidu", "onReceivePoi : location = " + location);
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.d("baidu", "onReceiveLocation : location = " + location);

				if (location != null) {
					BPUserInfo user = BPUserInfo.getInstance();
					user.setLongitude(location.getLongitude());
					user.setLatitude(location.getLatitude());
					Log.i("111", "Longitude=" + location.getLongitude()
							+ " Latitude=" + location.getLatitude());

					// Each marker is stripped wherever it occurs, not only at the end, so 广东省
					// becomes 广东.
					if (location.getProvince() != null) {
						user.setProvince(location.getProvince().replaceAll("省",
								""));
					}

					if (location.getCity() != null) {
						user.setCity(location.getCity().replaceAll("市", ""));
					}

					Log.i("baidu", "Longitude = " + location.getLongitude()
							+ ", Latitude = " + location.getLatitude()
							+ ", province = " + location.getProvince()
							+ ", city = " + location.getCity());
					
					// Stopping here makes each call a one-shot request. A null location skips this
					// step, so the client keeps requesting.
					if(mLocClient != null){
						mLocClient.stop();
						mLocClient = null;
					}

				}
			}

		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Readings repeat every 5000 ms until the listener above stops the client.
		option.setScanSpan(5000);
		option.setPoiExtraInfo(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

}
