package com.bp.sdkplatform.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bp.sdkplatform.util.BPHttpAction;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.sdk.account.BPPrivateFile;

/**
 * 修改用户名界面(30)：输入新用户名提交，成功后保存新用户名并返回。
 */
public class BPFixUserNameView extends LinearLayout {

	private EditText mNewName;

	public BPFixUserNameView(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.addTitle(this, "修改用户名");
		BPAccManagerView.addText(this, "当前用户名：" + BPUserInfo.getInstance().getUserName());
		mNewName = BPAccManagerView.addEdit(this, "请输入新用户名", false);
		BPAccManagerView.addButton(this, "确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String newName = mNewName.getText().toString().trim();
				if ("".equals(newName)) {
					BPToast.makeText(context, "请输入新用户名");
					return;
				}
				BPHttpAction.updateUserName(BPAccManagerView.des(BPUserInfo.getInstance().getUserName()),
						BPAccManagerView.des(newName), BPAccManagerView.resultHandler(context, new Runnable() {
							@Override
							public void run() {
								BPUserInfo.getInstance().setUserName(newName);
								BPPrivateFile.setDefalutAccount(context, newName);
								mNewName.setText("");
							}
						}));
			}
		});
	}
}
