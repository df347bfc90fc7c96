/*
 * Listens for message broadcasts and, for chat or system message types, tells the floating pendant
 * to show its new-message mark.
 */
package com.bp.sdkplatform.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bp.sdkplatform.entry.BPPendantUtil;

/**
 * 消息广播接收器：收到聊天消息或系统消息时给悬浮挂件加上新消息标记。
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

	private static MessageBroadcastReceiver receiver = null;

	public static MessageBroadcastReceiver getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (receiver == null) {
			receiver = new MessageBroadcastReceiver();
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String sysType = intent.getStringExtra("systype");
		// A missing systype extra gives null, which matches neither type and is ignored.
		if ("personalChat".equals(sysType) || "systemMsgType".equals(sysType)) {
			BPPendantUtil.getInstance().BPPendantShowNew(context);
		}
	}
}
