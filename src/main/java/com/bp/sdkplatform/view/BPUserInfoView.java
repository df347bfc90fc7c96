/*
 * Personal info screen filled once at construction from BPUserInfo, with age and constellation
 * derived from the birthday through DateUtil. Each row's TextView and its format string share one
 * resource name.
 */
package com.bp.sdkplatform.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DateUtil;
import com.bp.sdkplatform.util.MResource;

/**
 * 个人信息界面(2)：昵称、UID、由生日得出的年龄和星座、所在地、签名。
 */
public class BPUserInfoView extends LinearLayout {

	public BPUserInfoView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.inflate(this, "bp_user_info", "bp_user_info_title");
		BPUserInfo info = BPUserInfo.getInstance();
		String birthday = info.getBirthday();
		setInfo("bp_user_info_nickname", info.getNickName());
		setInfo("bp_user_info_uid", info.getUid());
		setInfo("bp_user_info_age", DateUtil.string2Age(birthday));
		setInfo("bp_user_info_constellation", DateUtil.date2Constellation(birthday));
		// Two arguments, so this string formats both province and city.
		setInfo("bp_user_info_place", info.getProvince(), info.getCity());
		setInfo("bp_user_info_signature", info.getSignature());
	}

	/** 同名的TextView显示同名字符串，填入参数 */
	private void setInfo(String name, Object... args) {
		Context context = getContext();
		TextView tv = (TextView) findViewById(MResource.findViewId(context, name));
		// "bp_user_info_uid" finds both the view id and the string, and args fill its
		// placeholders; values are read only here, so later changes need a new view.
		tv.setText(context.getString(MResource.findString(context, name), args));
	}
}
