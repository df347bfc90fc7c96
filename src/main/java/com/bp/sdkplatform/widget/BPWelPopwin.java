/*
 * A layout that inflates its welcome content into itself and keeps the text view, so later calls
 * only fill in the nickname.
 */
package com.bp.sdkplatform.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.MResource;

/**
 * 登录成功后浮在屏幕上方的欢迎提示。
 */
public class BPWelPopwin extends LinearLayout {

	private TextView mContent;

	public BPWelPopwin(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(MResource.findLayout(context, "bp_wel_popwin"), this);
		// Kept so setContent can change the text without looking the view up again.
		mContent = (TextView) findViewById(MResource.findViewId(context, "bp_wel_text"));
	}

	/** 显示带昵称的欢迎语 */
	public void setContent(String nickName) {
		// The nickname fills the format argument of the welcome string resource.
		mContent.setText(getContext().getString(MResource.findString(getContext(), "bp_login_welcome"), nickName));
	}
}
