/*
 * Reads the current display size and orientation from the context's resources; the values follow
 * the current orientation, so width and height swap when the screen rotates.
 */
package com.bp.sdkplatform.share;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕尺寸与横竖屏判断
 */
public class ScreenUtil {

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 当前是否横屏 */
	public static boolean isOrientationLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
