/*
 * Looks up product info for applianceId through the user session and copies its "pro_code" value
 * into applianceModel. BindTypeCheckRunnable polls that field in mode 2.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

class OnlineBarCodeFetcher implements Runnable {
    final UiPostRunnable task;

    OnlineBarCodeFetcher(UiPostRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            HashMap productInfo = task.task.activity.networkMonitor.loadProductInfo(task.task.activity.applianceId);
            String barCode = null;

            if (productInfo != null) {
                barCode = (String) productInfo.get("pro_code");
            }

            // An applianceModel filled in meanwhile is kept. Any error, including a null
            // networkMonitor, is only printed.
            if (barCode != null && TextUtils.isEmpty(task.task.activity.applianceModel)) {
                Log.i("BindingActivity", "get barCode online = " + barCode);
                task.task.activity.applianceModel = barCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
