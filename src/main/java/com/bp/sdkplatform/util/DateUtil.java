/*
 * Converts birth-date strings and Unix-second timestamps into display text: an age, a zodiac sign
 * name, or a relative or formatted time. strToDateFormat splits the yyyy-MM-dd text from
 * strToDateshotYear to compare it with today, then passes the timestamp to strToDateshotYear,
 * strToDateshotMonth or strToDateLongHour. Each of these formatters creates its own
 * SimpleDateFormat on every call.
 */
package com.bp.sdkplatform.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 此类 用来 做日期类型转换
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {
	public static final String[] constellationArr = {"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座",
		"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
	/**
	 * Day of the month on which the sign with the same index begins, one entry per Calendar MONTH
	 * index; a day below it falls back to the previous index.
	 */
	public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
	/**
	 * 将字符串 转换为年龄
	 * @param str
	 * @return
	 */
	public static String string2Age(String str){
		String strAge = "";
		if ("".equals(str)) {
			strAge = "18";
		}else {
			String[] sttrs = str.split("-");
			// Only the year part is used, so the result is the difference of calendar years
			// whatever the month and day.
			int age = Calendar.getInstance().get(Calendar.YEAR)-Integer.parseInt(sttrs[0]);
			strAge = ""+age;
		}
		return strAge;
	}
	/** 出生日期转换 星座  */
	public static String date2Constellation(String str) {
		if("".equals(str)) {
			return constellationArr[11];
		}
		String[] sttrs = str.split("-");
		Calendar time = Calendar.getInstance();
		time.set(Integer.parseInt(sttrs[0]), Integer.parseInt(sttrs[1])-1, Integer.parseInt(sttrs[2]));
		return date2Constellation(time);
	}
	public static String date2Constellation(Calendar time) {
		// 月份
		int index = time.get(Calendar.MONTH);
		
		// 日
		int day = time.get(Calendar.DAY_OF_MONTH);
		// 判断是否在 上个月的区间内
		if (day < constellationEdgeDay[index]) {
			// Example: MONTH index 2, day 10: 10 < 21, so index becomes 1. For index 0 with a day
			// under 20 it becomes -1, which the return below maps to index 11.
			index = index - 1;
		}
		// 返回星座
		return index >= 0 ? constellationArr[index]
				: constellationArr[11];
	}
	/**
	 * 将一个时间戳转换成提示性时间字符串
	 * @param str
	 * @return
	 */
	public static String strToDateFormat(String str){
		String timeformat = "";
		if(str != null && !"".equals(str)){
			Calendar calendar = Calendar.getInstance();
			//本年 int
			int currentYear = calendar.get(Calendar.YEAR);
			//本月 int (下标从0开始，顾真实月份为结果+1)
			int currentMonth = calendar.get(Calendar.MONTH)+1;
			//本日 int
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			//需要处理的时间戳的日期 String(yyyy-MM-dd)
			String targetDate = strToDateshotYear(str);
			
			//需要处理的时间的年
			int targetYear = Integer.parseInt(targetDate.split("-")[0]);
			//需要处理的时间的月
			int targetMonth = Integer.parseInt(targetDate.split("-")[1]);
			//需要处理的时间的日
			int targetDay = Integer.parseInt(targetDate.split("-")[2]);
			// Only timestamps in the current year get relative text. Within the same month, a day
			// gap of 0, 1 or 2 gives HH:mm, or 昨天 or 前天 plus HH:mm, and a gap over 2 gives MM-dd.
			// A later day in this month matches no branch, so the result stays empty.
			if(currentYear-targetYear>0){
				//不是同一年的，标准时间 yyyy-MM-dd
				timeformat = strToDateshotYear(str);
			}else{
				//是同一年的，
				if(currentYear-targetYear==0 && currentMonth-targetMonth==0){
					//同一月的
					if(2 < currentDay-targetDay){
						//两天以上 标准时间 MM-dd
						timeformat = strToDateshotMonth(str);
					}else if(2 == currentDay-targetDay){
						//前天 前天+标准时间 HH:mm
						timeformat = "前天"+"  "+ strToDateLongHour(str);
					}else if(1 == currentDay-targetDay){
						//昨天 昨天+标准时间 HH:mm
						timeformat = "昨天"+"  "+ strToDateLongHour(str);
					}else if(currentDay-targetDay==0){
						//当天 标准时间 HH:mm
						timeformat = strToDateLongHour(str);
					}
				}else{
					//不是同一月的情况,显示标准时间 MM-dd
					timeformat = strToDateshotMonth(str);
				}				
			}
		}
		return timeformat;
	}
	
	//时间戳转换成日期 yyyy-MM-dd
	public static String strToDateshotYear(String str) {
		if(str != null && !"".equals(str)){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    // The input is seconds since the epoch; multiplying by 1000 gives the milliseconds
		    // Date expects, so "60" becomes 60000. A non-numeric string throws
		    // NumberFormatException.
		    long str_time = Long.valueOf(str)*1000;
		    return formatter.format(new Date(str_time));
		}else 
			return "";
	}
	//时间戳转换成日期 MM-dd
	public static String strToDateshotMonth(String str) {
		if(str != null && !"".equals(str)){
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		    long str_time = Long.valueOf(str)*1000;
		    return formatter.format(new Date(str_time));
		}else 
			return "";
	}
	//时间戳转换成时间 HH:mm
	public static String strToDateLongHour(String str) {
		// Unlike the two methods above, this one has no empty check, so null or "" reaches
		// Long.valueOf and throws.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
	    long str_time = Long.valueOf(str)*1000;
	    return formatter.format(new Date(str_time));
	}
	
	
}
