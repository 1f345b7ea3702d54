/*
 * Binds HotfanSettingActivity to the devices service. On connect it stores the bound flag, the
 * LocalBinder and the service it returns. ServiceWaitRunnable polls applianceController until this
 * callback has set it.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class HotfanServiceConnection implements ServiceConnection {
    HotfanServiceConnection(HotfanSettingActivity hotfansettingactivity) { activity = hotfansettingactivity; }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.bound = true;
        // Cast to LocalBinder, so this connection works only for the devices service in the same
        // process.
        activity.applianceController = (LocalBinder)ibinder;
        activity.devicesService = activity.applianceController.getService();
    }

    public void onServiceDisconnected(ComponentName componentname) {
        // Only bound and devicesService are reset on disconnect; applianceController keeps its
        // last value.
        activity.bound = false;
        activity.devicesService = null;
    }

    final HotfanSettingActivity activity;
}
