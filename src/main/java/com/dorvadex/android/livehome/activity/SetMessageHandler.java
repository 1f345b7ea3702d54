/*
 * Main-thread handler for the set screen that acts only on code 128 appliance replies. It does so
 * only after the service binder is connected and while the appliance reports a non-zero status. It
 * attaches the device control if none is held yet and marks settings ready on CDNGETID or SBOXSQ
 * replies; SBOXSQ also applies the run mode.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.dorvadex.android.livehome.device.NorviNoDevice;

@SuppressLint("HandlerLeak")
class SetMessageHandler extends Handler {
	
	final NorviNoSetActivity activity;
	
	SetMessageHandler(NorviNoSetActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// The result value is only logged, for SBOXSQ; the decisions depend on atCmd.
		String result = bundle.getString("result");
		ApplianceState info = null;
		if (activity.applianceBinder != null) {
			info = activity.applianceBinder.getAppliance(activity.applianceId);
		}
		switch (msg.what){
		case 128 :
			String atCmd = bundle.getString("appliance_cmd");
			String atResult = bundle.getString("appliance_result");
			String atErrorNo = bundle.getString("appliance_errorno");
			if(info != null){
				if(0 != info.status){
					Log.v("NorviNoSetActivity", "atCmd = " + atCmd + " , atResult = " + atResult + " , atErrorNo = " + atErrorNo + "\n");
					if (activity.norviNo == null) {
						activity.norviNo =	(NorviNoDevice) info.control;
					}
					if ("CDNGETID".equals(atCmd)) {
						activity.settingsReady = true;
					}
					if ("SBOXSQ".equals(atCmd)) {
						activity.settingsReady = true;
						Log.d("NorviNoSetActivity","result:" + result);
						activity.applyRunMode();
					}
				}						
			}
			break;
		}
	}
}
