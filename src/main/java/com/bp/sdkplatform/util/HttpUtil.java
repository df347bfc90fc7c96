/*
 * Network helpers that read the Wi-Fi MAC address, check connectivity, download the chat filter
 * word list and send POST requests. sendPostRequestMixed writes either a URL-encoded form or a
 * multipart body and returns the connection without reading the response. Callers then read the
 * response, for example through read2String. getSentiveWordsFormServer does exactly that on its
 * own thread before swapping in the new list.
 */
package com.bp.sdkplatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bp.sdkplatform.chat.BPServerPath;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 网络工具：mac 地址、网络状态、敏感词拉取、表单/多文件 POST。
 */
public class HttpUtil {

	/** 聊天时需要屏蔽的敏感词 */
	public static ArrayList<String> sentiveWords = new ArrayList<String>();

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null connection info gives ""; otherwise the address is returned unchanged.
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which is reported as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 从服务器拉取敏感词（JSON 字符串数组）
	 */
	public static void getSentiveWordsFormServer() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Empty params and null files take the form-encoded branch with an empty body.
					URLConnection conn = sendPostRequestMixed(BPServerPath.SENTIVIE_WORD_PATH,
							new HashMap<String, String>(), null);
					JSONArray array = new JSONArray(read2String(conn.getInputStream()).toString());
					ArrayList<String> words = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						words.add(array.getString(i));
					}
					// The field is reassigned only after the new list is fully built, so a failed
					// download or parse keeps the previous words.
					sentiveWords = words;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * POST 请求：没有文件时为普通表单，有文件时为 multipart
	 */
	public static URLConnection sendPostRequestMixed(String url, Map<String, String> params,
			Map<String, File> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// Null or empty files give a plain form; {a: "x y"} becomes "a=x+y".
		if (files == null || files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// An ampersand goes before every pair except the first, so no ampersand leads or
				// trails.
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The output stream is not closed here; the caller completes the exchange by reading
			// the response.
			conn.getOutputStream().write(sb.toString().getBytes("UTF-8"));
			return conn;
		}
		// The timestamp makes the boundary unlikely to appear in any part; each part opens with
		// "--" plus the boundary, and the body ends with "--" plus the boundary plus "--".
		String boundary = "----BPFormBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// Text fields come before files, and their values are written raw as UTF-8 with no
		// escaping; null values become empty.
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Each file is streamed in 4096-byte chunks instead of being loaded whole.
			FileInputStream in = new FileInputStream(e.getValue());
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// A CRLF ends each file part before the next boundary.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.flush();
		return conn;
	}

	/**
	 * 读出输入流的全部文本（UTF-8）
	 */
	public static StringBuilder read2String(InputStream in) throws IOException {
		// Decodes as UTF-8 whatever the charset of the response, reads 1024 characters at a time,
		// and closes the reader when done.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		int n;
		while ((n = reader.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		reader.close();
		return sb;
	}
}
