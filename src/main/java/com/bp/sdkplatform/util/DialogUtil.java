package com.bp.sdkplatform.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框。
 */
public class DialogUtil {

	/**
	 * Holds at most one ProgressDialog at a time. showLoading first dismisses any dialog still
	 * open, then shows a new one. hideLoading does nothing when no dialog is open.
	 */
	private ProgressDialog mDialog;

	public void showLoading(Context context, String msg) {
		hideLoading();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.show();
	}

	public void hideLoading() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
