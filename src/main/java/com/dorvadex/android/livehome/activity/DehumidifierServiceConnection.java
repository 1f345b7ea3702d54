/*
 * Bind callback for the device service. On connect it stores the LocalBinder and its service on
 * the activity and marks the service ready; on disconnect it clears the ready flag and the
 * service.
 */
package com.dorvadex.android.livehome.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

/**
 * 连接设备服务
 */
class DehumidifierServiceConnection implements ServiceConnection {
    final DehumidifierSettingActivity activity;

    DehumidifierServiceConnection(DehumidifierSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.isServiceReady = true;
        // Setting deviceService lets the wait loop in DehumidifierApplianceInitTask end once its
        // socket service also exists.
        activity.deviceService = (LocalBinder) service;
        activity.boundService = activity.deviceService.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.isServiceReady = false;
        activity.boundService = null;
    }

}
