/*
 * Static helpers that store the channel id in BPUserInfo, play the platform's slide-in transition,
 * and report a channel-package install to the server. The install report runs on a background
 * thread. It sets a preference flag only when the server answers "1", so any other outcome is
 * tried again on a later call.
 */
package com.bp.sdkplatform.util;

import android.app.Activity;
import android.content.Context;

import com.bp.sdkplatform.chat.BPChatHelper;
import com.bp.sdkplatform.constant.BPConstant;

import java.util.HashMap;

/**
 * 通用工具：频道号、界面切换动画、渠道大包安装提交。
 */
public class BPCommonUtil {

	private static final String BIG_COMMIT = "bigCommit";

	/**
	 * 初始化频道ID
	 */
	public static void initChannelId(Context context, String channelId) {
		// The context argument is not used; only BPUserInfo is updated.
		BPUserInfo.getInstance().setChannelId(channelId);
	}

	/**
	 * 打开平台界面时的进入动画
	 */
	public static void setActivityAnim(Context context) {
		// overridePendingTransition exists only on Activity, so other contexts get no animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(MResource.findAnim(context, "bp_push_left_in"),
					MResource.findAnim(context, "bp_no_change_animation"));
		}
	}

	/**
	 * 渠道大包安装提交，成功后记录，只提交一次
	 */
	public static void openBigCommit(final String channelId) {
		// Returns at once after a previous submission was accepted.
		if (PrefUtil.getPref(BIG_COMMIT, false)) return;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "app");
					params.put("operation", "installCommit");
					params.put("channelId", channelId);
					params.put("macAddress", BPUserInfo.getInstance().getMacAddress());
					String result = BPChatHelper.sendMsgToServer(BPConstant.BP_PATH_APP, params);
					// Any answer other than "1" after trimming leaves the flag unset; a null
					// result throws and is caught below.
					if ("1".equals(result.trim())) {
						PrefUtil.setPref(BIG_COMMIT, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
