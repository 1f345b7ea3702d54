/*
 * Does the same job as ApplianceInitTask for NorviNoHomeActivity. It polls every 500 ms until
 * applianceControl exposes a socket service, registers applianceId, attaches the activity's
 * handler and then starts updates.
 */
package com.dorvadex.android.livehome.activity;

class NorviNoConnectTask implements Runnable {
    final NorviNoHomeActivity activity;

    NorviNoConnectTask(NorviNoHomeActivity smartboxhomeactivity) {
        super();
        activity = smartboxhomeactivity;
    }

    @Override
    public void run() {
        // wait until the appliance service is bound and connected
        while (activity.applianceControl == null || activity.applianceControl.getService().getSocketService() == null) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interruptedexception) {
                // An interrupt does not end the wait; polling continues until the service is
                // ready.
                interruptedexception.printStackTrace();
            }
        }
        if (activity.applianceControl != null) {
            // With an IP the port string 9988 and 1 are passed; without one, address and port are
            // null and 0 replaces 1, while the other arguments stay the same.
            if (activity.applianceIp != null) {
                activity.applianceControl.addAppliance(activity.applianceIp, "9988", 1, false,
                        136, 1, activity.applianceId);
            } else {
                activity.applianceControl.addAppliance(null, null, 0, false,
                        136, 1, activity.applianceId);
            }
        }
        if (activity.applianceControl != null) {
            activity.applianceControl.setHandler(activity.handler);
        }
        if (activity.applianceControl != null) {
            activity.applianceControl.startUpdate();
        }
    }
}
