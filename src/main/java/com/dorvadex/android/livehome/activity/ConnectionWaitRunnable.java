/*
 * Retries fetchApplianceList on a background thread up to ten times and, if every attempt fails,
 * posts a network error to the UI thread. HomeHandler starts it for message 11 only while
 * activity.workerThread is null. run clears that field when it ends, so a later message 11 can
 * start a new attempt.
 */
package com.dorvadex.android.livehome.activity;

class ConnectionWaitRunnable implements Runnable {
    ConnectionWaitRunnable(HomeHandler homehandler) {
        handler = homehandler;
    }

    public void run() {
        int j = 0;
        int i = 10;
        boolean flag = false;
        // up to ten attempts, two seconds apart
        while (true) {
            if (i <= 0) {
                j = i;
                break;
            }
            // Once a fetch has succeeded, flag stays true and no further fetch is made; the check
            // below then leaves the loop.
            if (!flag)
                flag = handler.activity.fetchApplianceList();
            if (flag)
                break;
            // Counts down only after a failure. The tenth failure still sleeps two seconds, then
            // brings i to 0 so the next pass exits.
            i--;
            try {
                Thread.sleep(2000L);
            }
            catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }

        // Posted through runOnUiThread because NetworkErrorRunnable touches views and shows a
        // toast.
        if (j == 0 && !flag)
            handler.activity.runOnUiThread(new NetworkErrorRunnable(this));
        // Cleared on both the success and failure paths, so HomeHandler's null check lets the next
        // message 11 start a fresh thread.
        handler.activity.workerThread = null;
    }

    final HomeHandler handler;
}
