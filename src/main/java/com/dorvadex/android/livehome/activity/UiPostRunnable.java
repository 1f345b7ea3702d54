/*
 * Runs on the UI thread only to start the online bar code fetch on a new background thread.
 */
package com.dorvadex.android.livehome.activity;

class UiPostRunnable implements Runnable {
    final BindTypeCheckRunnable task;

    UiPostRunnable(BindTypeCheckRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        new Thread(new OnlineBarCodeFetcher(this)).start();
    }
}
