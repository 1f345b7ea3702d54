/*
 * Checking the watched button forces the remember-password box on as well.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.CompoundButton;

class LoginRememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    LoginRememberCheckListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Only the checked case acts, so unchecking the watched button leaves remember-password as
        // it is.
        if (flag)
            activity.rememberPasswordCheck.setChecked(true);
    }

    final LoginActivity activity;
}
