/*
 * Restarts the push service for the logged-in user on a background thread started by HomeHandler
 * for message 13. Work is stopped first, the username is stored in PushSettings, then startWork is
 * called with the API key resource.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.pushinfo.PushSettings;

class PushRestartRunnable implements Runnable {
    PushRestartRunnable(HomeHandler homehandler) {
        handler = homehandler;
    }

    public void run() {
        // Does nothing unless the user is logged in and push is enabled in userPrefs.
        if (handler.activity.userPrefs.isLoggedIn() && handler.activity.userPrefs.isPushEnabled()) {
            PushManager.stopWork(handler.activity.getApplicationContext());
            Log.d("HomeActivity", "PushManager.stopWork <-");
            // Set between stop and start so the restarted service runs with the current user's
            // name.
            PushSettings.setUserName(handler.activity.userPrefs.getUserName());
            Log.d("HomeActivity", "PushManager.startWork ->");
            PushManager.startWork(handler.activity.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, handler.activity.getResources().getString(R.string.api_key));
        }
    }

    final HomeHandler handler;
}
