package com.bp.sdkplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 找回密码界面(10)：打开时弹出选择框，可通过绑定的手机(6)或邮箱(7)找回。
 * 选择框显示时，返回键只关闭选择框(checkPopupWindow)。
 */
public class BPFindPasswordView extends LinearLayout {

	private PopupWindow mPopupWindow;

	public BPFindPasswordView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.addTitle(this, "找回密码");
		BPAccManagerView.addText(this, "可通过绑定的手机或邮箱找回密码");
		BPAccManagerView.addButton(this, "选择找回方式", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		addChoice(content, "通过手机找回", BPViewHelper.view_pw_bind_phone);
		addChoice(content, "通过邮箱找回", BPViewHelper.view_pw_bind_mail);
		mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 进入界面即弹出
		post(new Runnable() {
			@Override
			public void run() {
				showPopupWindow();
			}
		});
	}

	private void addChoice(LinearLayout content, String text, final int viewId) {
		TextView choice = BPAccManagerView.addText(content, text);
		choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				BPViewHelper.showNext(viewId, getContext());
			}
		});
	}

	private void showPopupWindow() {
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
