/*
 * Timer task that dismisses HomeActivity's loading indicator. HomeHandler schedules it 1500 ms
 * after an appliance list result.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    RefreshTimerTask(HomeHandler homehandler) {
        activity = homehandler;
    }

    /**
     * Runs on the Timer's own thread. The field named activity holds the HomeHandler, hence the
     * double dereference.
     */
    public void run() { activity.activity.dismissLoading(); }

    final HomeHandler activity;
}
