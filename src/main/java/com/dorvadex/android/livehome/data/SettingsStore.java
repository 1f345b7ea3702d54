/*
 * Keeps the login and user settings in one private preferences file behind typed getters and
 * setters, so callers never handle keys or editors. Every setter opens its own editor and commits
 * at once, so each value is written before the call returns, and no call order is needed between
 * setters. Strings read back as "" when unset and are written as "" when given null, so callers
 * can compare them without null checks. Several method pairs are aliases for the same key. An
 * account change goes to the mobile key or the e-mail key depending on its form.
 */
package com.dorvadex.android.livehome.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login and user settings kept across starts: user name, password, login state, the
 * remember-password / auto-login / offline / WeChat flags, mobile and e-mail, push on/off and the
 * Wi-Fi name and password saved for binding. Backed by one SharedPreferences file, so every
 * instance sees what another one wrote.
 *
 * Nothing stores a separate user id: the cloud identifies the user by the login name, so
 * getUserId, getSessionId, getLoginName and getUnionId all return the stored user name ("" when
 * none).
 */
public class SettingsStore {

	/**
	 * File name shared by every instance. Renaming it would leave values saved under the old name
	 * unread.
	 */
	private static final String PREFS_NAME = "livehome_settings";

	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_REMEMBER_PASSWORD = "remember_password";
	private static final String KEY_REMEMBER_USERNAME = "remember_username";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_OFFLINE = "offline";
	private static final String KEY_WEIXIN_LOGIN = "weixin_login";
	private static final String KEY_MOBILE = "mobile";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_LOGIN_EXTRA = "login_extra";
	private static final String KEY_LOGIN_HINT = "login_hint";
	private static final String KEY_PUSH_ENABLED = "push_enabled";
	private static final String KEY_WIFI_SSID = "wifi_ssid";
	private static final String KEY_WIFI_PASSWORD = "wifi_password";

	/**
	 * Fetched once per instance. getSharedPreferences returns the same object for the same name,
	 * so instances stay in step.
	 */
	private final SharedPreferences prefs;

	public SettingsStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Unset keys read as "", never null.
	 */
	private String getString(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * commit() writes synchronously on the calling thread, and its boolean result is ignored. A
	 * null value is stored as "", so a later getString gives "" back rather than null.
	 */
	private void putString(String key, String value) {
		prefs.edit().putString(key, value == null ? "" : value).commit();
	}

	/**
	 * Each boolean gets its own edit and commit, so two setters called in a row make two separate
	 * writes.
	 */
	private void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	// --- login name ---

	public String getUserName() {
		return getString(KEY_USER_NAME);
	}

	public void setUserName(String userName) {
		putString(KEY_USER_NAME, userName);
	}

	/**
	 * Alias of getUserName; both read the same key.
	 */
	public String getUsername() {
		return getUserName();
	}

	public void setUsername(String userName) {
		setUserName(userName);
	}

	/** PersonInfoActivity saves the changed account (its mobile number or e-mail field) here. */
	public void saveUser(String account) {
		// A value that FileUtils.isPhone accepts is stored as the mobile number, and anything else
		// is stored as the e-mail. The other contact field keeps its old value.
		if (com.dorvadex.android.livehome.util.FileUtils.isPhone(account)) {
			setMobile(account);
		} else {
			setEmail(account);
		}
	}

	public String getLoginName() {
		return getUserName();
	}

	public String getUserId() {
		return getUserName();
	}

	public String getSessionId() {
		return getUserName();
	}

	public String getUnionId() {
		return getUserName();
	}

	// --- password ---

	public String getPassword() {
		return getString(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	// --- login state and flags ---

	public boolean isLoggedIn() {
		// Defaults to false, so a fresh install starts logged out.
		return prefs.getBoolean(KEY_LOGGED_IN, false);
	}

	public void setLoggedIn(boolean loggedIn) {
		putBoolean(KEY_LOGGED_IN, loggedIn);
	}

	public void setLoginState(boolean loggedIn) {
		setLoggedIn(loggedIn);
	}

	public boolean isRememberPassword() {
		return prefs.getBoolean(KEY_REMEMBER_PASSWORD, false);
	}

	public void setRememberPassword(boolean remember) {
		putBoolean(KEY_REMEMBER_PASSWORD, remember);
	}

	/** Nothing turns this off: the login screen always offers the last user name. */
	public boolean isRememberUsername() {
		// Defaults to true and has no setter, so it reads true unless the key was written some
		// other way.
		return prefs.getBoolean(KEY_REMEMBER_USERNAME, true);
	}

	public boolean isAutoLogin() {
		return prefs.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean autoLogin) {
		putBoolean(KEY_AUTO_LOGIN, autoLogin);
	}

	public void setOffline(boolean offline) {
		putBoolean(KEY_OFFLINE, offline);
	}

	public void setWeixinLogin(boolean weixin) {
		putBoolean(KEY_WEIXIN_LOGIN, weixin);
	}

	public void setLoginExtra(String extra) {
		putString(KEY_LOGIN_EXTRA, extra);
	}

	public void setLoginHint(String hint) {
		putString(KEY_LOGIN_HINT, hint);
	}

	// --- contact ---

	public String getMobile() {
		return getString(KEY_MOBILE);
	}

	public void setMobile(String mobile) {
		putString(KEY_MOBILE, mobile);
	}

	public String getEmail() {
		return getString(KEY_EMAIL);
	}

	public void setEmail(String email) {
		putString(KEY_EMAIL, email);
	}

	// --- push ---

	public boolean isPushEnabled() {
		// Defaults to true, so push counts as on until it is explicitly turned off.
		return prefs.getBoolean(KEY_PUSH_ENABLED, true);
	}

	public void setPushEnabled(boolean enabled) {
		putBoolean(KEY_PUSH_ENABLED, enabled);
	}

	// --- Wi-Fi saved for binding ---

	public String getWifiSsid() {
		return getString(KEY_WIFI_SSID);
	}

	public void saveWifiName(String ssid) {
		putString(KEY_WIFI_SSID, ssid);
	}

	public String getWifiPassword() {
		return getString(KEY_WIFI_PASSWORD);
	}

	public void saveWifiPassword(String password) {
		putString(KEY_WIFI_PASSWORD, password);
	}
}
