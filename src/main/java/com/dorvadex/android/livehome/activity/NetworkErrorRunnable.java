/*
 * UI-thread half of ConnectionWaitRunnable's failure path: stops the loading indicator, redraws
 * the grid with what is known and shows a network error toast.
 */
package com.dorvadex.android.livehome.activity;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class NetworkErrorRunnable implements Runnable {
    NetworkErrorRunnable(ConnectionWaitRunnable connectionwaitrunnable) {
        waiter = connectionwaitrunnable;
    }

    public void run() {
        // Reaches the activity through the waiter's handler; it holds no reference of its own.
        waiter.handler.activity.dismissLoading();
        waiter.handler.activity.refreshAdapter();
        ToastUtil.showToast(waiter.handler.activity, R.string.error_network);
    }

    final ConnectionWaitRunnable waiter;
}
