/*
 * Shared helpers: a form POST that returns the reply body, a non-blank check, and a wipe of the
 * cache directory.
 */
package com.bp.sdkplatform.chat;

import com.bp.sdkplatform.constant.BPConstant;
import com.bp.sdkplatform.util.HttpUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 聊天与平台请求的公共方法。
 */
public class BPChatHelper {

	/**
	 * 以表单POST(UTF-8)发送参数，返回服务器的应答；失败时抛出异常
	 */
	public static String sendMsgToServer(String url, Map<String, String> params) throws Exception {
		// The connection is treated as HTTP. Any status other than 200 throws, and the finally
		// block disconnects in every case once the body has been read.
		HttpURLConnection conn = (HttpURLConnection) HttpUtil.sendPostRequestMixed(url, params, null);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("请求失败: " + code);
			}
			return HttpUtil.read2String(conn.getInputStream()).toString();
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isNotNull(String str) {
		// False for null, blank or exactly "null": "  " and "null" fail, while "abc" passes.
		return str != null && str.trim().length() > 0 && !"null".equals(str);
	}

	/**
	 * 清空聊天图片和录音的缓存目录
	 */
	public static void clearAllFileCache() {
		// listFiles gives null when the directory is missing, and that case is skipped. Only
		// direct entries are deleted, and a non-empty subfolder stays.
		File[] files = new File(BPConstant.TRENDS_FILE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
