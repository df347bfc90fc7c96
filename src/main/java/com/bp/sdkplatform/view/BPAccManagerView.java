package com.bp.sdkplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.sdk.util.DES;

import org.json.JSONObject;

/**
 * 账号管理界面(3)：显示当前账号，进入个人信息、修改密码、修改用户名、找回密码，及注销。
 * 也提供各账号子界面共用的标题栏、输入框、按钮和修改结果处理。
 */
public class BPAccManagerView extends LinearLayout {

	private TextView mUserName;

	public BPAccManagerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addTitle(this, "账号管理");
		mUserName = addText(this, "当前账号：" + BPUserInfo.getInstance().getUserName());
		addRow("个人信息", BPViewHelper.view_user_info);
		addRow("修改密码", BPViewHelper.view_fix_password);
		addRow("修改用户名", BPViewHelper.view_fix_user_name);
		addRow("找回密码", BPViewHelper.view_find_password);
		addButton(this, "注销", new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPPlatformEntry.getInstance().BPLogout(getContext());
			}
		});
	}

	// 修改用户名后返回本界面时刷新显示的账号
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (mUserName != null && visibility == VISIBLE)
			mUserName.setText("当前账号：" + BPUserInfo.getInstance().getUserName());
	}

	private void addRow(String text, final int viewId) {
		TextView row = addText(this, text + "  >");
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPViewHelper.showNext(viewId, getContext());
			}
		});
	}

	/** 标题栏：左边返回上一个界面 */
	static void addTitle(LinearLayout parent, String title) {
		final Context context = parent.getContext();
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFF3A7BD5);
		TextView back = new TextView(context);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(20, 20, 20, 20);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPViewHelper.showPrevious(context);
			}
		});
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		bar.addView(back);
		bar.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		parent.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	static TextView addText(LinearLayout parent, String text) {
		TextView tv = new TextView(parent.getContext());
		tv.setText(text);
		tv.setTextSize(16);
		tv.setPadding(20, 20, 20, 20);
		parent.addView(tv);
		return tv;
	}

	static EditText addEdit(LinearLayout parent, String hint, boolean password) {
		EditText edit = new EditText(parent.getContext());
		edit.setHint(hint);
		edit.setSingleLine(true);
		if (password)
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		parent.addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return edit;
	}

	static Button addButton(LinearLayout parent, String text, OnClickListener listener) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		parent.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	/** 账号和密码都以DES加密传输 */
	static String des(String text) {
		try {
			return DES.encryptDES(text);
		} catch (Exception e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * 修改用户名(24)/密码(26)的结果：{"result":1}为成功，提示后执行onSuccess并返回上一个界面；
	 * 失败提示服务器的msg；25为网络失败。
	 */
	static Handler resultHandler(final Context context, final Runnable onSuccess) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 25) {
					BPToast.makeText(context, "网络连接失败，请稍后再试");
					return;
				}
				try {
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					if (json.getInt("result") == 1) {
						BPToast.makeText(context, "修改成功");
						onSuccess.run();
						BPViewHelper.showPrevious(context);
					} else {
						BPToast.makeText(context, json.optString("msg", "修改失败"));
					}
				} catch (Exception e) {
					BPToast.makeText(context, "修改失败");
				}
			}
		};
	}
}
