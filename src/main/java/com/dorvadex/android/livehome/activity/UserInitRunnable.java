/*
 * Creates the user session from the stored user name and password and stores it as networkMonitor,
 * which the other binding tasks check before going online.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.session.UserSession2;

class UserInitRunnable implements Runnable {
    final BindingActivity activity;

    UserInitRunnable(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Retry a few times until the user session could be created.
        int attempts = 5;
        // There are up to five immediate attempts with no delay. An existing session skips them
        // all, and a final failure is only logged.
        while (attempts-- > 0 && activity.networkMonitor == null) {
            try {
                activity.networkMonitor = UserSession2.init(activity.dataHelper.getUserName(),
                        activity.dataHelper.getPassword(), "http://portal.example:6819/PortalServer/Server");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (activity.networkMonitor == null) {
            Log.e("BindingActivity", "can not get LHUser instance!!");
        }
    }
}
