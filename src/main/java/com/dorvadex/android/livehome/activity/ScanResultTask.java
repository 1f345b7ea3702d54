/*
 * Looks for the device's access point in the Wi-Fi scan results up to 20 times, two seconds apart.
 * On the first hit it sends message 10 with the ScanResult stored under "scan_result". isReady
 * marks a hit. scanCompleted marks the end of the search whether or not anything was found, and
 * checkThread is cleared last.
 */
package com.dorvadex.android.livehome.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;

import com.dorvadex.android.livehome.t.WifiHelper;

class ScanResultTask implements Runnable {

    final BindingActivityHandler owner;

    ScanResultTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        owner.activity.isReady = false;
        owner.activity.scanCompleted = false;
        int i = 20;
        while (!owner.activity.isPaused && i > 0) {
            i--;
            ScanResult scanResult = WifiHelper.getInstance(null).findAvailableScanResult(owner.activity.deviceName);
            // With no hit after all 20 tries, about 40 seconds, the task ends without sending any
            // message.
            if (scanResult == null) {
                if (!owner.activity.isReady)
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                continue;
            }
            owner.activity.isReady = true;
            Message message = new Message();
            message.what = 10;
            Bundle bundle = new Bundle();
            bundle.putParcelable("scan_result", scanResult);
            message.setData(bundle);
            owner.sendMessage(message);
            break;
        }
        owner.activity.scanCompleted = true;
        owner.activity.checkThread = null;
    }
}
