/*
 * Email reset screen: BPFixPasswordView with type "2", a mail title and hint, and a key that is
 * shown unmasked and sent unencrypted.
 */
package com.bp.sdkplatform.view;

import android.content.Context;

/**
 * 通过绑定的邮箱重设密码(7)：type "2"。
 */
public class BPPasswordBindMailView extends BPFixPasswordView {

	public BPPasswordBindMailView(Context context) {
		super(context, "2", "bp_find_password_mail_title", "bp_find_password_mail_hint");
	}
}
