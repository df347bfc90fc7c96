/*
 * One form serves three password flows, chosen by type. "0" changes the password using the old
 * one; "1" and "2" (the subclasses) reset it using the bound phone or email. Both fields must be
 * non-empty. The new password is always DES-encrypted, but the key is encrypted only for type "0".
 * On success the shared result handler saves the plain new password locally and clears the fields.
 */
package com.bp.sdkplatform.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bp.sdkplatform.util.BPHttpAction;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.MResource;
import com.sdk.account.BPPrivateFile;

/**
 * 修改密码界面(8)：旧密码+新密码，以type "0"提交。手机(6)/邮箱(7)找回密码界面沿用本界面，
 * 只是凭据换成绑定的手机号/邮箱(type "1"/"2"，明文)。成功后保存新密码并返回。
 */
public class BPFixPasswordView extends LinearLayout {

	private EditText mKey;
	private EditText mNewPassword;

	public BPFixPasswordView(Context context) {
		this(context, "0", "bp_fix_password_title", "bp_fix_password_old_hint");
	}

	/**
	 * @param title 标题的字符串名
	 * @param keyHint 凭据输入框提示的字符串名
	 */
	protected BPFixPasswordView(final Context context, final String type, String title, String keyHint) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.inflate(this, "bp_fix_password", title);
		// Resolved once, so the hint and the empty-key toast use the same string.
		final int keyHintId = MResource.findString(context, keyHint);
		mKey = (EditText) findViewById(MResource.findViewId(context, "bp_fix_password_key"));
		mKey.setHint(keyHintId);
		// Only type "0" masks the key input; phone and email keys stay visible text.
		if ("0".equals(type))
			mKey.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mNewPassword = (EditText) findViewById(MResource.findViewId(context, "bp_fix_password_new"));
		findViewById(MResource.findViewId(context, "bp_fix_password_ok")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key is trimmed but the password is not, so spaces in a password are kept.
				String key = mKey.getText().toString().trim();
				final String password = mNewPassword.getText().toString();
				if ("".equals(key) || "".equals(password)) {
					// The key is checked first, so when both fields are empty the key hint is
					// shown.
					BPToast.makeText(context, "".equals(key) ? keyHintId
							: MResource.findString(context, "bp_fix_password_new_hint"));
					return;
				}
				if ("0".equals(type))
					key = BPAccManagerView.des(key);
				BPHttpAction.updatePasswd(type, key, BPAccManagerView.des(password),
						BPAccManagerView.resultHandler(context, new Runnable() {
							@Override
							public void run() {
								// Stores the plain password, not the encrypted value that was
								// sent.
								BPPrivateFile.setDefalutPassword(context, password);
								mKey.setText("");
								mNewPassword.setText("");
							}
						}));
			}
		});
	}
}
