/*
 * Background work that reports a bar code check to the activity handler, chosen by mode. Mode 1
 * derives a bind type from the first 14 characters of applianceModel and compares it with
 * defaultBindType. Mode 2 starts an online bar code lookup and polls applianceModel until it
 * arrives or seven tries pass. Both report only while the loading dialog is still showing.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;

import com.dorvadex.android.livehome.session.DeviceIdCodec;
import com.dorvadex.android.livehome.session.UserSession2;

class BindTypeCheckRunnable implements Runnable {
    final BindingActivity activity;
    final int mode;

    BindTypeCheckRunnable(BindingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        String bindType = null;

        if (mode == 1) {
            if (UserSession2.getInstance() != null) {
                try {
                    // Any exception leaves bindType null, so the check still reaches the handler
                    // message below.
                    bindType = DeviceIdCodec.getBindType(activity.applianceModel.substring(0, 14));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (mode == 2) {
            if (activity.networkMonitor != null) {
                // The fetch is started via the UI thread, which spawns its own thread, so this
                // loop can poll applianceModel while that thread fills it in.
                activity.runOnUiThread(new UiPostRunnable(this));
                int attempts = 7;

                // Wait up to seven seconds for the bar code fetched online.
                while (attempts-- > 0 && TextUtils.isEmpty(activity.applianceModel)) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // If the user has dismissed the loading dialog, the result is dropped and no message is
        // sent.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            if (mode == 1) {
                if (bindType != null) {
                    // Both branches accept the bar code when its type matches defaultBindType,
                    // whether rebinding or not. A mismatch clears isCheckingBarCode, and a null
                    // bindType leaves the flags untouched.
                    if (activity.defaultBindType != null && activity.defaultBindType.equals(bindType) && !activity.isRebinding) {
                        activity.isCheckingBarCode = true;
                        activity.applianceType = bindType;
                    } else if (activity.defaultBindType != null && activity.defaultBindType.equals(bindType) && activity.isRebinding) {
                        activity.isCheckingBarCode = true;
                        activity.applianceType = bindType;
                    } else {
                        activity.isCheckingBarCode = false;
                    }
                }
                activity.handler.sendEmptyMessage(39);
            } else if (mode == 2) {
                activity.handler.sendEmptyMessage(40);
            }
        }
    }
}
