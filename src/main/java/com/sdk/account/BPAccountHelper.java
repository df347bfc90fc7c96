/*
 * Saves each account's password under the account name as key, so saving the same account again
 * overwrites its earlier entry.
 */
package com.sdk.account;

import android.content.Context;

/**
 * 多账号存储：私有文件中 账号 -> 密码（调用方传入的形式，登录时为 DES 密文）。
 */
public class BPAccountHelper {

	private static final String FILE = "bp_accounts";

	public static void saveAccount(Context context, String account, String password) {
		// commit writes synchronously, so the entry is on disk when the call returns.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(account, password).commit();
	}
}
