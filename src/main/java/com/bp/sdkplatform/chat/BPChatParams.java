/*
 * Holds the single enterFlag string with a plain getter and setter; nothing here checks it.
 */
package com.bp.sdkplatform.chat;

/**
 * 启动聊天界面的参数，enterFlag为聊天入口标识。
 */
public class BPChatParams {

	private String enterFlag;

	public String getEnterFlag() {
		return enterFlag;
	}

	public void setEnterFlag(String enterFlag) {
		this.enterFlag = enterFlag;
	}
}
