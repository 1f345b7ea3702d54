/*
 * Connects the set activity to the devices service. On connect it stores the local binder and its
 * service, which SetActivityWaitBinderTask waits for before registering the handler. On disconnect
 * only the service reference is cleared and the binder is kept.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class SetServiceConnection implements ServiceConnection {
	
	final NorviNoSetActivity activity;
	
	SetServiceConnection(NorviNoSetActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.applianceBinder = (LocalBinder) service;
		activity.devicesService = activity.applianceBinder.getService();
		Log.d("NorviNoSetActivity", "(ApplianceControlBinder) service norvino");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.devicesService = null;
	}
}
