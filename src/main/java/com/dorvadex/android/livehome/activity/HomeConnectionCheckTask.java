/*
 * Startup job for the home screen that decides whether the user must log in again. Unless the
 * activity came offline from login, it checks for a network and probes the portal host, first with
 * a 2000 ms check and then on the URL's port with 3000 ms; if all of that fails, it sets
 * needsLogin. It then marks data as loaded and starts the device service. If login is still
 * allowed, it logs in with the stored credentials and queues messages 7 and 13. Finally it either
 * opens LoginActivity and finishes, or sends message 10.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 检测连接情况并尝试自动登录
 */
class HomeConnectionCheckTask implements Runnable {
    final HomeActivity activity;

    HomeConnectionCheckTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.offlineFromLogin) {

            String url = "http://portal.example:6819/PortalServer/Server";
            try {
                URL urlInstance = new URL(url);
                String host = urlInstance.getHost();
                // getPort returns -1 for a URL that gives no explicit port.
                int port = urlInstance.getPort();

                // With neither Wi-Fi nor mobile data, login is forced without any probe.
                if (!WifiHelper.getInstance((Context) null).isWifiEnabled() && !WifiHelper.getInstance((Context) null).isMobileConnected()) {
                    activity.needsLogin = true;// 没有连接wifi也没有连接移动网络
                } else {
                    Log.v("HomeActivity", "try to connect " + host + ":7");
                    if (!ToastUtil.canConnect(host, 2000)) {
                        Log.w("HomeActivity", "connect " + host + ":7 fail !");

                        Log.v("HomeActivity", "try to connect " + host + ":" + port);
                        // The port probe runs only when the first check fails, so success at
                        // either step leaves needsLogin unchanged.
                        if (!ToastUtil.canConnect(host, port, 3000)) {
                            Log.w("HomeActivity", "connect " + host + ":" + port + " fail !");
                            activity.needsLogin = true;// wifi和移动网络都连接不到portal服务器
                        } else {
                            Log.i("HomeActivity", "connect " + host + ":" + port + " succeed !");
                        }
                    } else {
                        Log.i("HomeActivity", "connect " + host + ":7 succeed !");
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // These steps run even when login will be forced, so this task always starts the device
        // service.
        activity.dataLoaded = true;
        activity.shouldRefresh = true;
        activity.startDeviceService();

        if (!activity.needsLogin) {
            // try to login
            SettingsStore settings = new SettingsStore(activity);
            try {
                activity.portalClient =
                        UserSession2.init(settings.getUserName(), settings.getPassword(),
                                "http://portal.example:6819/PortalServer/Server");
            } catch (Throwable e) {
                e.printStackTrace();
                // Only host-resolution and wrong-password failures send an error message, but
                // every failure here forces login.
                if (e.getMessage() != null && e.getMessage().indexOf("Unable to resolve host") > 0) {
                    activity.sendErrorMessage(activity.getString(R.string.loginfail_string));
                } else if (e.getMessage() != null && e.getMessage().indexOf(activity.getString(R.string.login_fail)) >= 0) {
                    String message = activity.getResources().getString(R.string.login_password_error);
                    activity.sendErrorMessage(message);
                }

                activity.needsLogin = true;
            }

            // Messages 7 and 13 are queued 1000 ms and 1500 ms later, even when the login has just
            // failed.
            activity.messageHandler.sendEmptyMessageDelayed(7, 1000);
            activity.messageHandler.sendEmptyMessageDelayed(13, 1500);
        }

        if (activity.needsLogin) {
            // force to login
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.messageHandler.sendEmptyMessage(10);
        }

    }

}
