/*
 * Shows a caller-supplied PopupWindow centred over an anchor view. Content, size, transparent
 * background and outside-touch dismissal are set again on every call. The singleton itself holds
 * no state.
 */
package com.bp.sdkplatform.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 弹出窗口工具：居中显示，点击窗口外部关闭。
 */
public class BPTradeUtils {

	private static BPTradeUtils mInstance;

	public static synchronized BPTradeUtils getInstance() {
		if (mInstance == null) {
			mInstance = new BPTradeUtils();
		}
		return mInstance;
	}

	/**
	 * @param anchor 依附的view，为 null 时依附当前界面
	 * @param fullScreen true：铺满屏幕，false：按内容大小
	 */
	public void showPop(Context ctx, View view, PopupWindow pop, View anchor, boolean fullScreen) {
		// The same value goes to both width and height, so false gives WRAP_CONTENT for both.
		int size = fullScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		pop.setContentView(view);
		pop.setWidth(size);
		pop.setHeight(size);
		// On older Android versions, touches outside dismiss the popup only when it has a non-null
		// background.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		if (anchor == null) {
			// A null anchor requires ctx to be an Activity; with any other context the cast
			// throws.
			anchor = ((Activity) ctx).getWindow().getDecorView();
		}
		pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
}
