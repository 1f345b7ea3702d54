/*
 * Handles the password reset results on the UI thread. Message 0 shows the error text from the
 * bundle and hides the progress bar. Message 1 hides the progress bar and shows a centered
 * RememberPasswordDialog filled with ForgotPasswordActivity.resetPassword.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.dialog.RememberPasswordDialog;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * 处理忘记密码的消息
 *
 */
class ForgotPasswordHandler extends Handler {
    final ForgotPasswordActivity activity;

    ForgotPasswordHandler(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Any other message code falls through the switch with no effect.
            case 0:
                Bundle data = msg.getData();
                String errorInfo = data.getString("reset_password_error_info");
                ToastUtil.show(activity, errorInfo);
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 1:
                activity.progressBar.setVisibility(View.GONE);
                activity.networkClient = new RememberPasswordDialog(activity, activity,
                        R.style.RememberPasswordDialog);
                // Every success message builds a new dialog, which replaces the one previously
                // held in networkClient.
                activity.networkClient.setResult(ForgotPasswordActivity.resetPassword);
                activity.networkClient.getWindow().setGravity(android.view.Gravity.CENTER);

                activity.networkClient.show();
                break;

        }
    }
}
