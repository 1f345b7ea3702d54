/*
 * Live validation for the registration form, with one watcher per field and fieldId naming the
 * EditText it watches. On every change it rereads that field from RegisterActivity, checks it with
 * the matching FileUtils rule and sets the field's icon. The icon is visible only for non-empty
 * text that fails the check, and hidden for empty or valid input.
 */
package com.dorvadex.android.livehome.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.FileUtils;

class RegisterInputWatcher implements TextWatcher {

	/**
	 * Resource id of the watched field; an id that matches none of the four cases makes every
	 * change a no-op.
	 */
	private int fieldId = 0;
	final RegisterActivity activity;
	
	public RegisterInputWatcher(RegisterActivity registeractivity, int fieldId) {
		activity = registeractivity;
		this.fieldId = fieldId;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The text is read from the activity's field, not from s, so this watcher must be attached
		// to the EditText whose id it was given.
		switch (fieldId) {
        case R.id.register_username_edit:
        	String name = activity.usernameEdit.getText().toString();
        	if (name != null && !"".equals(name)) {
        		boolean isValid = FileUtils.isValidUserName(name);
        		if (isValid) {
        			activity.usernameClearIcon.setVisibility(View.GONE);
        		} else {
        			activity.usernameClearIcon.setVisibility(View.VISIBLE);
        		}
			} else {
    			activity.usernameClearIcon.setVisibility(View.GONE);
    		}
        	break;


        case R.id.register_password_edit:
        	String password = activity.passwordEdit.getText().toString();
        	if (password != null && !"".equals(password)) {
        		boolean isValid = FileUtils.isValidPassword(password);
        		if (isValid) {
        			activity.passwordClearIcon.setVisibility(View.GONE);
        		} else {
        			activity.passwordClearIcon.setVisibility(View.VISIBLE);
        		}
			} else {
    			activity.passwordClearIcon.setVisibility(View.GONE);
    		}
            break;


        // The confirmation is checked only against the password format rule; whether it equals the
        // password is not tested here.
        case R.id.register_confirm_password_edit:
        	String confirmPassword = activity.confirmPasswordEdit.getText().toString();
        	if (confirmPassword != null && !"".equals(confirmPassword)) {
        		boolean isValid = FileUtils.isValidPassword(confirmPassword);
        		if (isValid) {
        			activity.confirmPasswordClearIcon.setVisibility(View.GONE);
        		} else {
        			activity.confirmPasswordClearIcon.setVisibility(View.VISIBLE);
        		}
			} else {
				activity.confirmPasswordClearIcon.setVisibility(View.GONE);
    		}
            break;


        case R.id.register_phone_email_edit:
        	String phoneEmail = activity.phoneEmailEdit.getText().toString();
        	if (phoneEmail != null && !"".equals(phoneEmail)) {
        		// Either a valid email or a valid phone number passes, so the icon appears only
        		// when the text is neither.
        		boolean isValid = FileUtils.isEmail(phoneEmail) || FileUtils.isPhone(phoneEmail);
        		if (isValid) {
        			activity.phoneEmailClearIcon.setVisibility(View.GONE);
        		} else {
        			activity.phoneEmailClearIcon.setVisibility(View.VISIBLE);
        		}
			} else {
				activity.phoneEmailClearIcon.setVisibility(View.GONE);
    		}
            break;


        default:
            break;
		}
	}

}
