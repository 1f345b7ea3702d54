/*
 * Watches one login field chosen by the view id given at construction and hides that field's clear
 * icon once its text becomes empty.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sd.android.livehome.R;

class LoginTextWatcher implements TextWatcher {
    public LoginTextWatcher(LoginActivity loginactivity, int i) {
        activity = loginactivity;
        viewId = 0;
        // viewId selects which field's text and icon onTextChanged checks.
        viewId = i;
    }

    public void afterTextChanged(Editable editable) { }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

    /**
     * Only hides the icon. Showing it again is left to the focus listeners.
     */
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        switch (viewId) {
        case R.id.login_username_edit: {
            String username = activity.usernameEdit.getText().toString();
            // Typing into an empty field does not show the icon here, so it stays hidden until
            // focus changes.
            if (username == null || "".equals(username))
                activity.usernameClearImage.setVisibility(View.GONE);
            break;
        }
        case R.id.login_password_edit: {
            String password = activity.passwordEdit.getText().toString();
            if (password == null || "".equals(password))
                activity.passwordClearImage.setVisibility(View.GONE);
            break;
        }
        default:
            break;
        }
    }

    private int viewId;
    final LoginActivity activity;
}
