/*
 * Shows registration results on the main thread. Code 0 toasts the server text in the
 * register_error extra. Code 1 confirms success, opens LoginActivity and finishes this activity,
 * so back does not return to it.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registeractivity) {
		super();
		activity = registeractivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle data = msg.getData();
			ToastUtil.showText(activity, data.getString("register_error"));
			break;
		case 1:
			ToastUtil.show(activity, R.string.success_register);
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
