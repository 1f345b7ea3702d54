/*
 * Forwards a progress control's events to the air-con settings screen. Each progress value goes
 * under "temperature" in a 0x19 message to the activity's handler. A status change is passed
 * straight to sendTemperature.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Message;

import com.dorvadex.android.livehome.model.ProgressListener;

class TemperatureCallback implements ProgressListener {
	final AirconSettingActivity activity;

	TemperatureCallback(AirconSettingActivity aircon) {
		activity = aircon;
	}

	@Override
	public void onProgress(int value) {
		Message msg = new Message();
		msg.what = 0x19;
		Bundle bundle = new Bundle();
		bundle.putInt("temperature", value);
		msg.setData(bundle);
		activity.messageHandler.sendMessage(msg);
	}

	@Override
	public void onStatusChanged(int status) {
		activity.sendTemperature(status);
	}
}
