package com.bp.sdkplatform.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bp.sdkplatform.util.BPHttpAction;
import com.bp.sdkplatform.util.BPToast;
import com.sdk.account.BPPrivateFile;

/**
 * 修改密码界面(8)：旧密码+新密码，以type "0"提交。手机(6)/邮箱(7)找回密码界面沿用本界面，
 * 只是凭据换成绑定的手机号/邮箱(type "1"/"2"，明文)。成功后保存新密码并返回。
 */
public class BPFixPasswordView extends LinearLayout {

	private EditText mKey;
	private EditText mNewPassword;

	public BPFixPasswordView(Context context) {
		this(context, "0", "修改密码", "请输入旧密码");
	}

	protected BPFixPasswordView(final Context context, final String type, String title, final String keyHint) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.addTitle(this, title);
		mKey = BPAccManagerView.addEdit(this, keyHint, "0".equals(type));
		mNewPassword = BPAccManagerView.addEdit(this, "请输入新密码", true);
		BPAccManagerView.addButton(this, "确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = mKey.getText().toString().trim();
				final String password = mNewPassword.getText().toString();
				if ("".equals(key) || "".equals(password)) {
					BPToast.makeText(context, "".equals(key) ? keyHint : "请输入新密码");
					return;
				}
				if ("0".equals(type))
					key = BPAccManagerView.des(key);
				BPHttpAction.updatePasswd(type, key, BPAccManagerView.des(password),
						BPAccManagerView.resultHandler(context, new Runnable() {
							@Override
							public void run() {
								BPPrivateFile.setDefalutPassword(context, password);
								mKey.setText("");
								mNewPassword.setText("");
							}
						}));
			}
		});
	}
}
