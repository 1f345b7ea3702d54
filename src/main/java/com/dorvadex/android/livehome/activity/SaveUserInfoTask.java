/*
 * Sends PersonInfoActivity edits to the server on a background thread. The activity's own account
 * field picks the path: it is classed as phone or email and must pass isValidAccount, otherwise
 * nothing happens. Success is message 0 to resultHandler, and failure goes through
 * sendErrorMessage.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;

class SaveUserInfoTask implements Runnable {
    final PersonInfoActivity activity;

    final String account;

    final String password;

    final String email;

    SaveUserInfoTask(PersonInfoActivity personinfoactivity, String account, String password, String email) {
        super();
        activity = personinfoactivity;
        this.account = account;
        this.password = password;
        this.email = email;
    }

    @Override
    public void run() {
        // These classify activity.account, not the task's account field; the task's fields are
        // used only as the password-change arguments.
        boolean phoneInput = FileUtils.isPhone(activity.account);
        boolean emailInput = FileUtils.isEmail(activity.account);
        if (activity.isValidAccount(activity.account)) {
            UserSession2 userSession = UserSession2.getInstance();

            try {
                // In password mode a failed validatePasswords returns with no message. A phone
                // account fills the first slot with "$" in the second, and any other account goes
                // in the second slot.
                if (activity.changingPassword) {
                    if (activity.validatePasswords(account, password, email)) {
                        if (phoneInput) {
                            userSession.changePassword(activity.account, "$", account, password, email);
                        } else {
                            userSession.changePassword("$", activity.account, account, password, email);
                        }
                    } else {
                        return;
                    }
                } else {
                    // If the account already equals the session's mobile or email, success is
                    // reported with no server call; otherwise the current session password is
                    // resent with empty extra fields.
                    if (phoneInput && activity.account.equals(userSession.getMobile())) {
                        Message.obtain(activity.resultHandler, 0).sendToTarget();
                        return;
                    }
                    if (emailInput && activity.account.equals(userSession.getEmail())) {
                        Message.obtain(activity.resultHandler, 0).sendToTarget();
                        return;
                    }
                    if (phoneInput) {
                        userSession.changePassword(activity.account, "$", userSession.getPassword(), "", "");
                    } else {
                        userSession.changePassword("$", activity.account, userSession.getPassword(), "", "");
                    }
                }
            } catch (Throwable e) {
                activity.sendErrorMessage(e.getMessage());
                return;
            }
            Message.obtain(activity.resultHandler, 0).sendToTarget();
        }
    }

}
