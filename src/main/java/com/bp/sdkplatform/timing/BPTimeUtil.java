package com.bp.sdkplatform.timing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 闹钟时间判断，时间格式 yyyy-MM-dd HH:mm:ss。
 */
public class BPTimeUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static long parse(String time) throws ParseException {
		return new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time).getTime();
	}

	/**
	 * 是否正好是这一秒
	 */
	public static boolean isTimeUp(String time) {
		try {
			return parse(time) / 1000 == System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 设定时间减去当前时间(毫秒)，时间无法解析时为0
	 */
	public static long calculateTimeDiffer(String time) {
		try {
			return parse(time) - System.currentTimeMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 当前时分秒是否与设定的相同
	 */
	public static boolean isTimeUpForRepeat(String hour, String minute, String second) {
		Calendar now = Calendar.getInstance();
		try {
			return now.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(hour)
					&& now.get(Calendar.MINUTE) == Integer.parseInt(minute)
					&& now.get(Calendar.SECOND) == Integer.parseInt(second);
		} catch (Exception e) {
			return false;
		}
	}
}
