/*
 * Tries up to 20 times to send the appliance type to the NorviNo module. Afterwards it sends
 * message 26 if isAutoBinding became true or 27 otherwise, then clears deviceThread. In each
 * round, a module that is missing, disconnected, without control or not reporting result code 136
 * gets module configuration restarted and a 2-second wait. Otherwise the round sends the type and
 * waits 1 second.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.device.NorviNoDevice;

class SendApplianceTypeTask implements Runnable {

    final BindingActivityHandler owner;

    SendApplianceTypeTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        // Reset so that only a confirmation set from outside during this run ends the loop early
        // with success.
        owner.activity.isAutoBinding = false;
        int i = 20;
        do {
            if (owner.activity.isPaused || owner.activity.isAutoBinding)
                break;
            int j = i - 1;
            if (i <= 0)
                break;
            // getAppliance is called again for every check, so each condition reads the manager's
            // current entry.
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
                ((NorviNoDevice) owner.activity.applianceManager.getAppliance(owner.activity.norvinoId).control).sendApplianceType(owner.activity.applianceType);
                try {
                    Thread.sleep(1000L);
                    i = j;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    i = j;
                }
            }
        } while (true);
        if (owner.activity.isAutoBinding)
            owner.sendEmptyMessage(26);
        else
            owner.sendEmptyMessage(27);
        owner.activity.deviceThread = null;
    }
}
