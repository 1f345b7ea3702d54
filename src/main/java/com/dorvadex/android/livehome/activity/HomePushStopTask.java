/*
 * Stops push delivery: it stops the PushManager work on the application context, then unregisters
 * the stored user name through PushInfoManager.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dorvadex.android.livehome.pushinfo.PushInfoManager;

class HomePushStopTask implements Runnable {
    final HomeActivity activity;

    HomePushStopTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Push: unregister
        Log.d("HomeActivity", "PushManager.stopWork <-");
        PushManager.stopWork(activity.getApplicationContext());

        PushInfoManager.unregister(activity.userPrefs.getUserName());
    }

}
