/*
 * Read-only view of one alarm row, with every value kept as the stored string. The fields are
 * package-private, so BPAlarmDBUtil fills them directly, and code outside the package can only
 * read them through the getters.
 */
package com.bp.sdkplatform.timing;

/**
 * 闹钟数据：一次性闹钟(doingSingle)按time触发，重复闹钟(doingRepeat)按时分秒触发。
 */
public class BPAlarmDTO {
	String uuid;
	String time;
	String hour;
	String minute;
	String second;
	String repeat;
	String actionType;
	String title;
	String content;

	public String getUuid() {
		return uuid;
	}

	public String getTime() {
		return time;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getSecond() {
		return second;
	}

	public String getRepeat() {
		return repeat;
	}

	public String getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
