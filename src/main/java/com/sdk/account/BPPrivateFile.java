/*
 * Keeps the last login's account and password as two keys of one private preferences file. Reads
 * and writes are independent calls, so a caller updating both sets them one after the other.
 */
package com.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 私有文件中保存的默认（上次登录的）账号和密码，没有时为 ""。
 */
public class BPPrivateFile {

	private static final String FILE = "bp_private_file";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";

	/**
	 * The file is looked up again on every call, and nothing is cached in this class.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getDefaultAccount(Context context) {
		return prefs(context).getString(ACCOUNT, "");
	}

	public static String getDefaultPassword(Context context) {
		return prefs(context).getString(PASSWORD, "");
	}

	/**
	 * Replaces the previous default; commit blocks until the value is written.
	 */
	public static void setDefalutAccount(Context context, String account) {
		prefs(context).edit().putString(ACCOUNT, account).commit();
	}

	public static void setDefalutPassword(Context context, String password) {
		prefs(context).edit().putString(PASSWORD, password).commit();
	}
}
