/*
 * Reads and clears the autorun table through the shared database from BPDBUtil, exposed as a
 * lazily created singleton.
 */
package com.bp.sdkplatform.autorun;

import android.database.Cursor;

import com.bp.sdkplatform.db.BPDBUtil;

/**
 * 应用自启动表(autorun)，只有一条记录。
 */
public class BPAppDBUtil {

	private static BPAppDBUtil appDBUtil = null;

	public static BPAppDBUtil getInstance() {
		if (appDBUtil == null) {
			appDBUtil = new BPAppDBUtil();
		}
		return appDBUtil;
	}

	/**
	 * 取出自启动记录，没有则为null
	 */
	public BPAppDTO query() {
		// Ordered by _id with a limit of 1, so only the oldest row's time is read; an empty table
		// yields null.
		Cursor cur = BPDBUtil.getInstance().getSqLiteDatabase().query("autorun", new String[] { "time" }, null, null,
				null, null, "_id", "1");
		BPAppDTO dto = null;
		if (cur.moveToFirst()) {
			dto = new BPAppDTO();
			dto.time = cur.getString(0);
		}
		cur.close();
		return dto;
	}

	public void delete() {
		// A null where clause removes every row.
		BPDBUtil.getInstance().getSqLiteDatabase().delete("autorun", null, null);
	}
}
