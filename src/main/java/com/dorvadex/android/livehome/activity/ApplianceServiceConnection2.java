/*
 * Receives the bind callbacks for the appliance service on behalf of PurifySettingActivity, and
 * stores the LocalBinder and its service so that ApplianceInitTask can stop waiting.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class ApplianceServiceConnection2 implements ServiceConnection {
    final PurifySettingActivity activity;

    ApplianceServiceConnection2(PurifySettingActivity purifysettingactivity) {
        super();
        activity = purifysettingactivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.serviceBound = true;
        activity.applianceService = (LocalBinder) binder;
        activity.sboxService = activity.applianceService.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnect clears only the flag and sboxService; applianceService keeps its last binder,
        // so null checks against it still pass.
        activity.serviceBound = false;
        activity.sboxService = null;
    }

}
