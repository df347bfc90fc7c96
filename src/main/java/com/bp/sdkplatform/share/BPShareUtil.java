/*
 * Posts a user dynamic to the social endpoint on a new background thread. submitShare builds form
 * fields from BPShareInfo and the logged-in BPUserInfo, attaches at most the first picture as the
 * multipart field pic, and passes the trimmed response body to an optional Handler.
 * submitShareInbackground fills a BPShareInfo from the given text and image plus the user's stored
 * location, then sends it without a handler.
 */
package com.bp.sdkplatform.share;

import android.content.Context;
import android.os.Handler;

import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.HttpUtil;
import com.bp.sdkplatform.util.Log;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提交分享（动态）：文字、位置和图片（multipart 的 "pic" 字段），结果以消息101把服务器返回的文本交给调用者
 */
public class BPShareUtil {

	private static final String SHARE_URL = "http://social.example/index.php?";

	/**
	 * 在线程中提交分享
	 * @param info 分享内容
	 * @param handler 接收结果（what=101，obj=服务器返回文本，失败为null），可为null
	 */
	public static void submitShare(final BPShareInfo info, final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					HashMap<String, File> files = new HashMap<String, File>();
					ArrayList<String> pictures = info.getPictures();
					// The file is attached only if the first path is non-null and exists on disk;
					// otherwise the post is sent as text only.
					if (pictures != null && !pictures.isEmpty() && pictures.get(0) != null
							&& new File(pictures.get(0)).exists()) {
						files.put("pic", new File(pictures.get(0)));
					}
					params.put("action", "userDynamic");
					params.put("operation", "postedDynamic");
					params.put("uid", BPUserInfo.getInstance().getUid());
					params.put("token", BPUserInfo.getInstance().getToken());
					params.put("content", info.getContent());
					params.put("location", info.getCity());
					// Concatenating with "" turns a null coordinate into the text "null" instead
					// of leaving the field out.
					params.put("locationlng", "" + info.getLongitude());
					params.put("locationlat", "" + info.getLatitude());
					// type tells the server whether a picture is attached: "1" with pic, "0"
					// without.
					params.put("type", files.isEmpty() ? "0" : "1");
					params.put("cmsmid", BPUserInfo.getInstance().getClientId());
					params.put("gameId", BPUserInfo.getInstance().getGameId());
					params.put("channelId", BPUserInfo.getInstance().getChannelId());
					URLConnection conn = HttpUtil.sendPostRequestMixed(SHARE_URL, params, files);
					result = HttpUtil.read2String(conn.getInputStream()).toString().trim();
				} catch (Exception e) {
					Log.e("BPShareUtil", "submit share failed: " + e);
				}
				Log.i("BPShareUtil", "submit share result=" + result);
				if (handler != null) {
					// Message 101 is sent after both success and failure, with obj null after any
					// exception; it is handled on the Handler's thread.
					handler.obtainMessage(101, result).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 后台分享：位置取自当前用户信息
	 * @param description 分享的描述内容
	 * @param imgPath 图片本地路径
	 */
	public static void submitShareInbackground(Context context, String description, String imgPath) {
		BPShareInfo info = new BPShareInfo();
		ArrayList<String> pictures = new ArrayList<String>();
		pictures.add(imgPath);
		info.setPictures(pictures);
		info.setContent(description);
		info.setCity(BPUserInfo.getInstance().getCity());
		info.setLatitude("" + BPUserInfo.getInstance().getLatitude());
		info.setLongitude("" + BPUserInfo.getInstance().getLongitude());
		submitShare(info, null);
	}
}
