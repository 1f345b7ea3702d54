/*
 * Main-thread message hub for PurifySettingActivity. Every message first refreshes deviceListener;
 * then, by code, it redraws, resets the refresh button, shows the update toast, or starts the
 * upload chain. That chain goes from 28 through StartApplianceTask to SendUpdateInfoTask, which
 * replies 47. Appliance replies (128) cache the AirCleaner controller.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.device.AirCleaner;
import com.dorvadex.android.livehome.util.ToastUtil;

@SuppressLint("HandlerLeak")
class PurifyHandler extends Handler {

	final PurifySettingActivity activity;

	PurifyHandler(PurifySettingActivity purifysettingactivity) {
		super();
		activity = purifysettingactivity;
	}

	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Re-read on every message so the cases below see the current appliance; when the service
		// is not bound, the previous value is kept.
		if (activity.applianceService != null) {
			Log.d("Purifysetting", "null != applianceControlBinder");
			activity.deviceListener = activity.applianceService.getAppliance(activity.applianceId);
		}
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: // '\001'
			activity.refreshFromController();
			// A helper thread is started only while workerThread is null; it posts 45, which
			// redraws again and resets the refresh button.
			if (activity.workerThread == null) {
				activity.workerThread = new Thread(
						new DelayedRefreshTask(this));
				activity.workerThread.start();
			}
			break;
		case 28: // '\034'
			new Thread(new StartApplianceTask(this)).start();
			break;

		case 37: // '%'
			activity.refreshFromController();
			activity.refreshButton.setAnimation(null);

			activity.refreshButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.refresh_animation));
			break;

		case 45: // '-'
			activity.refreshFromController();
			activity.refreshButton.setAnimation(null);

			activity.refreshButton.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.refresh_animation));
			break;

		case 47: // '/'
			ToastUtil.show(activity, R.string.update_info_succeed);
			break;

		case 128:
			if (activity.deviceListener != null
					&& activity.deviceListener.status != 0) {
				String appliance_cmd = bundle.getString("appliance_cmd");
				String result = bundle.getString("appliance_result");
				String errorno = bundle.getString("appliance_errorno");
				// Acts only when the appliance status is nonzero and the command is JHZD; the
				// first such reply casts control to AirCleaner, applies applianceFunctions and
				// keeps it in the static purifyController.
				if ("JHZD".equals(appliance_cmd)) {
					if (PurifySettingActivity.purifyController == null){
						PurifySettingActivity.purifyController = (AirCleaner) activity.deviceListener.control;
						PurifySettingActivity.purifyController.applyConfigString(activity.applianceFunctions);
					}
					if (PurifySettingActivity.purifyController != null) {
						activity.refreshButton.setAnimation(null);

						activity.refreshButton.setImageDrawable(activity
								.getResources().getDrawable(
										R.drawable.refresh_animation));
						activity.refreshFromController();
					}
				}
			}
			break;

		default:
			break;
		}
	}

}
