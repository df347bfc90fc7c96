/*
 * Receives the end of the update check; BPAppUpdataAsyncTask always passes 0.
 */
package com.bp.sdkplatform.listener;

/**
 * SDK 初始化（版本检查）完成的回调。
 */
public interface BPInitDidFinishListener {

	void callback(int code);
}
