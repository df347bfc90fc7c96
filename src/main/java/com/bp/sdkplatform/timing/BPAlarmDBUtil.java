/*
 * Reads and deletes rows of the alarm table through the shared BPDBUtil connection, which also
 * creates the table.
 */
package com.bp.sdkplatform.timing;

import android.content.Context;
import android.database.Cursor;

import com.bp.sdkplatform.db.BPDBUtil;

import java.util.ArrayList;

/**
 * 闹钟表(alarm)的读取和删除。
 */
public class BPAlarmDBUtil {

	private static BPAlarmDBUtil alarmDBUtil = null;

	public static BPAlarmDBUtil getInstance(Context context) {
		if (alarmDBUtil == null) {
			alarmDBUtil = new BPAlarmDBUtil();
		}
		return alarmDBUtil;
	}

	/**
	 * 取出所有闹钟
	 */
	public ArrayList<BPAlarmDTO> queryAlarms() {
		ArrayList<BPAlarmDTO> alarms = new ArrayList<BPAlarmDTO>();
		// This projection's column order must match the getString indexes below, from 0 for uuid
		// to 8 for content; rows come back in insertion order by _id.
		Cursor cur = BPDBUtil.getInstance().getSqLiteDatabase().query("alarm", new String[] { "uuid", "time", "hour",
				"minute", "second", "repeat", "actiontype", "title", "content" }, null, null, null, null, "_id");
		while (cur.moveToNext()) {
			BPAlarmDTO dto = new BPAlarmDTO();
			dto.uuid = cur.getString(0);
			dto.time = cur.getString(1);
			dto.hour = cur.getString(2);
			dto.minute = cur.getString(3);
			dto.second = cur.getString(4);
			dto.repeat = cur.getString(5);
			dto.actionType = cur.getString(6);
			dto.title = cur.getString(7);
			dto.content = cur.getString(8);
			alarms.add(dto);
		}
		cur.close();
		return alarms;
	}

	public void deleteAlarm(String uuid) {
		// Deletes every row with this uuid; an unknown uuid deletes nothing.
		BPDBUtil.getInstance().getSqLiteDatabase().delete("alarm", "uuid=?", new String[] { uuid });
	}
}
