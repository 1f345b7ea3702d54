/*
 * Tries up to 20 times to send the appliance type and device name to the NorviNo module, taking
 * about 40 seconds at most. It ends with message 16 if isWaitingAuth was set in the meantime or 18
 * otherwise, then clears wifiScanThread. In each round, a module that is absent, disconnected,
 * without control or not reporting result code 136 gets module configuration restarted and a
 * 2-second wait. Otherwise the round sends the data and waits 1 second.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.device.NorviNoDevice;

class SendDeviceTypeTask implements Runnable {

    final BindingActivityHandler owner;

    SendDeviceTypeTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        // Reset so that only a flag set during this run counts; the flag is set only from outside
        // this task.
        owner.activity.isWaitingAuth = false;
        int i = 20;
        do {
            if (owner.activity.isPaused || owner.activity.isWaitingAuth)
                break;
            int j = i - 1;
            if (i <= 0)
                break;
            if (owner.activity.applianceManager == null || owner.activity.applianceManager.getAppliance(owner.activity.norvinoId) == null || !owner.activity.applianceManager.getAppliance(owner.activity.norvinoId).connected || owner.activity.applianceManager.getAppliance(owner.activity.norvinoId).control == null || owner.activity.applianceManager.getAppliance(owner.activity.norvinoId).control.getResultCode() != 136) {
                owner.activity.startConfigModuleThread(1, owner.activity.norvinoId, owner.activity.applianceIp, owner.activity.getDeviceTypeCode("norvino"));
                try {
                    Thread.sleep(2000L);
                    i = j;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    i = j;
                }
            } else {
                // The manager is pointed at the activity's handler before each send, not just
                // once.
                owner.activity.applianceManager.setHandler(owner.activity.handler);
                ((NorviNoDevice) owner.activity.applianceManager.getAppliance(owner.activity.norvinoId).control).sendDeviceType(owner.activity.applianceType, owner.activity.deviceName);
                try {
                    Thread.sleep(1000L);
                    i = j;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    i = j;
                }
            }
        } while (true);
        if (owner.activity.isWaitingAuth) {
            owner.sendEmptyMessage(16);
        } else {
            Log.d("BindingActivity", "send device type to norvino fail");
            owner.sendEmptyMessage(18);
        }
        owner.activity.wifiScanThread = null;
    }
}
