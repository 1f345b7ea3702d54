/*
 * Polls the LAN device scanner once a second, up to 60 times, until it reports a non-empty IP for
 * applianceId, and holds the multicast lock during the wait. It then sends message 23 if an IP was
 * found or 24 otherwise and clears onlineCheckThread. A pause stops the polling early and counts
 * as not found.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.u.DeviceScanner;

class WaitDeviceIpTask implements Runnable {

    final BindingActivityHandler owner;

    WaitDeviceIpTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        if (owner.activity.multicastLock != null)
            owner.activity.multicastLock.acquire();
        int i = 60;
        int j = 0;
        boolean found = false;
        do {
            if (owner.activity.isPaused || found)
                break;
            j = i - 1;
            if (i <= 0)
                break;
            try {
                // If the lookup throws, this round counts as not found and the loop keeps waiting.
                String s = (String) DeviceScanner.getInstance().getDeviceInfo(owner.activity.applianceId).get("ip");
                if (s != null && s.length() != 0) {
                    Log.d("BindingActivity", (new StringBuilder()).append("qrCode : ").append(owner.activity.applianceId).append(" , ip : ").append(s).toString());
                    found = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (found)
                break;
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // i drops by one each round, so the 60 rounds give about a minute of waiting.
            i = j;
        } while (true);
        if (owner.activity.multicastLock != null)
            owner.activity.multicastLock.release();
        Log.d("BindingActivity", (new StringBuilder()).append("devFindSsid = ").append(found).toString());
        if (found)
            owner.sendEmptyMessage(23);
        else
            owner.sendEmptyMessage(24);
        owner.activity.onlineCheckThread = null;
    }
}
