/*
 * Phone reset screen: BPFixPasswordView with type "1", a phone title and hint, and a key that is
 * shown unmasked and sent unencrypted.
 */
package com.bp.sdkplatform.view;

import android.content.Context;

/**
 * 通过绑定的手机号重设密码(6)：type "1"。
 */
public class BPPasswordBindPhoneView extends BPFixPasswordView {

	public BPPasswordBindPhoneView(Context context) {
		super(context, "1", "bp_find_password_phone_title", "bp_find_password_phone_hint");
	}
}
