/*
 * Thread that polls the LAN device scanner again and again while binding runs. Each round it
 * rebuilds foundDevices as an SSID-to-IP map and hands it to the activity. It then starts module
 * configuration for devices the appliance manager doesn't know yet and notifies the handler with
 * message 38. The activity's multicast lock is held for the whole run, and needsRefresh is set on
 * exit. Either pause() or the activity's isPaused flag ends the thread at the next round.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;

import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.u.DeviceScanner;
import com.dorvadex.android.livehome.model.DeviceEntry;

import java.util.Enumeration;
import java.util.Hashtable;

class DeviceDiscoveryThread extends Thread {

    final BindingActivity activity;
    /**
     * volatile because pause() runs on a different thread from the loop that reads the flag.
     */
    public volatile boolean paused;
    public BindingActivityHandler handler;

    public DeviceDiscoveryThread(BindingActivity bindingActivity, BindingActivityHandler handler) {
        super();
        paused = false;
        activity = bindingActivity;
        this.handler = handler;
    }

    public void pause() {
        paused = true;
        AppStateUtil.cancelDiscovery();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    public void startDiscovery() {
        paused = false;
        activity.progressBar.setVisibility(View.VISIBLE);
        // A Thread can be started only once, so after a pause a new instance is needed to search
        // again.
        super.start();
    }

    @Override
    public void run() {
        Log.d("BindingActivity", "Start devDiscovery list ...");
        // Taken at start, so the first scanner restart comes after about 20 seconds of 3-second
        // rounds, roughly on the eighth round.
        Long lastRestart = Long.valueOf(System.currentTimeMillis());
        if (activity.multicastLock != null)
            activity.multicastLock.acquire();
        do {
            if (activity.isPaused || paused)
                break;
            // Cleared each round, so devices that drop out of the scanner's table also drop out of
            // the map.
            activity.foundDevices.clear();
            activity.isScanning = false;
            Hashtable hashtable;
            try {
                hashtable = DeviceScanner.getInstance().getDeviceTable();
                if (hashtable != null) {
                    Enumeration enumeration = hashtable.keys();
                    while (enumeration.hasMoreElements()) {
                        String s = (String) enumeration.nextElement();
                        Hashtable device = (Hashtable) hashtable.get(s);
                        // The first device seen for an SSID wins; a later entry with the same SSID
                        // does not overwrite its IP.
                        if (device != null && !activity.foundDevices.containsKey(device.get("ssid")))
                            activity.foundDevices.put((String) device.get("ssid"), (String) device.get("ip"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When nothing is found, norviNoDevices is emptied too, so the loop below configures
            // nothing this round.
            if (activity.foundDevices == null || activity.foundDevices.isEmpty()) {
                activity.norviNoDevices.clear();
            } else {
                activity.refreshFoundDevices(activity.foundDevices);
                activity.isScanning = true;
            }
            int j = 0;
            do {
                if (j >= activity.norviNoDevices.size())
                    break;
                DeviceEntry entry = (DeviceEntry) activity.norviNoDevices.get(j);
                String ssid = entry.getSsid();
                // Configuration starts only when a manager exists, it has no appliance for this
                // SSID, and the SSID lacks "CMD-W01-". It is started again each round until the
                // manager lists the device.
                if (activity.applianceManager != null && activity.applianceManager.getAppliance(ssid) == null && !ssid.contains("CMD-W01-"))
                    activity.startConfigModuleThread(2, ssid, entry.getIp(), 0);
                j++;
            } while (true);
            handler.sendEmptyMessage(38);
            // restart the LAN search every 20 seconds
            if (System.currentTimeMillis() - lastRestart.longValue() > 20000L) {
                lastRestart = Long.valueOf(System.currentTimeMillis());
                DeviceScanner.getInstance().stop();
                DeviceScanner.getInstance().start(0x2710);
            }
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        if (activity.multicastLock != null)
            activity.multicastLock.release();
        activity.needsRefresh = true;
    }
}
