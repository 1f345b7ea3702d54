/*
 * Checks on a background thread whether the portal server can be reached and tells LoginActivity
 * which mode to enter. It first leaves the device's Wi-Fi if connected, then probes the host's
 * port 7 and then the server port. It posts 2 (offline) or 3 (online) to messageHandler.
 * LoginHandler starts it for code 4 and relies on loginThread being reset here afterwards.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.t.WifiHelper;

import java.net.MalformedURLException;
import java.net.URL;

class ServerConnectRunnable implements Runnable {
    ServerConnectRunnable(LoginHandler loginhandler) {
        handler = loginhandler;
    }

    public void run() {
        // Reset first so a previous offline result does not carry over; it turns true only when
        // both probes fail.
        handler.activity.offlineMode = false;
        try {
            URL url = new URL("http://portal.example:6819/PortalServer/Server");
            String s = url.getHost();
            int i = url.getPort();
            int j = 10;
            // At most ten passes of disconnect-and-wait, so up to about 30 seconds before probing
            // starts even if the device link persists.
            while (WifiHelper.getInstance((Context) null).isConnectedToDevice() && j > 0) {
                j--;
                WifiHelper.getInstance((Context) null).disconnectIfDevice();
                try {
                    Thread.sleep(3000L);
                }
                catch (InterruptedException interruptedexception0) {
                    interruptedexception0.printStackTrace();
                }
            }

            // port 7 first, then the server port itself
            Log.v("LoginActivity", (new StringBuilder("try to connect ")).append(s).append(":7").toString());
            // The first probe uses a 2000 ms timeout. The server-port probe runs only if it fails
            // and gets 3000 ms.
            if (ToastUtil.isReachable(s, 2000)) {
                Log.i("LoginActivity", (new StringBuilder("connect ")).append(s).append(":7 succeed !").toString());
            } else {
                Log.w("LoginActivity", (new StringBuilder("connect ")).append(s).append(":7 fail !").toString());
                Log.v("LoginActivity", (new StringBuilder("try to connect ")).append(s).append(":").append(i).toString());
                if (ToastUtil.isPortReachable(s, i, 3000)) {
                    Log.i("LoginActivity", (new StringBuilder("connect ")).append(s).append(":").append(i).append(" succeed !").toString());
                } else {
                    Log.w("LoginActivity", (new StringBuilder("connect ")).append(s).append(":").append(i).append(" fail !").toString());
                    handler.activity.offlineMode = true;
                }
            }
            // Code 2 switches the login screen to offline mode. Code 3 dismisses the loading
            // dialog and may start auto-login.
            if (handler.activity.offlineMode) {
                new Bundle();
                Message message = Message.obtain(handler.activity.messageHandler, 2);
                message.sendToTarget();
            } else {
                new Bundle();
                Message message = Message.obtain(handler.activity.messageHandler, 3);
                message.sendToTarget();
            }
        }
        catch (MalformedURLException exception1) {
            exception1.printStackTrace();
        }
        // Cleared on every path, including the parse failure, so LoginHandler can start another
        // check.
        handler.activity.loginThread = null;
    }

    final LoginHandler handler;
}
