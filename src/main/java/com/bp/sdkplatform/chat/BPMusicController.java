package com.bp.sdkplatform.chat;

/**
 * 游戏传入的音乐控制器（SDK只保存它）。
 */
public interface BPMusicController {
}
