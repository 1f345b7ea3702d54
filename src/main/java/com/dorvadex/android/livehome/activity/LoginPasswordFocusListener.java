/*
 * Shows the password clear icon only while the password field has focus.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    LoginPasswordFocusListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onFocusChange(View view, boolean flag) {
        // Focus gain shows the icon and focus loss hides it. LoginTextWatcher can also hide it
        // while the field is empty.
        if (flag)
            activity.passwordClearImage.setVisibility(View.VISIBLE);
        else
            activity.passwordClearImage.setVisibility(View.GONE);
    }

    final LoginActivity activity;
}
