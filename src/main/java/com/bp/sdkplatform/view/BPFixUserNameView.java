/*
 * Change-username form that submits the current and new names, both DES-encrypted. On success it
 * updates BPUserInfo and the saved default account, clears the input, and returns through the
 * shared result handler. The current-name label refreshes whenever the view becomes visible.
 */
package com.bp.sdkplatform.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.util.BPHttpAction;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.MResource;
import com.sdk.account.BPPrivateFile;

/**
 * 修改用户名界面(30)：输入新用户名提交，成功后保存新用户名并返回。
 */
public class BPFixUserNameView extends LinearLayout {

	private TextView mUserName;
	private EditText mNewName;

	public BPFixUserNameView(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		BPAccManagerView.inflate(this, "bp_fix_user_name", "bp_fix_user_name_title");
		mUserName = (TextView) findViewById(MResource.findViewId(context, "bp_fix_user_name_current"));
		mUserName.setText(BPAccManagerView.userName(context, "bp_fix_user_name_current"));
		mNewName = (EditText) findViewById(MResource.findViewId(context, "bp_fix_user_name_new"));
		findViewById(MResource.findViewId(context, "bp_fix_user_name_ok")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a name made only of spaces counts as empty.
				final String newName = mNewName.getText().toString().trim();
				if ("".equals(newName)) {
					BPToast.makeText(context, MResource.findString(context, "bp_fix_user_name_hint"));
					return;
				}
				// The old name comes from BPUserInfo at click time, not from the label.
				BPHttpAction.updateUserName(BPAccManagerView.des(BPUserInfo.getInstance().getUserName()),
						BPAccManagerView.des(newName), BPAccManagerView.resultHandler(context, new Runnable() {
							@Override
							public void run() {
								// The user is updated before showPrevious runs, so the account
								// screen shows the new name when it becomes visible again.
								BPUserInfo.getInstance().setUserName(newName);
								BPPrivateFile.setDefalutAccount(context, newName);
								mNewName.setText("");
							}
						}));
			}
		});
	}

	// 改名后再次打开本界面时显示新的用户名
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Without this refresh the label would keep the name read at construction.
		if (mUserName != null && visibility == VISIBLE)
			mUserName.setText(BPAccManagerView.userName(getContext(), "bp_fix_user_name_current"));
	}
}
