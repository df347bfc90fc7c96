/*
 * Wrapper over android.util.Log whose four levels print only while the public DEBUG flag is true;
 * setting it to false at runtime silences every call.
 */
package com.bp.sdkplatform.util;

/**
 * SDK 日志：DEBUG 为 true 时才输出到 android.util.Log。
 */
public class Log {

	/**
	 * Starts true, so output is on until something sets it to false.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) android.util.Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) android.util.Log.w(tag, msg);
	}
}
