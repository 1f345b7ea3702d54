/*
 * Removes the device's network from the phone's saved networks and returns the phone to the router
 * Wi-Fi. It then sends message 20 on success or 21 on failure and clears registerCdnThread. If the
 * current SSID already equals wifiName, no reconnect is tried. Otherwise up to three attempts each
 * reconnect savedWifiConfig and poll once a second for 20 seconds. A pause ends both loops, and
 * the task then reports failure.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class ReconnectRouterTask implements Runnable {

    final BindingActivityHandler owner;

    ReconnectRouterTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        boolean onRouter;
        Log.d("BindingActivity", (new StringBuilder()).append("removeNetworkConfig : ").append(owner.activity.deviceName).toString());
        WifiHelper.getInstance(null).removeNetwork(owner.activity.deviceName);
        String s = WifiHelper.getInstance(null).getCurrentSsid();
        onRouter = false;
        if (s != null) {
            boolean sameSsid = s.equals(owner.activity.wifiName);
            if (sameSsid) {
                onRouter = true;
            }
        }
        int deadCount = 3;
        // Already being on the router counts as connected, which skips the attempt loop entirely.
        boolean connected = onRouter;
        do{
            if (owner.activity.isPaused || connected)
                break;
            int i = deadCount - 1;
            if (deadCount <= 0)
                break;
            Log.v("BindingActivity", (new StringBuilder()).append("connetRouter : ").append(i).toString());
            WifiHelper.getInstance(null).connectSavedNetwork(owner.activity.savedWifiConfig);
            int j = 20;
            while (true) {
                if (owner.activity.isPaused) {
                    deadCount = i;
                    break;
                } else if (connected) {
                    deadCount = i;
                    break;
                } else if (j <= 0) {
                    deadCount = i;
                    break;
                }
                j--;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Any Wi-Fi that is not the device's network counts as success; the SSID is not
                // compared with wifiName here.
                if (WifiHelper.getInstance(null).isWifiConnected() && !WifiHelper.getInstance(null).isConnectedToDevice()) {
                    connected = true;
                    deadCount = i;
                    break;
                }
            }
        } while (true);
        if (connected)
            owner.sendEmptyMessage(20);
        else
            owner.sendEmptyMessage(21);
        owner.activity.registerCdnThread = null;
    }
}
