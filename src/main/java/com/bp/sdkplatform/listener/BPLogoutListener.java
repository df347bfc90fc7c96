/*
 * Single callback whose code tells a platform logout from a logout started by the game.
 */
package com.bp.sdkplatform.listener;

/**
 * 注销回调：0 平台注销，1 游戏接口注销。
 */
public interface BPLogoutListener {

	void callback(int code);
}
