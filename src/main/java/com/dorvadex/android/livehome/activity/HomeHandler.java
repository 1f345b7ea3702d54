/*
 * Runs on HomeActivity's message loop and turns numeric message codes into UI work. The codes
 * cover request errors, appliance list results, version info, online/offline refresh, a forced
 * upgrade prompt and a push restart. Work that must leave the main thread goes through helpers it
 * creates: a Timer task, a ConnectionWaitRunnable guarded by activity.workerThread, and a
 * PushRestartRunnable thread. Message 10 chains to 11 through activity.messageHandler.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.dialog.DialogFactory;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.ArrayList;
import java.util.Timer;

class HomeHandler extends Handler {
    HomeHandler(HomeActivity homeactivity) {
        activity = homeactivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        // Shows the server's errorInfo text in a dialog. Its OK button logs the user out through
        // LogoutClickListener.
        case REQUEST_ERROR: {
            Bundle bundle = message.getData();
            Dialog dialog = (new AlertDialog.Builder(activity)).setMessage(bundle.getString("errorInfo")).setPositiveButton(R.string.ok, new LogoutClickListener(this)).create();
            if (dialog != null)
                dialog.show();
            break;
        }
        // Appliance list result. The loading indicator is dismissed 1500 ms later from the Timer
        // thread, whether or not the read succeeded.
        case 6: {
            RefreshTimerTask refreshtimertask = new RefreshTimerTask(this);
            (new Timer()).schedule(refreshtimertask, 1500L);
            Bundle bundle2 = message.getData();
            boolean flag = bundle2.getBoolean("read_appliance_success");
            // The grid is disabled while the list is rebuilt and re-enabled after refreshAdapter,
            // so no taps reach a half-updated adapter.
            if (activity.gridView != null)
                activity.gridView.setEnabled(false);
            if (flag)
                if (activity.applianceTypes.size() == 0) {
                    ToastUtil.showToast(activity, R.string.tips_no_any_appliance);
                } else {
                    // Rebuilds the list in a fixed order and drops unknown types. For example,
                    // [hotfan, x, aircon] becomes [aircon, hotfan].
                    ArrayList arraylist2 = new ArrayList();
                    for (String type : new String[]{"norvino", "aircon", "purify", "dehumidifier", "hotfan"})
                        if (activity.applianceTypes.contains(type)) arraylist2.add(type);
                    activity.applianceTypes.clear();
                    activity.applianceTypes.addAll(arraylist2);
                }
            else
                ToastUtil.showToast(activity, bundle2.getString("read_appliance_fail_info"));
            // Runs on both success and failure, so the grid always reflects the current
            // applianceTypes.
            activity.refreshAdapter();
            if (activity.gridView != null)
                activity.gridView.setEnabled(true);
            break;
        }
        case UPDATE_VERSION_NAME:
            activity.loadAppVersionName();
            break;
        // Stores whether version info was read. The two prompt dots are shown only when it was
        // read and noVersionRecord is false.
        case UPDATE_VERSION_FLAG: {
            Bundle bundle1 = message.getData();
            activity.hasVersionInfo = bundle1.getBoolean("read_version_success");
            if (activity.hasVersionInfo) {
                if (!activity.noVersionRecord) {
                    activity.versionPromptDot.setVisibility(View.VISIBLE);
                    activity.homePromptDot.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Reached only when the read failed; the failure text is kept for later display
            // instead of being shown now.
            activity.versionErrorMessage = bundle1.getString("read_version_fail_info");
            break;
        }
        case 9:
            activity.addOnlineTypes();
            activity.refreshAdapter();
            activity.dismissLoading();
            break;
        // Continues to message 11 only if the app is offline or logged in; otherwise it only shows
        // a network error toast.
        case 10:
            if (activity.offline || activity.isLoggedIn()) {
                activity.messageHandler.sendEmptyMessage(11);
                break;
            }
            ToastUtil.showToast(activity, R.string.error_network);
            break;
        case 11:
            if (!activity.offline) {
                // Allows a single polling thread at a time. ConnectionWaitRunnable resets
                // workerThread when it finishes.
                if (activity.workerThread == null) {
                    activity.workerThread = new Thread(new ConnectionWaitRunnable(this));
                    activity.workerThread.start();
                }
                break;
            }
            // Offline path: no fetch is attempted, and the online types are added and shown
            // straight away.
            activity.gridView.setEnabled(true);
            activity.addOnlineTypes();
            activity.refreshAdapter();
            activity.dismissLoading();
            break;
        case 12:
            // Creates the forced-upgrade dialog only once. Repeated message 12s reuse the existing
            // pendingUpgradeDialog.
            if (activity.pendingUpgradeDialog == null)
                activity.pendingUpgradeDialog = DialogFactory.showNonCancelableTipsDialog(activity, activity, activity.getString(R.string.found_force_upgrade_app_version));
            break;
        case 13:
            // Push restart runs on its own thread so the push calls stay off the message loop.
            new Thread(new PushRestartRunnable(this)).start();
            break;
        default:
            break;
        }
    }

    /**
     * Named codes 0, 7 and 8 are dispatched alongside the bare literals 6 and 9 to 13 in the
     * switch above.
     */
    private static final int REQUEST_ERROR = 0;
    private static final int UPDATE_VERSION_FLAG = 8;
    private static final int UPDATE_VERSION_NAME = 7;
    final HomeActivity activity;
}
