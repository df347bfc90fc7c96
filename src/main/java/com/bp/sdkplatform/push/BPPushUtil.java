/*
 * After login, saves the current uid in preferences and then asks BPChatUtil to fetch the system
 * messages missed while offline; the uid must already be set in BPUserInfo.
 */
package com.bp.sdkplatform.push;

import android.content.Context;

import com.bp.sdkplatform.chat.BPChatUtil;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.PrefUtil;

/**
 * 登录后开始接收推送：记下用户uid，拉取离线系统消息。
 */
public class BPPushUtil {

	public static void actionStart(Context context) {
		PrefUtil.setPref("uid", BPUserInfo.getInstance().getUid());
		BPChatUtil.getInstance().getOffLineSystemMsg();
	}
}
