/*
 * Keeps the login screen's auto-login option consistent: when the watched button is unchecked,
 * auto-login is unchecked too.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.CompoundButton;

class LoginAutoLoginUncheckListener implements CompoundButton.OnCheckedChangeListener {
    LoginAutoLoginUncheckListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Only the unchecked case acts, so checking the watched button never turns auto-login on.
        if (!flag)
            activity.autoLoginCheck.setChecked(false);
    }

    final LoginActivity activity;
}
