/*
 * Turns the numeric codes it receives into toasts on the main thread. Codes 2 to 4 name the old,
 * new and confirmation password fields, 5 shows the password-match error and 6 the user or email
 * error. Any other code shows nothing.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class PasswordErrorHandler extends Handler {

	final PersonInfoActivity activity;

	PasswordErrorHandler(PersonInfoActivity personInfoActivity) {
		activity = personInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			ToastUtil.show(activity, R.string.error_invalid_formerly_password);
			break;
		case 3:
			ToastUtil.show(activity, R.string.error_invalid_new_password);
			break;
		case 4:
			ToastUtil.show(activity, R.string.error_invalid_confirm_password);
			break;
		case 5:
			ToastUtil.show(activity, R.string.error_password_match);
			break;
		case 6:
			ToastUtil.show(activity, R.string.error_invalid_user_email);
			break;
		default:
			break;
		}
	}

}
