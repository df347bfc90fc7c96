package com.bp.sdkplatform.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 登录成功后浮在屏幕上方的欢迎提示。
 */
public class BPWelPopwin extends TextView {

	public BPWelPopwin(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(30, 15, 30, 15);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xCC000000);
	}

	/** 显示带昵称的欢迎语 */
	public void setContent(String nickName) {
		setText("欢迎您，" + nickName);
	}
}
