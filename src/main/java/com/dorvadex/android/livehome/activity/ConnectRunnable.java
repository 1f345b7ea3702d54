/*
 * Connects the bound appliance service to a device on a worker thread, choosing address and port
 * by connectType. Type 0 passes no address, type 1 uses port 9988, and types 2 and 3 use port
 * 8888. After the attempt it hands the activity handler to the service. activity.moduleThread is
 * cleared on every exit path.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.t.WifiHelper;

class ConnectRunnable implements Runnable {
    final String ip;
    final String deviceId;
    /**
     * Expected to be 0, 1, 2 or 3; any other value skips the connect but still attaches the
     * handler.
     */
    final int connectType;
    final int typeCode;
    final BindingActivity activity;

    ConnectRunnable(BindingActivity activity, String ip, String deviceId, int connectType, int typeCode) {
        this.activity = activity;
        this.ip = ip;
        this.deviceId = deviceId;
        this.connectType = connectType;
        this.typeCode = typeCode;
    }

    @Override
    public void run() {
        // Without a bound service nothing can connect, yet moduleThread is still cleared.
        if (activity.applianceManager == null) {
            activity.moduleThread = null;
            return;
        }

        String targetIp = ip;
        String targetDeviceId = deviceId;

        // For types 3 and 1 a missing ip falls back to the current Wi-Fi gateway address; types 0
        // and 2 keep whatever ip was passed, even null.
        if (3 == connectType && targetIp == null) {
            targetIp = WifiHelper.getInstance(null).getGatewayIp();
            Log.d("BindingActivity", "Get applianceIp : " + targetIp);
        }
        if (1 == connectType && targetIp == null) {
            targetIp = WifiHelper.getInstance(null).getGatewayIp();
            Log.d("BindingActivity", "Get norviNoIp : " + targetIp);
        }

        if (connectType == 0) {
            Log.d("BindingActivity", "Connect CDN ... ");
            // A failed addAppliance is only logged.
            if (!activity.applianceManager.addAppliance(null, null, connectType, false, typeCode, 1, targetDeviceId)) {
                Log.e("BindingActivity", "Connect CDN fail ");
            }
        } else if (1 == connectType) {
            Log.d("BindingActivity", "Connect NorviNo " + targetDeviceId + " " + targetIp + ":9988 ... ");
            if (!activity.applianceManager.addAppliance(targetIp, "9988", connectType, false, typeCode, 1, targetDeviceId)) {
                Log.e("BindingActivity", "Connect NorviNo fail ");
            }
        } else if (2 == connectType) {
            Log.d("BindingActivity", "Connect QCA4004 from LAN " + targetDeviceId + " " + targetIp + ":8888 typecode= " + typeCode + " ... ");
            if (!activity.applianceManager.addAppliance(targetIp, "8888", connectType, false, typeCode, 1, targetDeviceId)) {
                Log.e("BindingActivity", "Connect QCA4004 LAN fail " + targetDeviceId);
            }
        } else if (3 == connectType) {
            Log.d("BindingActivity", "Connect QCA4004 Soft AP " + targetDeviceId + " " + targetIp + ":8888 ... ");
            if (!activity.applianceManager.addAppliance(targetIp, "8888", connectType, false, typeCode, 1, targetDeviceId)) {
                Log.e("BindingActivity", "Connect QCA4004 AP fail ");
            }
        }

        // The handler is attached whether or not the connection attempt succeeded.
        if (activity.applianceManager != null) {
            activity.applianceManager.setHandler(activity.handler);
        }

        activity.moduleThread = null;
    }
}
