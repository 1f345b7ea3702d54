/*
 * Timeout action run on the main looper. If pending is still set, it clears it, shows the timeout
 * toast and finishes the activity. A cancelled or already-fired timeout therefore does nothing.
 */
package com.dorvadex.android.livehome.model;

import android.util.Log;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class TimeoutTask implements Runnable {
	final TimeoutExitHelper helper;

	TimeoutTask(TimeoutExitHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		if (helper.pending) {
			Log.d("TimeoutExitHelper", helper.activity.getClass().getSimpleName()
					+ ":Response timeout, finish() ");
			helper.pending = false;
			ToastUtil.showToast(helper.activity, R.string.appliance_response_timeout);
			helper.activity.finish();
		}
	}
}
