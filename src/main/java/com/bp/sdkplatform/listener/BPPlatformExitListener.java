/*
 * Single callback with no arguments for returning from the platform to the game.
 */
package com.bp.sdkplatform.listener;

/**
 * 退出平台回到游戏的回调。
 */
public interface BPPlatformExitListener {

	void callback();
}
