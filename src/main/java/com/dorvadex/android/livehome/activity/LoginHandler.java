/*
 * Runs on LoginActivity's message loop and drives the login screen through five states: error,
 * success, offline mode, loading finished and server check. Code 4 starts ServerConnectRunnable,
 * which posts 2 (offline) or 3 (reachable) to the activity's messageHandler. Code 3 may start an
 * automatic login, whose result comes back as 0 or 1.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class LoginHandler extends Handler {
    LoginHandler(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        // Restores the enter button in place of the progress indicator so the user can try again,
        // then shows the error text.
        case REQUEST_ERROR: {
            activity.enterButton.setVisibility(View.VISIBLE);
            activity.enterProgress.setVisibility(View.GONE);
            Bundle bundle = message.getData();
            ToastUtil.showToast(activity, bundle.getString("errorInfo"));
            break;
        }
        // Stores the online session (offline off, username, logged in, remember password,
        // password) before leaving for HomeActivity.
        case LOGIN_TO_HOME: {
            activity.settingsStore.setOffline(false);
            activity.settingsStore.setUserName(activity.accountStore.getUsername());
            activity.settingsStore.setLoggedIn(true);
            activity.settingsStore.setUserName(activity.accountStore.getUsername());
            activity.settingsStore.setRememberPassword(true);
            activity.settingsStore.setPassword(activity.accountStore.getPassword());
            Intent intent1 = new Intent();
            // HomeActivity receives getOfflineFromLogin set to true.
            intent1.putExtra("getOfflineFromLogin", true);
            intent1.setClass(activity, com.dorvadex.android.livehome.activity.HomeActivity.class);
            activity.startActivity(intent1);
            // Finishing removes the login screen from the back stack, so back from home does not
            // return to it.
            activity.finish();
            break;
        }
        // Offline (AP) mode: the enter button's label changes and every credential and account
        // control is disabled or hidden.
        case LOGIN_TO_OFFLINE:
            activity.enterProgress.setVisibility(View.GONE);
            activity.enterButton.setVisibility(View.VISIBLE);
            activity.enterButton.setText(R.string.login_mode_ap);
            // Without a stored user id, logged-in is cleared and a dialog offers only to leave.
            // ExitOnClickListener finishes the activity.
            if (activity.settingsStore.getUserId().isEmpty()) {
                activity.settingsStore.setLoggedIn(false);
                // The dialog is skipped while the activity is finishing, since showing it then
                // would have no window to attach to.
                if (!activity.isFinishing())
                    (new AlertDialog.Builder(activity)).setMessage(activity.getString(R.string.Sure_unregister)).setPositiveButton(R.string.ok, new ExitOnClickListener(this)).create().show();
            }
            activity.findViewById(R.id.ib_login_wx).setVisibility(View.GONE);
            activity.findViewById(R.id.ib_login_wb).setVisibility(View.GONE);
            // The stored username is shown read-only because the edit field is disabled just
            // below.
            activity.usernameEdit.setText(activity.settingsStore.getUserName());
            activity.usernameEdit.setEnabled(false);
            activity.passwordEdit.setEnabled(false);
            activity.rememberPasswordCheck.setEnabled(false);
            activity.autoLoginCheck.setEnabled(false);
            activity.registerText.setEnabled(false);
            activity.forgetPasswordText.setEnabled(false);
            activity.findViewById(R.id.login_password_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.login_checkboxk).setVisibility(View.GONE);
            activity.findViewById(R.id.login_register_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.login_forget_password_layout).setVisibility(View.GONE);
            activity.dismissLoadingDialog();
            break;
        // Reached when the server is reachable. If auto-login is stored, it ticks the box, swaps
        // the button for the progress view and logs in at once.
        case DISMISS_LOADING_DIALOG:
            activity.dismissLoadingDialog();
            if (activity.settingsStore.isAutoLogin()) {
                activity.autoLoginCheck.setChecked(true);
                activity.enterButton.setVisibility(View.GONE);
                activity.enterProgress.setVisibility(View.VISIBLE);
                activity.attemptLogin();
            }
            break;
        case CHECK_SERVER_TYPE:
            // Allows one server check at a time. ServerConnectRunnable sets loginThread back to
            // null when it ends.
            if (activity.loginThread == null) {
                activity.loginThread = new Thread(new ServerConnectRunnable(this));
                activity.loginThread.start();
            }
            break;
        default:
            break;
        }
    }

    private static final int CHECK_SERVER_TYPE = 4;
    private static final int DISMISS_LOADING_DIALOG = 3;
    private static final int LOGIN_TO_HOME = 1;
    private static final int LOGIN_TO_OFFLINE = 2;
    private static final int REQUEST_ERROR = 0;
    final LoginActivity activity;
}
