/*
 * Compares DateUtil.strToDateFormat with labels built here by SimpleDateFormat from the same
 * Calendar, so the expected values follow the machine's time zone and today's date.
 */
package com.bp.sdkplatform.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** The date labels of the message center rows (Unix seconds). */
public class DateUtilTest {
	@Test
	public void todayShowsTheTimeEarlierDaysOfThisMonthAreNamedOtherMonthsAndYearsShowTheDate() {
		Calendar now = Calendar.getInstance();
		assertEquals(format("HH:mm", now), DateUtil.strToDateFormat(seconds(now)));
		// The third entry is never used, because day three always takes the MM-dd branch.
		String[] names = { "昨天  ", "前天  ", "" };
		for (int days = 1; days <= 3; days++) {
			Calendar day = (Calendar) now.clone();
			day.add(Calendar.DAY_OF_MONTH, -days);
			// A day that falls in the previous month is labelled by date even one day back. For
			// example, on the first of a month yesterday is expected as MM-dd, not by name.
			String label = day.get(Calendar.MONTH) != now.get(Calendar.MONTH) || days == 3 ? format("MM-dd", day)
					: names[days - 1] + format("HH:mm", day);
			assertEquals(label, DateUtil.strToDateFormat(seconds(day)));
		}
		now.add(Calendar.YEAR, -1);
		assertEquals(format("yyyy-MM-dd", now), DateUtil.strToDateFormat(seconds(now)));
		// An empty input gives an empty label.
		assertEquals("", DateUtil.strToDateFormat(""));
	}

	/**
	 * DateUtil takes Unix seconds as a string, so the milliseconds are cut off by integer
	 * division.
	 */
	private static String seconds(Calendar c) {
		return String.valueOf(c.getTimeInMillis() / 1000);
	}

	private static String format(String pattern, Calendar c) {
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
