/*
 * Receives the appliance service binder for BindingActivity and stores it as applianceManager,
 * then pauses the service's reconnection while binding runs. A disconnect leaves the stored binder
 * as it is.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

class BindingServiceConnection implements ServiceConnection {
    final BindingActivity activity;

    BindingServiceConnection(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.applianceManager = (LocalBinder) service;
        if (activity.applianceManager != null) {
            // ConnectRunnable returns early until this field is set.
            activity.applianceManager.setReconnectPaused(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
