/*
 * Text watcher bound to one input field, chosen by fieldId, that shows or hides that field's clear
 * button as the user types. For the username field the button hides when ValidateUtil accepts the
 * name; for the phone field it hides when the text is a valid mobile number or email. In every
 * other case the button shows.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ValidateUtil;

/**
 * 文本框输入发生变化的监听类
 */
class ForgotPasswordTextWatcher implements TextWatcher {
    final ForgotPasswordActivity activity;

    /**
     * Layout id of the watched field; an id that matches neither case makes onTextChanged do
     * nothing.
     */
    private int fieldId = 0;

    public ForgotPasswordTextWatcher(ForgotPasswordActivity activity, int fieldId) {
        this.activity = activity;
        this.fieldId = fieldId;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (fieldId) {
            case R.id.forgetpassword_username_edit:
                // The text is read from the activity's field rather than from s, so this watcher
                // must be attached to that same field.
                String userName = activity.usernameEdit.getText().toString();
                if (userName == null || "".equals(userName)) {
                    activity.usernameClear.setVisibility(View.GONE);
                }
                // This check runs after the empty-text check, so its result decides the final
                // visibility; for example, text that fails isUsername leaves the button visible.
                if (ValidateUtil.isUsername(userName)) {
                    activity.usernameClear.setVisibility(View.GONE);
                } else {
                    activity.usernameClear.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.forgetpassword_cellphone_edit:
                String cellphone = activity.cellphoneEdit.getText().toString();

                if (cellphone == null || "".equals(cellphone)) {
                    activity.cellphoneClear.setVisibility(View.GONE);
                }
                if (ValidateUtil.isMobile(cellphone) || ValidateUtil.isEmail(cellphone)) {
                    activity.cellphoneClear.setVisibility(View.GONE);
                } else {
                    activity.cellphoneClear.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
