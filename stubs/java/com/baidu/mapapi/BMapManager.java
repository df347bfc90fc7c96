package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's engine (com.baidu.mapapi.BMapManager). There is no engine to load:
 * init accepts any key, start succeeds once init has run.
 */
public class BMapManager {

	private boolean mInited = false;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		mInited = true;
		return true;
	}

	public boolean start() {
		return mInited;
	}
}
