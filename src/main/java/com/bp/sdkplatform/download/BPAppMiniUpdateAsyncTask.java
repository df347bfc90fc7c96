/*
 * Runs exactly the same update check, prompt and download flow as BPAppUpdataAsyncTask; only the
 * type differs.
 */
package com.bp.sdkplatform.download;

import android.content.Context;

import com.bp.sdkplatform.listener.BPInitDidFinishListener;

/**
 * 小游戏SDK的版本更新，与BPAppUpdataAsyncTask相同。
 */
public class BPAppMiniUpdateAsyncTask extends BPAppUpdataAsyncTask {

	public BPAppMiniUpdateAsyncTask(Context context, BPInitDidFinishListener listener) {
		super(context, listener);
	}
}
