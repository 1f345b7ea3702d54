/*
 * Worker task that loads product info for applianceId and records whether the appliance is online.
 * When it is online, the product code is kept as applianceModel only if it is at least 23
 * characters long. The task sends message 5 after a query that doesn't throw, or 34 if anything
 * threw. It sends nothing when the activity is paused and clears pollThread on every path.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class OnlineStatusTask implements Runnable {

    final BindingActivityHandler owner;

    OnlineStatusTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        owner.activity.isOnline = false;
        if (!owner.activity.isPaused) {
            try {
                owner.activity.networkMonitor.loadProductInfo(owner.activity.applianceId);
                owner.activity.isOnline = owner.activity.networkMonitor.isOnline();
                if (owner.activity.isOnline) {
                    Log.d("BindingActivity", "isOnline = true");
                    String s = owner.activity.networkMonitor.getProductCode();
                    Log.i("BindingActivity", (new StringBuilder()).append("proCode : ").append(s).toString());
                    if (s != null) {
                        // For example, a 22-character code sets applianceModel to null, while a
                        // null code leaves the earlier value in place.
                        if (s.length() < 23)
                            owner.activity.applianceModel = null;
                        else
                            owner.activity.applianceModel = s;
                    }
                }
                owner.sendEmptyMessage(5);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("BindingActivity", "MSG_GET_ONLINE_STATUS : Throwable e");
                owner.sendEmptyMessage(34);
            }
            owner.activity.pollThread = null;
            return;
        } else {
            owner.activity.pollThread = null;
            return;
        }
    }
}
