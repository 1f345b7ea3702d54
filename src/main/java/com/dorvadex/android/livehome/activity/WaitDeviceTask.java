/*
 * Waits for the appliance manager to list applianceId, then stores whether its status equals 1 in
 * isOnline and sends message 5. If the polls run out first, it sends message 6. A pause or
 * isCancelled ends the wait with no message, and bindWaitThread is cleared on every path.
 */
package com.dorvadex.android.livehome.activity;

import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;

class WaitDeviceTask implements Runnable {

    final BindingActivityHandler owner;

    WaitDeviceTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        boolean timedOut = false;
        owner.activity.isCancelled = false;
        int i = 10;
        do {
            if (owner.activity.isPaused || owner.activity.isCancelled)
                break;
            i--;
            // i is decremented before the check, so the start value of 10 allows only nine polls:
            // i runs 9 down to 1, and the tenth pass times out.
            if (i <= 0) {
                timedOut = true;
                break;
            }
            if (owner.activity.applianceManager == null || owner.activity.applianceManager.getAppliance(owner.activity.applianceId) == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            ApplianceState info = owner.activity.applianceManager.getAppliance(owner.activity.applianceId);
            if (info == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            owner.activity.isOnline = owner.activity.applianceManager.getAppliance(owner.activity.applianceId).status == 1;
            owner.sendEmptyMessage(5);
            break;
        } while (true);
        if (timedOut)
            owner.sendEmptyMessage(6);
        owner.activity.bindWaitThread = null;
    }
}
