/*
 * Performs the network login off the UI thread. It replaces any current UserSession2 with one
 * built from the given account and password, and copies profile details into settingsStore. It
 * then hands the user id to loadConfig, and reports every failure through
 * activity.sendErrorMessage.
 */
package com.dorvadex.android.livehome.activity;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.session.UserSession2;

class LoginRequestRunnable implements Runnable {
    LoginRequestRunnable(LoginActivity loginactivity, String account, String password) {
        activity = loginactivity;
        this.account = account;
        this.password = password;
    }

    public void run() {
        try {
            // Clears the previous singleton session first so state from another account does not
            // survive into the new one.
            if (UserSession2.getInstance() != null)
                UserSession2.getInstance().clear();
            UserSession2 usersession2 = UserSession2.init(account, password, "http://portal.example:6819/PortalServer/Server");
            activity.settingsStore.setUserName(activity.accountStore.getUsername());
            // Mobile and email are written only when non-empty, so a blank value from the server
            // never overwrites a stored one.
            if (usersession2.getMobile() != null && !"".equals(usersession2.getMobile()))
                activity.settingsStore.setMobile(usersession2.getMobile());
            if (usersession2.getEmail() != null && !"".equals(usersession2.getEmail()))
                activity.settingsStore.setEmail(usersession2.getEmail());
            activity.loadConfig(usersession2.getUserId());
        }
        catch (Throwable throwable) {
            // indexOf must be greater than 0, so the text must appear after some prefix. For
            // example, "java.net.UnknownHostException: Unable to resolve host" matches. Anything
            // else is passed on as the raw message, which may be null.
            if (throwable.getMessage() != null && throwable.getMessage().indexOf("Unable to resolve host") > 0)
                activity.sendErrorMessage(activity.getString(R.string.loginfail_string));
            else
                activity.sendErrorMessage(throwable.getMessage());
        }
    }

    final String account;
    final String password;
    final LoginActivity activity;
}
