/*
 * Single callback that gets the login outcome as an integer code.
 */
package com.bp.sdkplatform.listener;

/**
 * 登录结果回调：0 成功，1 失败。
 */
public interface BPLoginListener {

	void finishLogin(int code);
}
