/*
 * Collects a new account's user name, password, confirmation and phone or email. It validates them
 * on the UI thread and hands valid input to a RegisterTask on a new thread. Validation failures
 * are reported through sendError as messages to a RegisterHandler bound to this activity. Clear
 * icons empty their fields, and the agreement link opens UseAgreeActivity, whose result code sets
 * the agreement checkbox. The next-step button submits only while that box is checked, and the
 * login link replaces this screen with LoginActivity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;
import com.dorvadex.android.livehome.util.ToastUtil;

public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Reused by onClick for both the agreement screen and the login screen.
	 */
	private Intent intent = null;

	private Button nextButton = null;
	private RelativeLayout loginLayout = null;
	private RelativeLayout spareLayout = null;
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	EditText confirmPasswordEdit = null;
	EditText phoneEmailEdit = null;
	private CheckBox agreeCheckBox = null;
	ImageView usernameClearIcon = null;
	ImageView passwordClearIcon = null;
	ImageView phoneEmailClearIcon = null;
	ImageView confirmPasswordClearIcon = null;
	private TextView agreementText = null;
	UserSession2 helper = null;
	/**
	 * Receives the error messages built by sendError.
	 */
	Handler handler = new RegisterHandler(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// it should be call before super.onCreate in order to hide system title
		// bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		bindViews();
	}

	/**
	 * Must run after setContentView, or findViewById finds nothing to bind. Each text field gets
	 * its own RegisterInputWatcher carrying that field's view id. Every clickable view is routed
	 * to onClick.
	 */
	private void bindViews() {
		nextButton = (Button) findViewById(R.id.register_nextstep_bt);
		loginLayout = (RelativeLayout) findViewById(R.id.register_login_layout);
		usernameEdit = (EditText) findViewById(R.id.register_username_edit);
		usernameEdit
				.addTextChangedListener(new RegisterInputWatcher(this,
						R.id.register_username_edit));
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		passwordEdit
				.addTextChangedListener(new RegisterInputWatcher(this,
						R.id.register_password_edit));
		confirmPasswordEdit = (EditText) findViewById(R.id.register_confirm_password_edit);
		confirmPasswordEdit
				.addTextChangedListener(new RegisterInputWatcher(this,
						R.id.register_confirm_password_edit));
		phoneEmailEdit = (EditText) findViewById(R.id.register_phone_email_edit);
		phoneEmailEdit
				.addTextChangedListener(new RegisterInputWatcher(this,
						R.id.register_phone_email_edit));
		agreeCheckBox = (CheckBox) findViewById(R.id.register_checkBox);

		nextButton.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		usernameClearIcon = ((ImageView) findViewById(R.id.register_username_imview));
		usernameClearIcon.setOnClickListener(this);
		passwordClearIcon = ((ImageView) findViewById(R.id.register_password_imview));
		passwordClearIcon.setOnClickListener(this);
		phoneEmailClearIcon = ((ImageView) findViewById(R.id.register_phone_email_imview));
		phoneEmailClearIcon.setOnClickListener(this);
		confirmPasswordClearIcon = ((ImageView) findViewById(R.id.register_confirm_password_imview));
		confirmPasswordClearIcon.setOnClickListener(this);

		agreementText = (TextView) findViewById(R.id.register_agreement_bt);
		agreementText.setOnClickListener(this);
	}

	/**
	 * Wraps the error text in a Bundle under "register_error" and sends it as message 0. The
	 * message is handled on the handler's thread, whichever thread calls this.
	 */
	final void sendError(String error) {
		Bundle bundle = new Bundle();
		bundle.putString("register_error", error);
		Message msg = Message.obtain(handler, 0);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: name format, name
	 * length, password, confirmation, password match, then the phone or email field. For example,
	 * a valid ASCII name of 3 characters fails the 3 < 6 check, so only the short-name error is
	 * sent.
	 */
	private void submitRegistration() {
		String username = usernameEdit.getText().toString();
		String accountString = phoneEmailEdit.getText().toString();

		if (!FileUtils.isValidUserName(username)) {
			sendError(getString(R.string.error_invalid_user_name));
		} else if (usernameEdit.length() < 6
				&& FileUtils.isAsciiUserName(username)) {
			sendError(getString(R.string.error_short_user_name));
		} else if (usernameEdit.length() < 2
				&& FileUtils.isChineseUserName(username)) {
			// A one-character name accepted by the Chinese check stops here with its own error.
			sendError(getString(R.string.error_short_chinese_user_name));
		} else {
			String password = passwordEdit.getText().toString();
			if (!FileUtils.isValidPassword(password)) {
				sendError(getString(R.string.error_invalid_password));
			} else {
				String confirmPass = confirmPasswordEdit.getText().toString();
				// The confirmation is validated on its own first, so an invalid confirmation
				// reports the invalid-password error rather than the mismatch error.
				if (!FileUtils.isValidPassword(confirmPass)) {
					sendError(getString(R.string.error_invalid_password));
				} else if (!password.equals(confirmPass)) {
					sendError(getString(R.string.error_password_unsame));
				} else {
					boolean hasPhone = false;
					boolean hasEmail = false;
					// Both checks run on the same text, and both flags go to RegisterTask. The
					// task therefore learns whether the account text is a phone number, an email,
					// or both.
					if (FileUtils.isPhoneNumber(accountString)) {
						hasPhone = true;
					}
					if (FileUtils.isEmail(accountString)) {
						hasEmail = true;
					}

					if (!hasPhone && !hasEmail) {
						sendError(getString(R.string.error_invalid_user_email));
					} else {
						// Each submission starts a fresh thread, so pressing next again while one
						// is running starts another.
						new Thread(new RegisterTask(this, hasPhone, username, password,
								accountString, hasEmail)).start();						
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code drives the checkbox; the request code is merely logged.
		Log.w("requestCode", requestCode + "");
		switch (resultCode) {
		case 0x000000d2: // 用户使用协议被勾选时
			agreeCheckBox.setChecked(true);
			break;

		case 0x000000d3: // 用户使用协议被取消勾选时
			agreeCheckBox.setChecked(false);
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_username_imview:
			usernameEdit.setText("");
			break;
		case R.id.register_password_imview:
			passwordEdit.setText("");
			break;
		case R.id.register_confirm_password_imview:
			confirmPasswordEdit.setText("");
			break;
		case R.id.register_phone_email_imview:
			phoneEmailEdit.setText("");
			break;
		case R.id.register_agreement_bt:
			intent = new Intent(this, UseAgreeActivity.class);
			// The agreement screen receives the current checkbox state as the string
			// "ISCHECKBOXED" or "FALSE".
			if (agreeCheckBox.isChecked()) {
				intent.putExtra("CheckBox_msg", "ISCHECKBOXED");
			} else {
				intent.putExtra("CheckBox_msg", "FALSE");
			}
			startActivityForResult(intent, 0x000000d3); // 跳转到用户使用协议界面
			break;
		case R.id.register_nextstep_bt:
			// Registration is blocked until the agreement box is checked.
			if (agreeCheckBox.isChecked()) {
				this.submitRegistration();
			} else {
				// 提示用户阅读并同意用户使用协议
				ToastUtil.show(this, R.string.error_agree_protol);
			}
			 break;
		case R.id.register_login_layout:
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes the register screen from the back stack, so pressing Back from
			// login does not return here.
			finish();
			break;
		}
	}

}
