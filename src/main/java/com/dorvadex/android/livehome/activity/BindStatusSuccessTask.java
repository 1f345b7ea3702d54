/*
 * Reloads product info for applianceId and sets isDifferentRouter when the appliance's stored SSID
 * differs from the phone's current one. The result then picks the next step: message 33 when the
 * activity is already bound or the appliance is on a different router, otherwise message 4.
 * Nothing is sent while the activity is paused, and scanThread is cleared on both paths.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class BindStatusSuccessTask implements Runnable {

    final BindingActivityHandler owner;

    BindStatusSuccessTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        owner.activity.isDifferentRouter = false;
        if (!owner.activity.isPaused) {
            try {
                owner.activity.networkMonitor.loadProductInfo(owner.activity.applianceId);
                String s = owner.activity.networkMonitor.getWifiName();
                Log.i("BindingActivity", (new StringBuilder()).append("BindSsid = ").append(s).toString());
                // A null or empty reported SSID counts as the same router, so only a non-empty
                // name that differs sets the flag; for example, "HomeA" against a current "HomeB"
                // gives true.
                if (s != null && s.length() != 0 && !s.equals(WifiHelper.getInstance(null).getCurrentSsid())) {
                    Log.d("BindingActivity", "isDifferentRouter = true !");
                    owner.activity.isDifferentRouter = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("BindingActivity", "MSG_GET_BIND_STATUS_SUCCEED : Throwable e");
            }
            if (owner.activity.isBound)
                owner.sendEmptyMessage(33);
            else if (owner.activity.isDifferentRouter)
                owner.sendEmptyMessage(33);
            else
                owner.sendEmptyMessage(4);
            owner.activity.scanThread = null;
            return;
        } else {
            owner.activity.scanThread = null;
            return;
        }
    }
}
