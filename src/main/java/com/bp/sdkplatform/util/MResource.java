/*
 * Looks up resource ids by name and type in the host app's package. Layouts, views, strings,
 * styles, drawables and animations are found without a generated R class. Every typed finder
 * delegates to find.
 */
package com.bp.sdkplatform.util;

import android.content.Context;

/**
 * 按名字查找资源 id（SDK 不直接引用 R 类）。
 */
public class MResource {

	private static int find(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, so callers get 0 back for an unknown
		// name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findLayout(Context context, String name) {
		return find(context, name, "layout");
	}

	public static int findViewId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int findDrawable(Context context, String name) {
		return find(context, name, "drawable");
	}

	public static int findString(Context context, String name) {
		return find(context, name, "string");
	}

	public static int findStyle(Context context, String name) {
		return find(context, name, "style");
	}

	public static int findAnim(Context context, String name) {
		return find(context, name, "anim");
	}
}
