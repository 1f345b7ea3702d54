/*
 * Shows and edits the signed-in account's details. onCreate loads SettingsStore and the
 * UserSession2 singleton, wires the views and fills the account and contact fields. onClick
 * toggles edit mode and the password section. The enter button collects the contact text and the
 * three passwords and hands them to SaveUserInfoTask on a new thread. The validation helpers
 * report failures as numbered messages to validationHandler, and sendErrorMessage posts text to
 * resultHandler.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;

public class PersonInfoActivity extends Activity implements OnClickListener {
    private Intent intent = null;

    private RelativeLayout backLayout = null;
    private TextView editorText = null;
    private EditText accountEdit = null;
    private EditText mobileEmailEdit = null;

    private EditText oldPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText confirmPasswordEdit = null;

    private RelativeLayout changePasswordLayout = null;
    private RelativeLayout oldPasswordLayout = null;
    private RelativeLayout newPasswordLayout = null;
    private RelativeLayout confirmPasswordLayout = null;
    private Button enterButton = null;

    /**
     * True while the old, new and confirm password rows are shown.
     */
    boolean changingPassword = false;

    private TextView changePasswordText = null;
    SettingsStore settingsStore = null;
    private UserSession2 userSession;

    /**
     * Copy of the contact text taken at submit time.
     */
    String savedAccount = null;
    Handler resultHandler = new PersonInfoHandler(this);

    private Handler validationHandler = new PasswordErrorHandler(this);
    String account;

    /**
     * Accepts the text if FileUtils recognizes it as a mobile number or an email address. On
     * failure it sends the error text as message 7 to resultHandler and message 6 to
     * validationHandler, then returns false.
     */
    final boolean isValidAccount(String userAccount) {
        boolean b = (FileUtils.isMobileNumber(userAccount))
                || (FileUtils.isEmailAddress(userAccount));
        if (!b) {
            this.sendErrorMessage(this
                    .getString(R.string.error_invalid_user_email));
            Message.obtain(this.validationHandler, 6).sendToTarget();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The checks stop at the first failure and post one code to validationHandler: 2 for the old
     * password, 3 for the new one, 4 for the confirmation, and 5 when the new password and its
     * confirmation differ. For example, a valid old password with a new password rejected by
     * isValidPassword posts 3 and never compares the two new fields.
     */
    final boolean validatePasswords(String oldPassword, String newPassword,
                                    String confirmPassword) {
        if (!FileUtils.isValidPassword(oldPassword)) {
            Message.obtain(this.validationHandler, 2).sendToTarget();
            return false;
        } else if (!FileUtils.isValidPassword(newPassword)) {
            Message.obtain(this.validationHandler, 3).sendToTarget();
            return false;
        } else if (!FileUtils.isValidPassword(confirmPassword)) {
            Message.obtain(this.validationHandler, 4).sendToTarget();
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            Message.obtain(this.validationHandler, 5).sendToTarget();
            return false;
        } else {
            return true;
        }
    }

    /**
     * WeChat accounts show the session user name, and others show the stored username. The contact
     * field takes the mobile number first and is then overwritten by the email when both are
     * stored, so the email wins.
     */
    private void fillAccountInfo() {
        String mobile = settingsStore.getMobile();
        String email = settingsStore.getEmail();
        String username = settingsStore.getUsername();
        if ("WEIXIN".equals(userSession.getUserType())) {
            accountEdit.setText(userSession.getUserName());
        } else {
            accountEdit.setText(username);
        }
        if (mobile != null && !"".equals(mobile)) {
            mobileEmailEdit.setText(mobile);
        }
        if (email != null && !"".equals(email)) {
            mobileEmailEdit.setText(email);
        }
    }

    /**
     * Packs the text under "register_error" in message 7 of resultHandler, so a worker thread can
     * call it.
     */
    final void sendErrorMessage(String errorMessage) {
        Bundle props = new Bundle();
        props.putString("register_error", errorMessage);
        Message msg = Message.obtain(resultHandler, 7);
        msg.setData(props);
        msg.sendToTarget();
    }

    /**
     * Reads the contact text and the three password fields on the main thread and passes the
     * passwords to SaveUserInfoTask, which runs on a new thread. At that point account and
     * savedAccount both hold the contact text.
     */
    private void submitChanges() {
        this.account = mobileEmailEdit.getText().toString();

        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        savedAccount = account;
        new Thread(new SaveUserInfoTask(this, oldPassword, newPassword,
                confirmPassword)).start();
    }

    /**
     * Each row, the two text fields and the enter button get this activity as their click
     * listener; the three password fields do not.
     */
    public void initViews() {
        changePasswordText = (TextView) findViewById(R.id.personinfo_change_password_text);
        backLayout = (RelativeLayout) findViewById(R.id.personinfo_back_layout);
        backLayout.setOnClickListener(this);
        editorText = (TextView) findViewById(R.id.personinfo_editor_text);
        editorText.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.personinfo_account_edit);
        accountEdit.setOnClickListener(this);
        mobileEmailEdit = (EditText) findViewById(R.id.personinfo_mobile_email_edit);
        mobileEmailEdit.setOnClickListener(this);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.personinfo_change_password_layout);
        changePasswordLayout.setOnClickListener(this);
        oldPasswordLayout = (RelativeLayout) findViewById(R.id.personinfo_old_password_layout);
        oldPasswordLayout.setOnClickListener(this);
        newPasswordLayout = (RelativeLayout) findViewById(R.id.personinfo_new_password_layout);
        newPasswordLayout.setOnClickListener(this);
        confirmPasswordLayout = (RelativeLayout) findViewById(R.id.personinfo_confirm_password_layout);
        confirmPasswordLayout.setOnClickListener(this);
        oldPasswordEdit = (EditText) findViewById(R.id.person_information_old_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.person_information_new_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.person_information_confirmed_password_edit);
        enterButton = (Button) findViewById(R.id.personinfo_enter_button);
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personinfo_back_layout:
                this.finish();
                break;
            case R.id.personinfo_editor_text:
                mobileEmailEdit.setEnabled(true);
                enterButton.setVisibility(View.VISIBLE);
                editorText.setVisibility(View.INVISIBLE);
                break;
            case R.id.personinfo_account_edit:
                enterButton.setVisibility(View.VISIBLE);
                break;
            case R.id.personinfo_mobile_email_edit:
                enterButton.setVisibility(View.VISIBLE);
                break;
            // The flag flips on every tap before the WeChat check, so for WeChat users the toast
            // appears and the rows keep their current visibility.
            case R.id.personinfo_change_password_layout:
                changingPassword = !(changingPassword);
                if ("WEIXIN".equals(userSession.getUserType())) {
                    Toast.makeText(this, R.string.not_allowed_weixin_change_password,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Showing the section also enables the contact field and shows the enter button.
                // Hiding it disables the contact field, hides the button, and brings the editor
                // link back.
                if (changingPassword) {
                    editorText.setVisibility(View.INVISIBLE);
                    mobileEmailEdit.setEnabled(true);
                    oldPasswordLayout.setVisibility(View.VISIBLE);
                    newPasswordLayout.setVisibility(View.VISIBLE);
                    confirmPasswordLayout.setVisibility(View.VISIBLE);
                    enterButton.setVisibility(View.VISIBLE);
                    changePasswordText.setText(R.string.forgive_modify_password);
                } else {
                    editorText.setVisibility(View.VISIBLE);
                    oldPasswordLayout.setVisibility(View.GONE);
                    newPasswordLayout.setVisibility(View.GONE);
                    confirmPasswordLayout.setVisibility(View.GONE);
                    enterButton.setVisibility(View.GONE);
                    mobileEmailEdit.setEnabled(false);
                    changePasswordText.setText(R.string.change_password_title);
                }
                break;
            case R.id.personinfo_enter_button:
                submitChanges();
                break;
        }
    }

    /**
     * settingsStore and userSession must be set before fillAccountInfo, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 这行代码在setContentView(R.layout.));之前
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personinfo);

        this.settingsStore = new SettingsStore(this);

        this.userSession = UserSession2.getInstance();

        initViews();
        fillAccountInfo();
    }
}
