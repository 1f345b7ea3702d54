/*
 * Links AirconSettingActivity to the device service: on connect it marks the binding live and
 * stores the LocalBinder and the service it returns in the activity's fields, and on disconnect it
 * clears the bound flag and the service reference.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class ApplianceServiceConnection3 implements ServiceConnection {
	final AirconSettingActivity activity;

	ApplianceServiceConnection3(AirconSettingActivity airconsettingactivity) {
		activity = airconsettingactivity;
	}

	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		activity.serviceBound = true;
		// The cast requires the bound service to hand back a LocalBinder; any other IBinder
		// throws ClassCastException.
		activity.applianceBinder = (LocalBinder) ibinder;
		activity.deviceService = activity.applianceBinder.getService();
		Log.d("AirconSettingActivity", "(ApplianceControlBinder) service aircon");
	}

	public void onServiceDisconnected(ComponentName componentname) {
		// applianceBinder keeps its old value here; only serviceBound and deviceService are reset
		// on disconnect.
		activity.serviceBound = false;
		activity.deviceService = null;
	}
}
