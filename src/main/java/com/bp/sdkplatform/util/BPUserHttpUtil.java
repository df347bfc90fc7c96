/*
 * Fetches the current user's profile in two steps. requestUserInfo posts the uid and token from
 * BPUserInfo on a background thread and hands the raw response to a Handler. parseResult, called
 * with that text, copies the profile fields back into BPUserInfo. Nothing is written unless the
 * response's result is 1.
 */
package com.bp.sdkplatform.util;

import android.os.Handler;

import com.bp.sdkplatform.chat.BPChatHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户的详细资料并存入 BPUserInfo。
 */
public class BPUserHttpUtil {

	/**
	 * 请求用户资料，返回内容作为 msg.obj 发给 handler
	 */
	public static void requestUserInfo(final Handler handler, final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("action", "user");
					params.put("operation", "getUserInfo");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("token", BPUserInfo.getInstance().getToken());
					String result = BPChatHelper.sendMsgToServer("http://login.example/sdk/index.php?", params);
					// If any step above throws, no message reaches the handler at all.
					handler.obtainMessage(what, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 解析用户资料
	 */
	public static void parseResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// Fields are set one by one, so a missing key further down the list leaves the earlier
			// fields already updated.
			if (obj.getInt("result") != 1) return;
			BPUserInfo info = BPUserInfo.getInstance();
			info.setUid(obj.getString("uid"));
			info.setNickName(obj.getString("nickname"));
			info.setUserName(obj.getString("username"));
			info.setPhone(obj.getString("phone"));
			info.setEmail(obj.getString("email"));
			info.setSignature(obj.getString("signature"));
			info.setProvince(obj.getString("province"));
			info.setCity(obj.getString("city"));
			info.setBirthday(obj.getString("birthday"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
