/*
 * Connects the phone to the router Wi-Fi named in wifiName with the saved password, then sends
 * message 29 on success or 30 on failure and clears barCodeCheckThread. It makes up to three
 * connect attempts, and each one polls once a second for ten seconds. A pause ends the attempts
 * early and counts as failure. When the current connection already matches, it skips connecting
 * and reports success after a short sleep.
 */
package com.dorvadex.android.livehome.activity;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class ConnectRouterWifiTask implements Runnable {

    final BindingActivityHandler owner;

    ConnectRouterWifiTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        boolean connected = false;
        Log.v("BindingActivity", (new StringBuilder()).append("routerWifiSsid : ").append(owner.activity.wifiName).toString());
        // With no SSID or no saved password, no attempt is made and the task reports failure.
        if (owner.activity.wifiName == null || BindingActivity.savedPassword == null) {
            connected = false;
        } else {
            int i;
            // The skip path needs every condition: a dataHelper whose stored SSID and password
            // equal the current ones, a connected Wi-Fi that is not the device's network, and
            // isNorviNoBinding set. Any mismatch forces a reconnect.
            if (owner.activity.dataHelper == null || !owner.activity.wifiName.equals(owner.activity.dataHelper.getWifiSsid()) || !BindingActivity.savedPassword.equals(owner.activity.dataHelper.getWifiPassword()) || !WifiHelper.getInstance(null).isWifiConnected() || WifiHelper.getInstance(null).isConnectedToDevice() || !owner.activity.isNorviNoBinding) {
                i = 3;
                do {
                    if (owner.activity.isPaused || connected)
                        break;
                    // j is the number of attempts left after this one: i goes 3, 2, 1, so at most
                    // three attempts run and the log shows 2, 1, 0.
                    int j = i - 1;
                    if (i <= 0)
                        break;
                    Log.v("BindingActivity", (new StringBuilder()).append("connetRouter : ").append(j).toString());
                    ScanResult scanResult = WifiHelper.getInstance(null).findScanResult(owner.activity.wifiName);
                    WifiHelper.getInstance(null).connectWithPassword(scanResult, BindingActivity.savedPassword);
                    int k = 10;
                    while (true) {
                        if (owner.activity.isPaused) {
                            connected = false;
                            i = j;
                            break;
                        } else if (k <= 0) {
                            connected = false;
                            i = j;
                            break;
                        }
                        k--;
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Success needs Wi-Fi that is up but not on the device's network, so being
                        // joined to the appliance's access point does not count.
                        if (WifiHelper.getInstance(null).isWifiConnected() && !WifiHelper.getInstance(null).isConnectedToDevice()) {
                            connected = true;
                            i = j;
                            break;
                        }
                    }
                } while (true);
                Log.v("BindingActivity", (new StringBuilder()).append("exitthread : ").append(owner.activity.isPaused).toString());
            } else {
                connected = true;
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (connected)
            owner.sendEmptyMessage(29);
        else
            owner.sendEmptyMessage(30);
        owner.activity.barCodeCheckThread = null;
    }
}
