/*
 * Collects a user name and an email or phone number, sends a password-reset request on a
 * background thread, and reports the outcome through a Handler. submit validates both fields,
 * shows the progress bar and starts ForgotPasswordRequestTask. handleResponse takes a parsed
 * response root and posts a message with what 0 for an error or 1 for success. Tapping the login
 * area returns to LoginActivity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.dialog.RememberPasswordDialog;
import com.dorvadex.android.livehome.util.FileUtils;

public class ForgotPasswordActivity extends Activity implements
		View.OnClickListener {
	private Intent loginIntent = null;
	private Button enterButton = null;
	private RelativeLayout loginLayout = null;
	EditText usernameEdit = null;
	EditText cellphoneEdit = null;
	ImageView usernameClear = null;
	ImageView cellphoneClear = null;
	private TextView remindText = null;
	ProgressBar progressBar = null;
	/**
	 * The field is static, so its value is shared by every instance. handleResponse replaces it
	 * with the password attribute of a successful response.
	 */
	static String resetPassword = "888888";
	private SettingsStore requestHelper = null;
	RememberPasswordDialog networkClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);
		requestHelper = new SettingsStore(this);
		initViews();
	}

	private void submit() {
		String username = usernameEdit.getText().toString();
		// The user name is checked first, and the second field only when the name passes, so each
		// tap shows at most one error.
		if (!FileUtils.isValidUserName(username)) {
			showError(getString(R.string.error_invalid_user_name));
		} else {
			String cellphone = cellphoneEdit.getText().toString();
			// The second field passes if it is either a valid email or a valid phone number.
			boolean valid = FileUtils.isValidEmail(cellphone)
					|| FileUtils
							.isValidPhoneNumber(cellphone);
			if (!valid) {
				showError(getString(R.string.error_invalid_user_email));
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// The request runs off the UI thread. Results reach the screen only as messages
				// posted to handler.
				new Thread(new ForgotPasswordRequestTask(this,
						cellphone, username)).start();
			}
		}
	}

	void handleResponse(xml.element.Element root) {
		// A null root counts as a network failure. So does a root with no resultinfo child.
		if (root == null) {
			showError(getString(R.string.error_network));
		} else {
			// Checking getChildren for emptiness first turns a missing resultinfo child into null
			// before getChild is used.
			xml.element.Element resultinfo = root.getChildren("resultinfo").isEmpty() ? null : root.getChild("resultinfo");
			if (resultinfo == null) {
				showError(getString(R.string.error_network));
			} else if ("success".equalsIgnoreCase(resultinfo
					.getAttributeValue("result"))) {
				resetPassword = resultinfo.getAttributeValue("password");
				Message.obtain(handler, 1).sendToTarget();
			} else {
				showError(resultinfo.getAttributeValue("error_reason"));
			}
		}
	}

	/**
	 * The error text travels in the message bundle under reset_password_error_info, with what set
	 * to 0. Because this method only posts a message, it can be called from the worker thread.
	 */
	private void showError(String error) {
		Bundle bundle = new Bundle();
		bundle.putString("reset_password_error_info", error);
		Message message = Message.obtain(handler, 0);
		message.setData(bundle);
		message.sendToTarget();
	}

	/**
	 * A field initializer runs when the activity object is built, before onCreate, so the handler
	 * exists before submit can start a request.
	 */
	private Handler handler = new ForgotPasswordHandler(this);

	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.forgetpassword_username_edit);
		cellphoneEdit = (EditText) findViewById(R.id.forgetpassword_cellphone_edit);
		remindText = (TextView) findViewById(R.id.forgetpassword_remind_text);
		progressBar = (ProgressBar) findViewById(R.id.forgetpassword_remind_progressbar);
		progressBar.setVisibility(View.GONE);
		enterButton = (Button) findViewById(R.id.forgetpassword_enter_bt);
		loginLayout = (RelativeLayout) findViewById(R.id.forgetpassword_login_layout);
		usernameClear = (ImageView) findViewById(R.id.forgetpassword_username_imview);
		cellphoneClear = (ImageView) findViewById(R.id.forgetpassword_cellphone_imview);
		usernameClear.setOnClickListener(this);
		cellphoneClear.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		// Each watcher gets the id of the field it watches, so one watcher class serves both
		// fields.
		usernameEdit.addTextChangedListener(new ForgotPasswordTextWatcher(this,
				R.id.forgetpassword_username_edit));
		cellphoneEdit.addTextChangedListener(new ForgotPasswordTextWatcher(this,
				R.id.forgetpassword_cellphone_edit));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword_username_imview:
			usernameEdit.setText("");
			usernameClear.setVisibility(View.GONE);
			break;
		case R.id.forgetpassword_cellphone_imview:
			cellphoneEdit.setText("");
			cellphoneClear.setVisibility(View.GONE);
			break;
		case R.id.forgetpassword_enter_bt:
			submit();
			break;
		// Both ids take the same path: open LoginActivity and close this screen.
		case R.id.forgetpassword_login_layout:
		case R.id.reset_password_ok:
			loginIntent = new Intent(ForgotPasswordActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
