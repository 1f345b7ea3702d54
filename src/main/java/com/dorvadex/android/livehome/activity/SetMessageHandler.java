package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sd.android.livehome.appliance.ApplianceInfo;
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
		String result = bundle.getString("result");
		ApplianceInfo info = null;
		if (activity.applianceBinder != null) {
			info = activity.applianceBinder.getApplianceInfo(activity.boxId);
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
						activity.norviNo =	(NorviNoDevice) info.device;
					}
					if ("CDNGETID".equals(atCmd)) {
						activity.norviNoOnline = true;
					}
					if ("SBOXSQ".equals(atCmd)) {
						activity.norviNoOnline = true;
						Log.d("NorviNoSetActivity","result:" + result);
						activity.refresh();
					}
				}						
			}
			break;
		}
	}
}
