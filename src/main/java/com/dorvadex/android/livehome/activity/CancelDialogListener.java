/*
 * Handles the user cancelling the loading dialog, with behaviour chosen by the activity's current
 * step; steps other than 1 and 2 only log.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.util.Log;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final BindingActivity activity;

    CancelDialogListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.v("BindingActivity", "onCancel !");

        if (1 == activity.step) {
            activity.isPaused = true;
            activity.dismissLoading();
        } else if (2 == activity.step) {
            activity.dismissLoading();
            // For step 2 the two handler messages go out in this order, and startTime restarts
            // from the moment of cancelling.
            activity.handler.sendEmptyMessage(37);
            activity.handler.sendEmptyMessage(36);
            activity.startTime = System.currentTimeMillis();
        }
    }
}
