/*
 * Waits on a background thread for HotfanSettingActivity's service binding and connection, then
 * registers the appliance, installs the activity's handler and starts updates.
 * HotfanServiceConnection sets applianceController; this loop polls for it every 500 ms.
 */
package com.dorvadex.android.livehome.activity;

class ServiceWaitRunnable implements Runnable {
    ServiceWaitRunnable(HotfanSettingActivity hotfansettingactivity) {
        activity = hotfansettingactivity;
    }

    public void run() {
        // wait until the service is bound and its connection is ready
        while (activity.applianceController == null || activity.applianceController.getService().getSocketService() == null) {
            try {
                Thread.sleep(500L);
            }
            catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
        if (activity.applianceController != null) {
            // With a known IP the appliance is added by address on port 8888 with mode 2. Without
            // one, the address fields are null, mode is 0, and only the id identifies it.
            if (activity.applianceIp != null)
                activity.applianceController.addAppliance(activity.applianceIp, "8888", 2, false, 25, 1, activity.applianceId);
            else
                activity.applianceController.addAppliance(null, null, 0, false, 25, 1, activity.applianceId);
        }
        // The handler is set after the appliance is added and before startUpdate, so the first
        // update already has somewhere to deliver its messages.
        if (activity.applianceController != null)
            activity.applianceController.setHandler(activity.helper);
        if (activity.applianceController != null)
            activity.applianceController.startUpdate();
    }

    final HotfanSettingActivity activity;
}
