/*
 * Reacts to account update results on the main thread: code 0 stores the account and closes the
 * screen, and code 7 maps the server's error text to a toast.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class PersonInfoHandler extends Handler {

	final PersonInfoActivity activity;

	PersonInfoHandler(PersonInfoActivity personInfoActivity) {
		activity = personInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// savedAccount is persisted before the toast and finish, so the stored user is updated
			// even though the screen then closes.
			activity.settingsStore.saveUser(activity.savedAccount);

			ToastUtil.show(activity, R.string.success_modify_user);
			activity.finish();
			break;
		case 7:
			Bundle data = msg.getData();
			// The bundle must hold a non-null register_error string, because equals and startsWith
			// are called on it directly.
			String message = data.getString("register_error");
			if (message.equals(activity.getResources().getString(
					R.string.old_password_wrong))) {
				ToastUtil.show(activity, R.string.fail_modify_user_enter);
			} else if (message.equals(activity.getResources().getString(
					R.string.new_password_same_with_old))) {
				ToastUtil.show(activity, R.string.fail_modify_user_match);
			} else if (message.startsWith(activity.getResources().getString(
					R.string.phone))) {
				ToastUtil.show(activity, R.string.phone_or_mail_have_been_used);
			} else if (message.startsWith(activity.getResources().getString(
					R.string.mail))) {
				ToastUtil.show(activity, R.string.phone_or_mail_have_been_used);
			}
			break;

		default:
			break;
		}

	}

}
