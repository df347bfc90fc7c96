/*
 * Builds a login dialog whose constructor inflates the layout, fills the account field with the
 * stored default account and wires the login button. On click, the trimmed account and the raw
 * password go to BPLoginUtil.loginByUser with the context passed in. The loading indicator is
 * started first, but only when both values are non-empty.
 */
package com.bp.sdkplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPLoginUtil;
import com.bp.sdkplatform.util.MResource;
import com.sdk.account.BPPrivateFile;

/**
 * 账号登录对话框：账号(预填上次登录的账号)、密码、登录按钮。
 * 账号或密码为空时由BPLoginUtil提示并重新弹出对话框。
 */
public class BPLoginActivity extends Dialog {

	/** 发起登录的Activity，BPLoginUtil需要Activity(Dialog自身的context是包装过的) */
	private Context mContext;
	private EditText mAccount;
	private EditText mPassword;

	public BPLoginActivity(Context context, int theme) {
		super(context, theme);
		mContext = context;
		setContentView(MResource.findLayout(context, "bp_login_dialog"));
		TextView title = (TextView) findViewById(MResource.findViewId(context, "common_title"));
		title.setText(context.getString(MResource.findString(context, "bp_login_title")));
		// 对话框没有返回按钮
		findViewById(MResource.findViewId(context, "common_left_textview")).setVisibility(View.GONE);
		mAccount = (EditText) findViewById(MResource.findViewId(context, "bp_login_account"));
		mAccount.setText(BPPrivateFile.getDefaultAccount(context));
		mPassword = (EditText) findViewById(MResource.findViewId(context, "bp_login_password"));
		findViewById(MResource.findViewId(context, "bp_login_button")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the account is trimmed, so " bob " is sent as "bob" while spaces in the
				// password are kept; an all-space account becomes empty and skips the loading
				// indicator.
				String account = mAccount.getText().toString().trim();
				String password = mPassword.getText().toString();
				// 空账号或密码不发请求，等待框无人关闭，只交给loginByUser提示
				if (!"".equals(account) && !"".equals(password))
					BPLoginUtil.showLoginLoading(mContext);
				// Called for empty input too, since loginByUser is what shows the prompt and
				// reopens the dialog.
				BPLoginUtil.loginByUser(account, password, mContext);
			}
		});
	}
}
