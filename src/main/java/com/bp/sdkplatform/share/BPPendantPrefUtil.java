/*
 * One shared wrapper around a private SharedPreferences file that holds the pendant flags.
 */
package com.bp.sdkplatform.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮框的偏好设置（新消息标记等），存于独立的prefs文件
 */
public class BPPendantPrefUtil {

	private static final String PREF_NAME = "bp_pendant_pref";
	private static BPPendantPrefUtil mInstance;
	private SharedPreferences mPref;

	public static BPPendantPrefUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BPPendantPrefUtil();
		}
		// Rebound on every call, so the context passed last decides which preferences object is
		// used.
		mInstance.mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return mInstance;
	}

	public void setStringPref(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		mPref.edit().putString(key, value).commit();
	}

	public String getStringPref(String key, String defValue) {
		return mPref.getString(key, defValue);
	}
}
