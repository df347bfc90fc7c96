/*
 * A progress dialog whose message can also be set from a string resource id.
 */
package com.bp.sdkplatform.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框，可用字符串资源id设置提示文字。
 */
public class BPProgressDialog extends ProgressDialog {

	public BPProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Resolves the id through the dialog's own context, then passes the text to the inherited
	 * String overload.
	 */
	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}
}
