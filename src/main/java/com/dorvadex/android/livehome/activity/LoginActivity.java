/*
 * Drives the sign-in screen. initViews wires the widgets and restores any remembered username and
 * password from SettingsStore, and onClick sends taps to field clearing, registration, password
 * recovery, WeChat authorization or the enter button. The enter path checks connectivity, then
 * either calls attemptLogin or posts message 4 to messageHandler. attemptLogin validates the input
 * and starts LoginRequestRunnable on a new thread, while loadConfig and applyNetworkConfig turn a
 * server element into a saved ServerInfo. Errors reach messageHandler as message 0 through
 * sendErrorMessage, and a saved configuration is announced as message 1.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.protocol.ResultException;
import com.sd.android.livehome.R;
import com.sd.android.livehome.wxapi.BaseApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.dialog.LoadingDialog;
import com.dorvadex.android.livehome.model.AccountInfo;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;
import com.dorvadex.android.livehome.util.ToastUtil;
import xml.element.Element;
import xml.element.NotFoundException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class LoginActivity extends Activity implements OnClickListener {
	private Intent navIntent = null;

	/**
	 * Receives the typed username and password in attemptLogin just before the login request
	 * thread starts.
	 */
	AccountInfo accountStore = null;

	SettingsStore settingsStore = null;

	EditText usernameEdit = null;
	EditText passwordEdit = null;
	CheckBox autoLoginCheck = null;
	CheckBox rememberPasswordCheck = null;
	Button enterButton = null;
	TextView registerText = null;
	TextView forgetPasswordText = null;
	ImageView usernameClearImage = null;
	ImageView passwordClearImage = null;
	private LoadingDialog loadingDialog = null;

	ProgressBar enterProgress = null;

	/**
	 * Selects the local path in attemptLogin, which compares the username with the stored one and
	 * skips the password check.
	 */
	boolean offlineMode = false;

	Thread loginThread = null;

	/**
	 * Created with the activity, so every Message.obtain call in this class targets this handler
	 * whichever thread sends it.
	 */
	Handler messageHandler = new LoginHandler(this);

	/**
	 * Must run after settingsStore is set in onCreate, since the end of this method reads the
	 * remembered username and password from it. Both check boxes start checked, and the
	 * remember-password box is set again when a stored password is restored.
	 */
	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.login_username_edit);
		passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		autoLoginCheck = (CheckBox) findViewById(R.id.auto_login_checkbox);
		rememberPasswordCheck = (CheckBox) findViewById(R.id.login_remember_password_check);
		enterButton = (Button) findViewById(R.id.login_enter_but);
		enterProgress = (ProgressBar) findViewById(R.id.login_enter_progress);
		registerText = (TextView) findViewById(R.id.login_register_text);
		forgetPasswordText = (TextView) findViewById(R.id.login_forget_password_text);
		usernameClearImage = (ImageView) findViewById(R.id.login_username_image);
		passwordClearImage = (ImageView) findViewById(R.id.login_password_image);

		usernameClearImage.setOnClickListener(this);
		passwordClearImage.setOnClickListener(this);
		// 微信登陆
		findViewById(R.id.ib_login_wx).setOnClickListener(this);
		findViewById(R.id.ib_login_wb).setOnClickListener(this);

		forgetPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		enterButton.setOnClickListener(this);

		usernameEdit.addTextChangedListener(new LoginTextWatcher(this,
				R.id.login_username_edit));
		usernameEdit.setOnFocusChangeListener(new LoginUsernameFocusListener(
				this));
		passwordEdit.addTextChangedListener(new LoginTextWatcher(this,
				R.id.login_password_edit));
		passwordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(
				this));
		rememberPasswordCheck.setChecked(true);
		rememberPasswordCheck
				.setOnCheckedChangeListener(new LoginAutoLoginUncheckListener(
						this));
		autoLoginCheck.setChecked(true);
		autoLoginCheck
				.setOnCheckedChangeListener(new LoginRememberCheckListener(this));

		if (settingsStore.isRememberUsername()) {
			usernameEdit.setText(settingsStore.getUsername());
		}
		if (settingsStore.isRememberPassword()) {
			passwordEdit.setText(settingsStore.getPassword());
			rememberPasswordCheck.setChecked(true);
		}
	}

	/**
	 * Dismisses any earlier dialog first, so loadingDialog refers to at most one dialog at a time.
	 */
	private void showLoadingDialog(int mloadingTipsId) {
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(this, R.style.MyLoading);
		Window mWindow = loadingDialog.getWindow();
		mWindow.setGravity(Gravity.CENTER);
		// 动画
		mWindow.setWindowAnimations(R.style.mystyle);
		loadingDialog.show();
		loadingDialog.setTipsText(mloadingTipsId);
	}

	/**
	 * Builds a ServerInfo from the attributes of networks, saves it through ApplianceDatabase,
	 * posts message 1 and returns true. DOMAIN is optional. The ports, protocol, RUN_STATE and,
	 * when the domain gives no address, IPADDR are read without a catch, so a missing one ends the
	 * method with NotFoundException before anything is saved.
	 */
	private boolean applyNetworkConfig(Element networks) {
		ApplianceDatabase adb = ApplianceDatabase.getInstance(this);
		ServerInfo si = new ServerInfo();
		String hostDomain = null;
		try {
			hostDomain = networks.getAttributeValue("DOMAIN");
		} catch (NotFoundException e) {
			// no DOMAIN: the IPADDR below is used
		}
		si.setHost(hostDomain);
		String ip = null;
		// A null or empty domain skips the lookup. getByName does a blocking DNS query, which
		// Android rejects on the main thread, so this method belongs on a worker thread.
		if ((hostDomain != null) && !("".equals(hostDomain))) {
			try {
				ip = InetAddress.getByName(hostDomain).getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		// Fall back to the configured address when the domain cannot be resolved
		if (ip == null) {
			ip = networks.getAttributeValue("IPADDR");
		}
		// The address is stored through setUsername and the two ports through setPassword and
		// setPath; readers of ServerInfo must use the same fields.
		si.setUsername(ip);
		String accessPort = networks.getAttributeValue("ACCESS_PORT");
		// Only the exact value "5819" becomes "5820", and the same holds for "7819" below. Any
		// other value, including null, is stored unchanged.
		if ("5819".equals(accessPort)) {
			accessPort = "5820";
		}
		si.setPassword(accessPort);
		String phonePort = networks.getAttributeValue("PHONE_PORT");
		if ("7819".equals(phonePort)) {
			phonePort = "7820";
		}
		si.setPath(phonePort);
		si.setScheme(networks.getAttributeValue("ACCESS_PROTOCOL"));
		si.setQuery(networks.getAttributeValue("RUN_STATE"));
		adb.saveServerInfo(si);
		Message.obtain(messageHandler, 1).sendToTarget();
		return true;

	}

	/**
	 * Fetches the network element for token from UserSession2. A null result is reported as a
	 * network error through message 0 and returns false; otherwise the result of
	 * applyNetworkConfig is returned. A ResultException from the session call passes to the
	 * caller.
	 */
	boolean loadConfig(String token) throws ResultException {
		Element networks = UserSession2.getInstance().getCdnInfo(token);
		if (networks == null) {
			sendErrorMessage(this.getString(R.string.error_network));
			return false;
		}
		return applyNetworkConfig(networks);
	}

	/**
	 * Clearing the field after dismissing keeps a later call, such as the one in
	 * showLoadingDialog, from dismissing the same dialog again.
	 */
	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Packs the text under "errorInfo" in message 0, so a worker thread can hand an error to
	 * messageHandler instead of touching views.
	 */
	final void sendErrorMessage(String error) {
		Bundle props = new Bundle();
		props.putString("errorInfo", error);
		Message msg = Message.obtain(messageHandler, 0);
		msg.setData(props);
		msg.sendToTarget();
	}

	/**
	 * On an empty username or an invalid password, the method restores the enter button, hides the
	 * progress bar that onClick switched on, and returns. With a different username, the appliance
	 * database is cleared before the credentials are stored, so the previous account's appliances
	 * are not kept.
	 */
	final void attemptLogin() {
		String username = usernameEdit.getText().toString();
		if (username == null || "".equals(username)) {
			ToastUtil.show(this, R.string.account_cannot_be_empty);
			enterButton.setVisibility(View.VISIBLE);
			enterProgress.setVisibility(View.GONE);
			return;
		}
		// Offline, the typed username must equal the stored one. A match opens HomeActivity with
		// the offline flags and closes this screen; a mismatch is reported as a password failure
		// through message 0.
		if (offlineMode) {
			String oldUsername = settingsStore.getUsername();
			if (username.equals(oldUsername)) {
				Intent localIntent = new Intent();
				localIntent.putExtra("offline", offlineMode);
				localIntent.putExtra("getOfflineFromLogin", true);
				localIntent.setClass(LoginActivity.this, HomeActivity.class);
				startActivity(localIntent);
				finish();
			} else {
				sendErrorMessage(getString(R.string.login_password_fail));
			}
		} else {
			String password = passwordEdit.getText().toString();
			if (!(FileUtils.isValidPassword(password))) {
				enterButton.setVisibility(View.VISIBLE);
				enterProgress.setVisibility(View.GONE);
				ToastUtil.show(this, R.string.error_invalid_password);
				return;
			}
			String oldUsername = settingsStore.getUsername();
			if (!username.equals(oldUsername)) {
				ApplianceDatabase.getInstance(this).clearAll();
			}
			accountStore.setUsername(username);
			accountStore.setPassword(password);

			// The login request runs on its own thread, which keeps the network work off the main
			// thread.
			new Thread(new LoginRequestRunnable(this, username,
					password)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_username_image:
			usernameEdit.setText("");
			usernameClearImage.setVisibility(View.GONE);
			break;
		case R.id.login_password_image:
			passwordEdit.setText("");
			passwordClearImage.setVisibility(View.GONE);
			break;
		case R.id.login_enter_but:
			// Passing null relies on the instance created with a context in onCreate. With neither
			// Wi-Fi nor mobile data, the toast is shown and the button stays visible.
			if (!(WifiHelper.getInstance(null).isWifiEnabled())&& 
				!(WifiHelper.getInstance(null).isMobileConnected())) {
				ToastUtil.show(this, R.string.error_network);
				break;
			}
			enterButton.setVisibility(View.GONE);
			enterProgress.setVisibility(View.VISIBLE);
			// Entering always turns auto-login on, both in the check box and in the stored
			// settings.
			this.autoLoginCheck.setChecked(true);
			this.settingsStore.setAutoLogin(true);
			String enterText = this.getString(R.string.login_mode_ap);
			// The button text picks the path. When it equals the login_mode_ap string the login
			// runs here; otherwise message 4 is posted to messageHandler.
			if (enterText.equals(enterButton.getText())) {
				this.attemptLogin();
			} else {
				Message.obtain(messageHandler, 4).sendToTarget();
			}
			break;
		case R.id.login_register_text:
			this.navIntent = new Intent(this, RegisterActivity.class);
			startActivity(navIntent);
			break;
		case R.id.login_forget_password_text:
			this.navIntent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(navIntent);
			break;
		case R.id.ib_login_wx:
			// 微信登录
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
			req.state = "wechat_sdk_demo";
			req.openId = "YOUR_WECHAT_APP_ID";
			IWXAPI api = BaseApplication.getApi(this);
			// When WeChat is missing or does not support the API, a dialog offers a download
			// instead of sending the request. After a successful send this screen finishes, and a
			// failed send only logs.
			if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("警告!");
				dialog.setMessage("没有安装微信,请先下载微信客户端!");
				dialog.setPositiveButton("去下载", new WeixinWebOpenListener(this));
				dialog.setNegativeButton("取消", new EmptyClickListener(this));
				dialog.show();
			} else {
				boolean suc = api.sendReq(req);
				if (suc) {
					Log.i("WXAPIFactory", "ib_login_wx 发送成功");
					finish();
				} else {
					Log.i("WXAPIFactory", "ib_login_wx 发送失败");
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// Both stores must exist before initViews, which reads settingsStore. WifiHelper is
		// created here with a context because onClick later fetches it with null.
		this.accountStore = new AccountInfo();
		this.settingsStore = new SettingsStore(this);
		WifiHelper.getInstance(this);
		initViews();
		// When launched with AppStart, the screen shows the waiting dialog and posts message 4 at
		// once, without waiting for a tap.
		if(getIntent().getBooleanExtra("AppStart", false)){
			showLoadingDialog(R.string.tips_check_waiting);
			Message.obtain(messageHandler, 4).sendToTarget();
			
		}
	}

	/**
	 * Dismissing a still-showing dialog here keeps Android from reporting a leaked window when the
	 * activity goes away.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
