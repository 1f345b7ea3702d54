/*
 * Fills activity.bindStepList with the bound-device list of the module named by norvinoId, caching
 * the module helper in wifiHelper. It runs up to five outer rounds while the list is empty. Each
 * round tries up to three times to obtain the helper from networkMonitor.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindedListLoader implements Runnable {
    final String deviceCode;
    final BindingActivity activity;

    BindedListLoader(BindingActivity activity, String deviceCode) {
        this.activity = activity;
        this.deviceCode = deviceCode;
    }

    @Override
    public void run() {
        int attempts = 5;
        // Rounds without a networkMonitor or deviceCode do nothing but still use up an attempt, so
        // the loop ends after five rounds with no sleep between them.
        while (activity.bindStepList.size() < 1 && attempts-- > 0) {
            if (activity.networkMonitor != null && deviceCode != null) {
                int innerAttempts = 3;
                while (activity.wifiHelper == null && innerAttempts-- > 0) {
                    try {
                        activity.wifiHelper = activity.networkMonitor.getModule(activity.norvinoId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (activity.wifiHelper != null) {
                    try {
                        activity.bindStepList = activity.wifiHelper.getBindedList();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (activity.bindStepList.size() > 0) {
                    Log.i("BindingActivity", " norvino bindedlist= " + activity.bindStepList.toString());
                }
            }
        }
    }
}
