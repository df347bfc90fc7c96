/*
 * Carries the time column that BPAppDBUtil.query fills in directly through the package-private
 * field.
 */
package com.bp.sdkplatform.autorun;

/**
 * 应用自启动记录：到time时打开游戏。
 */
public class BPAppDTO {
	String time;

	public String getTime() {
		return time;
	}
}
