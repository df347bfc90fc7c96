/*
 * Small floating icon added straight to the host Activity's window through WindowManager, placed
 * at the given pixel offset from the top-left. The red dot's first state comes from the per-user
 * "new_msg"+uid value in BPPendantPrefUtil. setHasNewMsg changes the flag, and showNewMsg makes
 * the dot visible again. A click opens the message center and lets BPPendantUtil clear the dot.
 * The view adds itself in the constructor, and removeWindow takes it off the window again.
 */
package com.bp.sdkplatform.share;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bp.sdkplatform.entry.BPPendantUtil;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.MResource;

/**
 * 游戏内悬浮框：加在Activity窗口上(x,y)处的小图标，带新消息红点；点击进入消息中心并清除红点
 */
public class BPFloatingPendantView extends FrameLayout {

	private WindowManager mWindowManager;
	private View mNewMsgMark;
	private boolean mHasNewMsg;

	public BPFloatingPendantView(final Context context, int x, int y) {
		super(context);
		LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_floating_pendant"), this);
		ImageView icon = (ImageView) findViewById(MResource.findViewId(context, "bp_pendant_icon"));
		icon.setImageResource(MResource.findDrawable(context, "bp_gameicon_64"));
		// 新消息红点
		mNewMsgMark = findViewById(MResource.findViewId(context, "bp_pendant_new_msg"));
		// Only the exact stored value "new" shows the dot; the empty default or any other value
		// keeps it hidden.
		mHasNewMsg = "new".equals(BPPendantPrefUtil.getInstance(context).getStringPref(
				"new_msg" + BPUserInfo.getInstance().getUid(), ""));
		mNewMsgMark.setVisibility(mHasNewMsg ? VISIBLE : GONE);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BPPlatformEntry.getInstance().BPAccessMsg(context);
				BPPendantUtil.getInstance().BPPendantDestroyNew(context);
			}
		});

		// Activity的窗口管理器，应用窗口类型使悬浮框随Activity显示
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// An application window type attaches the view to the Activity's window, so the context
		// must be an Activity.
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;
		// FLAG_NOT_FOCUSABLE keeps key input going to the game while the icon still receives
		// touches.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		params.y = y;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowManager.addView(this, params);
	}

	public void showWindow() {
		setVisibility(VISIBLE);
	}

	public void hideWindow() {
		setVisibility(GONE);
	}

	public void removeWindow() {
		// getParent is non-null only while the view is attached, so repeated calls do not make
		// removeView throw.
		if (getParent() != null) {
			mWindowManager.removeView(this);
		}
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		// Only records the flag; the dot changes on screen only when showNewMsg is called
		// afterwards.
		mHasNewMsg = hasNewMsg;
	}

	/** 有新消息时显示红点 */
	public void showNewMsg() {
		if (mHasNewMsg) {
			mNewMsgMark.setVisibility(VISIBLE);
		}
	}

	/** 清除红点 */
	public void destroyNewMsg() {
		mHasNewMsg = false;
		mNewMsgMark.setVisibility(GONE);
	}
}
