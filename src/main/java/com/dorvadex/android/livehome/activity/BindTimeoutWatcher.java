/*
 * Background loop that checks every 5 seconds how long binding has run since the activity's
 * startTime. Once 120 seconds or more have passed, it zeroes startTime and posts BindOvertimeTask
 * to the UI thread. If startTime is set to zero or below from elsewhere, the loop stops at its
 * next check.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

class BindTimeoutWatcher implements Runnable {

    final BindingActivityHandler owner;

    BindTimeoutWatcher(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        do {
            if (owner.activity.startTime <= 0L)
                break;
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long l;
            if (owner.activity.startTime > 0L) {
                // Integer division truncates, so 119.9 seconds counts as 119 and waits one more
                // 5-second round; startTime set 123 s ago gives 123 and fires.
                l = (System.currentTimeMillis() - owner.activity.startTime) / 1000L;
                Log.v("BindingActivity", (new StringBuilder()).append("Binding timeout : ").append(l).toString());
                if (l >= 120L) {
                    owner.activity.startTime = 0L;
                    owner.activity.runOnUiThread(new BindOvertimeTask(this));
                }
            }
            if (owner.activity.startTime == 0L)
                return;
        } while (true);
    }
}
