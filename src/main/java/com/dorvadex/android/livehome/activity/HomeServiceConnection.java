/*
 * Connects the home activity to the devices service. On connect it stores the local binder and the
 * service it returns, and HomeMessageHandler uses that binder to look up appliances. On disconnect
 * only the service reference is cleared.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class HomeServiceConnection implements ServiceConnection {
	
	final NorviNoHomeActivity activity;
	
	HomeServiceConnection(NorviNoHomeActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.applianceControl = (LocalBinder) service;
		activity.devicesService = activity.applianceControl.getService();
		Log.v("NorviNoHomeActivity", "(ApplianceControlBinder) service norvino");
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.devicesService = null;
	}
}
