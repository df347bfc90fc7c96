/*
 * Builds the account management screen and hosts helpers that the other account screens reuse.
 * inflate fills a layout and wires its title and back button. userName formats a string with the
 * current user name. des encrypts values before they are sent. resultHandler turns a modify
 * response into a toast, runs a success callback and navigates back. Row clicks open sub-screens
 * through BPViewHelper.showNext, and back returns through showPrevious.
 */
package com.bp.sdkplatform.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bp.sdkplatform.chat.BPWhats;
import com.bp.sdkplatform.entry.BPPlatformEntry;
import com.bp.sdkplatform.util.BPToast;
import com.bp.sdkplatform.util.BPUserInfo;
import com.bp.sdkplatform.util.MResource;
import com.sdk.util.DES;

import org.json.JSONObject;

/**
 * 账号管理界面(3)：显示当前账号，进入个人信息、修改密码、修改用户名、找回密码，及注销。
 * 也提供各账号子界面共用的布局填入、加密和修改结果处理。
 */
public class BPAccManagerView extends LinearLayout {

	/**
	 * Kept as a field so the displayed account can be refreshed when the view becomes visible
	 * again.
	 */
	private TextView mUserName;

	public BPAccManagerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Must run before any findViewById, because the views come from this inflated layout.
		inflate(this, "bp_acc_manager", "bp_acc_manager_title");
		mUserName = (TextView) findViewById(MResource.findViewId(context, "bp_acc_user_name"));
		mUserName.setText(userName(context, "bp_acc_current_account"));
		initRow("bp_acc_user_info", BPViewHelper.view_user_info);
		initRow("bp_acc_fix_password", BPViewHelper.view_fix_password);
		initRow("bp_acc_fix_user_name", BPViewHelper.view_fix_user_name);
		initRow("bp_acc_find_password", BPViewHelper.view_find_password);
		findViewById(MResource.findViewId(context, "bp_acc_logout")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPPlatformEntry.getInstance().BPLogout(getContext());
			}
		});
	}

	// 修改用户名后返回本界面时刷新显示的账号
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// changedView is not checked, so the label also refreshes when an ancestor becomes
		// visible.
		super.onVisibilityChanged(changedView, visibility);
		if (mUserName != null && visibility == VISIBLE)
			mUserName.setText(userName(getContext(), "bp_acc_current_account"));
	}

	/** 带当前用户名的字符串 */
	static String userName(Context context, String name) {
		// The named string needs a format placeholder for the user name; without one, the extra
		// argument is ignored.
		return context.getString(MResource.findString(context, name), BPUserInfo.getInstance().getUserName());
	}

	/** 账号界面共用：填入布局，标题栏显示标题，左上角返回上一个界面 */
	static void inflate(LinearLayout view, String layout, String title) {
		final Context context = view.getContext();
		// Passing view as parent attaches the inflated layout as its child.
		LayoutInflater.from(context).inflate(MResource.findLayout(context, layout), view);
		TextView tv = (TextView) view.findViewById(MResource.findViewId(context, "tv_title"));
		tv.setText(context.getString(MResource.findString(context, title)));
		// Back always returns to the previous screen, whichever screen was inflated.
		view.findViewById(MResource.findViewId(context, "iv_left_btn")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPViewHelper.showPrevious(context);
			}
		});
	}

	private void initRow(String name, final int viewId) {
		findViewById(MResource.findViewId(getContext(), name)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BPViewHelper.showNext(viewId, getContext());
			}
		});
	}

	/** 账号和密码都以DES加密传输 */
	static String des(String text) {
		// If encryption throws, the unencrypted text is returned.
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
		// Bound to the main looper, so toasts and navigation run on the UI thread even when the
		// request posts from a background thread.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A network error stops here without parsing msg.obj.
				if (msg.what == BPWhats.SERVER_CONNECT_ERROR) {
					BPToast.makeText(context, MResource.findString(context, "bp_acc_net_failed"));
					return;
				}
				String failed = context.getString(MResource.findString(context, "bp_acc_modify_failed"));
				try {
					// String.valueOf turns a null obj into "null", which fails to parse and shows
					// the generic failure toast.
					JSONObject json = new JSONObject(String.valueOf(msg.obj));
					if (json.getInt("result") == 1) {
						BPToast.makeText(context, MResource.findString(context, "bp_acc_modify_success"));
						// onSuccess runs before navigating back, so its field clearing happens
						// while this screen is still current.
						onSuccess.run();
						BPViewHelper.showPrevious(context);
					} else {
						// Shows the server's msg when present, or else the generic text;
						// {"result":0} shows bp_acc_modify_failed.
						BPToast.makeText(context, json.optString("msg", failed));
					}
				} catch (Exception e) {
					BPToast.makeText(context, failed);
				}
			}
		};
	}
}
