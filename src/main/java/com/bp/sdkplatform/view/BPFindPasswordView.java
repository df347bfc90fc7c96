/*
 * Shows a prompt and opens a centred choice popup each time the screen becomes visible. Picking
 * phone or mail closes the popup and moves to that reset screen. The owner calls checkPopupWindow
 * on back press, so the first press only closes the popup.
 */
package com.bp.sdkplatform.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bp.sdkplatform.util.MResource;

/**
 * 找回密码界面(10)：每次显示时弹出选择框，可通过绑定的手机(6)或邮箱(7)找回。
 * 选择框显示时，返回键只关闭选择框(checkPopupWindow)。
 */
public class BPFindPasswordView extends LinearLayout {

	/**
	 * Created once in the constructor and reused for every showing.
	 */
	private PopupWindow mPopupWindow;

	public BPFindPasswordView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.inflate(this, "bp_find_password", "bp_find_password_title");
		TextView tip = (TextView) findViewById(MResource.findViewId(context, "bp_find_password_tip"));
		tip.setText(context.getString(MResource.findString(context, "bp_find_password_tip")));
		// Lets the user reopen the popup after closing it.
		findViewById(MResource.findViewId(context, "bp_find_password_choose")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		// Inflated with no parent, so the content is not attached to this view.
		View content = LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_find_password_pop"), null);
		initChoice(content, "bp_find_password_by_phone", BPViewHelper.view_pw_bind_phone);
		initChoice(content, "bp_find_password_by_mail", BPViewHelper.view_pw_bind_mail);
		// Built at the end of the constructor; the visibility hook checks for null in case it
		// fires earlier.
		mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// 每次进入界面(包括从手机/邮箱找回界面返回)都弹出选择框
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// changedView == this ignores ancestor changes. Posting delays the show until the view is
		// attached, because showAtLocation needs its window.
		if (mPopupWindow != null && changedView == this && visibility == VISIBLE)
			post(new Runnable() {
				@Override
				public void run() {
					showPopupWindow();
				}
			});
	}

	private void initChoice(View content, String name, final int viewId) {
		content.findViewById(MResource.findViewId(getContext(), name)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before navigating so it does not stay on top of the next screen.
				mPopupWindow.dismiss();
				BPViewHelper.showNext(viewId, getContext());
			}
		});
	}

	private void showPopupWindow() {
		// The isShowing guard stops a second show when both the click and the visibility hook
		// fire.
		if (!mPopupWindow.isShowing())
			mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
	}

	/**
	 * 选择框显示时关闭它并返回true(返回键被消费)，否则返回false。
	 */
	public Boolean checkPopupWindow() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}
}
