package com.bp.sdkplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPLoginUtil;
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
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		TextView title = new TextView(context);
		title.setText("账号登录");
		title.setTextSize(18);
		root.addView(title);
		mAccount = new EditText(context);
		mAccount.setHint("请输入账号");
		mAccount.setSingleLine(true);
		mAccount.setText(BPPrivateFile.getDefaultAccount(context));
		root.addView(mAccount);
		mPassword = new EditText(context);
		mPassword.setHint("请输入密码");
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(mPassword);
		Button login = new Button(context);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mAccount.getText().toString().trim();
				String password = mPassword.getText().toString();
				// 空账号或密码不发请求，等待框无人关闭，只交给loginByUser提示
				if (!"".equals(account) && !"".equals(password))
					BPLoginUtil.showLoginLoading(mContext);
				BPLoginUtil.loginByUser(account, password, mContext);
			}
		});
		root.addView(login);
		setContentView(root);
	}
}
