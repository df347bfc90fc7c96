/*
 * Decides whether an alarm time has just arrived, measured by how far the current time is past it,
 * and accepts only the 2000 ms window before each check. The alarm time is either a full
 * "yyyy-MM-dd HH:mm:ss" string or today's hour, minute and second. It also reports the
 * milliseconds still remaining. Parse or number errors give false or 0 instead of throwing.
 */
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

	/**
	 * A new SimpleDateFormat is made on every call because instances are not thread-safe; the
	 * result is epoch milliseconds in the default time zone.
	 */
	private static long parse(String time) throws ParseException {
		return new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time).getTime();
	}

	/**
	 * 设定时间是否落在检查前的2秒之内(闹钟服务每2秒检查一次)
	 */
	public static boolean isTimeUp(String time) {
		try {
			return isWithinCheck(System.currentTimeMillis() - parse(time));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The window is [0, 2000): passed 1500 gives true, while 2000 or -1 (a time still ahead) gives
	 * false.
	 */
	private static boolean isWithinCheck(long passed) {
		return passed >= 0 && passed < 2000;
	}

	/**
	 * 设定时间减去当前时间(毫秒)，时间无法解析时为0
	 */
	public static long calculateTimeDiffer(String time) {
		try {
			// Positive while the time is still ahead; an alarm 10 s away gives about 10000.
			return parse(time) - System.currentTimeMillis();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 今天的设定时分秒是否落在检查前的2秒之内
	 */
	public static boolean isTimeUpForRepeat(String hour, String minute, String second) {
		// Starts from now and overwrites only hour, minute, second and millisecond, so the date
		// stays today; 08:00:00 checked at 08:00:01.2 gives passed 1200, which is true.
		Calendar time = Calendar.getInstance();
		try {
			time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
			time.set(Calendar.MINUTE, Integer.parseInt(minute));
			time.set(Calendar.SECOND, Integer.parseInt(second));
			time.set(Calendar.MILLISECOND, 0);
			return isWithinCheck(System.currentTimeMillis() - time.getTimeInMillis());
		} catch (Exception e) {
			return false;
		}
	}
}
