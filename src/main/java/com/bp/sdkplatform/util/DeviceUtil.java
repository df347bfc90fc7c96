/*
 * Collects device and user details into a request-parameter map and posts it on a background
 * thread. getDeviceInfo combines Build, Locale and TimeZone values from this class with values
 * read from the BPUserInfo singleton and HttpUtil. submitDeviceInfo sends that map only when the
 * network check passes. The Context given to the constructor is used for every system-service
 * lookup.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceUtil {
	private Context context;

	public DeviceUtil(Context context) {
		this.context = context;
	}

	/*
	 * mac地址
	 */
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/*
	 * 系统版本
	 */
	public String getDeviseSystem() {
		return Build.VERSION.RELEASE;
	}

	/*
	 * 语言
	 */
	public String getDeviseLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/*
	 * 地区
	 */
	public String getDeviseArea() {
		return Locale.getDefault().getDisplayCountry();
	}

	/*
	 * 时区
	 */
	public String getTimeZone() {
		// The raw offset is in milliseconds and ignores daylight saving; dividing by 1000 gives
		// seconds, so 28800000 becomes "28800".
		return String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
	}

	/*
	 * 设备代码
	 */
	public String getDeviseToken() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String deviceToken = info.getMacAddress();
		if (deviceToken != null) {
			StringBuffer sb = new StringBuffer();
			// 去掉mac地址中的冒号
			while (deviceToken.contains(":") && deviceToken.length() > 0) {
				int indexStart = deviceToken.indexOf(":");
				sb.append(deviceToken.substring(0, indexStart));
				deviceToken = deviceToken.substring(indexStart + 1,deviceToken.length());
			}
			sb.append(deviceToken);
			deviceToken = sb.toString();
			return deviceToken;
		}
		return null;
	}

	/*
	 * 组装器材信息
	 */
	public Map<String, String> getDeviceInfo() {
		// A new map is built on each call, so its values reflect the state at call time;
		// deviceToken may be null.
		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("uid", BPUserInfo.getInstance().getUid());
		deviceMap.put("macAddress", HttpUtil.getLocalMacAddress(context));
		deviceMap.put("deviceType", "android");
		deviceMap.put("deviceSystem", getDeviseSystem());
		deviceMap.put("deviceLanguage", getDeviseLanguage());
		deviceMap.put("deviceArea", getDeviseArea());
		deviceMap.put("timeZone", getTimeZone());
		deviceMap.put("deviceToken", getDeviseToken());
		deviceMap.put("gameId", BPUserInfo.getInstance().getGameId());
		deviceMap.put("gameVersion", BPUserInfo.getInstance().getGameVersion());
		deviceMap.put("type", "1");
		deviceMap.put("locationLng", "" + BPUserInfo.getInstance().getLongitude());
		deviceMap.put("locationLat", "" + BPUserInfo.getInstance().getLatitude());
		deviceMap.put("action", "device");
		deviceMap.put("operation", "getInfo");
		return deviceMap;
	}

	/*
	 * 提交器材信息
	 */
	public void submitDeviceInfo() {
		if (HttpUtil.checkNetWorkStatus(context)) {
			// Runs the request off the calling thread. Any exception, including a failed
			// connection, is printed, and the thread still reaches the Looper shutdown below.
			new Thread() {
				@Override
				public void run() {
					// prepare() gives this thread a Looper. It is quit before loop() at the end,
					// so loop() returns and the thread ends after the request.
					Looper.prepare();
					try {
						HttpURLConnection conn = (HttpURLConnection) HttpUtil.sendPostRequestMixed("http://api.example/index.php?", getDeviceInfo(), null);
						String rst = HttpUtil.read2String(conn.getInputStream()).toString();
						Log.i("DeviceUtil", "rst" + rst + "-" + getTimeZone());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}

}
