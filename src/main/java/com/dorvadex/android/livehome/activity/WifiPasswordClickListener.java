/*
 * Accepts the Wi-Fi password typed for binding and stores it in the static savedPassword. Once it
 * has at least six characters, it hides the keyboard and moves to layout 2.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

class WifiPasswordClickListener implements View.OnClickListener {
    final BindingActivity activity;

    WifiPasswordClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isPaused = false;
        // The password is stored before validation, so a rejected short value still replaces the
        // previous one; isPaused is cleared on every click.
        BindingActivity.savedPassword = activity.passwordInput.getText().toString();

        if (BindingActivity.savedPassword == null) {
            ToastUtil.show(activity, R.string.bind_input_wifi_password, Toast.LENGTH_SHORT);
        } else if (BindingActivity.savedPassword.length() < 6) {
            ToastUtil.show(activity, R.string.bind_input_wifi_password, Toast.LENGTH_SHORT);
        } else {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            activity.setLayout(2);
        }
    }
}
