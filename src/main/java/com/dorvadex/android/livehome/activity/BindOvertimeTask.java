/*
 * Runs on the UI thread once BindTimeoutWatcher sees 120 seconds pass. It stops any running device
 * search, marks the activity paused so the worker loops exit at their next check, and switches the
 * screen to layout 6.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindOvertimeTask implements Runnable {

    final BindTimeoutWatcher watcher;

    BindOvertimeTask(BindTimeoutWatcher timeoutWatcher) {
        watcher = timeoutWatcher;
    }

    @Override
    public void run() {
        Log.e("BindingActivity", "bind overtime");
        if (watcher.owner.activity.deviceSearchTask != null) {
            watcher.owner.activity.deviceSearchTask.paused = true;
            watcher.owner.activity.deviceSearchTask = null;
        }
        watcher.owner.activity.isPaused = true;
        watcher.owner.activity.setLayout(6);
    }
}
