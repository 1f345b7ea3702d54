/*
 * Background job that runs the home activity's fetchVersionInfo once.
 */
package com.dorvadex.android.livehome.activity;

class HomeRefreshTask implements Runnable {
    final HomeActivity activity;

    HomeRefreshTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.fetchVersionInfo()) {
        }
    }
}
