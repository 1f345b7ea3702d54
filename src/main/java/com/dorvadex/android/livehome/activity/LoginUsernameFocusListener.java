/*
 * Shows the username clear icon only while the username field has focus.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

class LoginUsernameFocusListener implements View.OnFocusChangeListener {
    LoginUsernameFocusListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    public void onFocusChange(View view, boolean flag) {
        // LoginTextWatcher may also hide the icon while the field is empty, even if it still has
        // focus.
        if (flag)
            activity.usernameClearImage.setVisibility(View.VISIBLE);
        else
            activity.usernameClearImage.setVisibility(View.GONE);
    }

    final LoginActivity activity;
}
