package com.bp.sdkplatform.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.DateUtil;

/**
 * 个人信息界面(2)：昵称、UID、由生日得出的年龄和星座、所在地、签名。
 */
public class BPUserInfoView extends LinearLayout {

	public BPUserInfoView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPUserInfo info = BPUserInfo.getInstance();
		String birthday = info.getBirthday();
		BPAccManagerView.addTitle(this, "个人信息");
		BPAccManagerView.addText(this, "昵称：" + info.getNickName());
		BPAccManagerView.addText(this, "UID：" + info.getUid());
		BPAccManagerView.addText(this, "年龄：" + DateUtil.string2Age(birthday) + "岁");
		BPAccManagerView.addText(this, "星座：" + DateUtil.date2Constellation(birthday));
		BPAccManagerView.addText(this, "所在地：" + info.getProvince() + " " + info.getCity());
		BPAccManagerView.addText(this, "签名：" + info.getSignature());
	}
}
