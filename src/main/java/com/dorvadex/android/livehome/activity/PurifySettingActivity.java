/*
 * Shows one appliance's air cleaner state and sends the user's edits back to it through the static
 * purifyController. onStart binds the device service, and onCreate starts ApplianceInitTask and
 * ServerConnectTask on their own threads. The switches, rows and refresh button call controller
 * setters. Results from the mode, wind and timer pickers also go to the controller, and then
 * refreshFromController redraws the views when the controller reports new data. The appliance's
 * name, photo path and related fields are stored in ApplianceDatabase under applianceId, and
 * loadSavedState reads them before the views are bound.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.view.Window;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.device.AirCleaner;
import com.dorvadex.android.livehome.dialog.ChangeNameDialog;
import com.dorvadex.android.livehome.model.AccountInfo;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.ActivityStack;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class PurifySettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private static int timerDelayMs = 600;

	/**
	 * Read when request 204 returns and set to null when that result is cancelled; being static,
	 * it survives while the picking activity is in front.
	 */
	static Uri pendingImageUri = null;
	/**
	 * Static, so every instance of this activity shares it. The click, switch, seek bar and result
	 * handlers check it for null, and the first three show a refreshing toast instead of acting.
	 * onDestroy sets it to null.
	 */
	static AirCleaner purifyController = null;
	private String imagePath;
	/**
	 * Last mode key read from the controller. While it is smart, sleep or mute, wind speed edits
	 * are refused and the wind label shows auto.
	 */
	private String runMode = "cleardust";
	private ImageView photoView = null;
	Dialog photoDialog = null;
	String pendingName = "";
	ChangeNameDialog nameDialog = null;
	/**
	 * Loaded from the stored record's mac field and written back there by saveApplianceFunction.
	 */
	String deviceName = "";
	private TextView bedroomText = null;
	private Uri photoUri = null;
	private CircleImageView photoImage = null;

	private DeviceData applianceRecord = null;
	String applianceFunction = "";
	String applianceFunctions = "";
	private String firstRecordId = "";
	ImageButton refreshButton = null;
	private boolean refreshing = false;
	private Animation tipAnimation = null;
	Thread workerThread = null;
	private TextView humidityText = null;
	private SeekBar humiditySeekBar = null;
	UserSession2 settingsHelper = null;
	SettingsStore contextHelper = null;
	private RelativeLayout openTimingLayout = null;
	private RelativeLayout windLayout = null;
	private RelativeLayout childLockLayout = null;
	private RelativeLayout humidifierLayout = null;
	private RelativeLayout waterIonLayout = null;
	private RelativeLayout modeLayout = null;
	private TextView runModeText = null;
	private TextView windSpeedText = null;
	private View openTimingSubLayout = null;
	private RadioGroup modeGroup = null;
	private RadioButton modeRadio1 = null;
	private RadioButton modeRadio2 = null;
	private RadioButton modeRadio3 = null;
	private ToggleButton masterSwitch = null;
	private ToggleButton childLockSwitch = null;
	private ToggleButton humidifierSwitch = null;
	private ToggleButton waterIonSwitch = null;
	private TextView displayStateText = null;
	private TextView indoorTempLabel = null;
	private TextView indoorTempText = null;
	private TextView outdoorHumidityLabel = null;
	private TextView outdoorHumidityText = null;
	private TextView indoorPmLabel = null;
	private TextView indoorPmText = null;
	private TextView openTimingText = null;
	private TextView timingTitle = null;
	private TextView statusText = null;

	private boolean pendingChangeFlag = false;
	private boolean busyFlag = false;
	/**
	 * When false, and needsRefresh is also false, refreshFromController shows the timer as off
	 * whatever the device reports. Toggling power clears it, and pressing refresh or the timer row
	 * sets it again.
	 */
	private boolean timerOverride = true;
	private boolean showHintFlag = false;
	/**
	 * True only until the first refreshFromController pass that gets past the dirty check.
	 */
	private boolean needsRefresh = true;
	/**
	 * Guards onCheckedChanged while refreshFromController copies device state onto the toggles.
	 */
	private boolean syncing = false;

	private ServiceConnection serviceConnection = null;
	boolean serviceBound = false;
	LocalBinder applianceService = null;
	SBoxDevicesService sboxService = null;
	ApplianceDatabase dataStore = null;
	PurifyHandler uiHandler = null;
	ApplianceState deviceListener = null;
	private Intent pendingIntent = null;
	String applianceId = "";
	String applianceIp = "";
	/**
	 * Set in onCreate to the localized close string and shown in place of "off" timer values.
	 */
	private String offText = "";

	private String getStringById(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Updates the stored photo when this appliance already has a real one, and adds a new record
	 * when there is none or the stored value is the "UNKNOW_PHOTOS" marker. The AccountInfo
	 * carries the appliance id as username and the image URI string as password.
	 */
	private void saveImageRecord(AccountInfo imageRecord) {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		String existing = database.getPhoto(applianceId);
		if (existing != null && !"UNKNOW_PHOTOS".equals(existing)) {
			database.updatePhoto(imageRecord);
		} else {
			database.addPhoto(imageRecord);
		}
	}

	/**
	 * The name goes into the record's mac field because loadSavedState reads deviceName back from
	 * getMac. The serial is always overwritten with "purify".
	 */
	private void saveApplianceFunction(String function) {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		// Expects a stored record for applianceId, because the next lines use it directly.
		applianceRecord = database.getAppliance(applianceId);
		applianceRecord.setMac(function);
		// applianceFunction takes the record's address, not the new name.
		applianceFunction = applianceRecord.getAddress();
		applianceRecord.setSerial("purify");
		database.updateAppliance(applianceRecord);
	}

	// Turns a timer value such as "1.5h" into "1:30"; "off" becomes the localized off text
	private String formatTimerText(String timerValue) {
		int dotIndex = timerValue.indexOf(".");
		int hIndex = timerValue.indexOf("h");
		if ("off".equals(timerValue)) {
			timerValue = offText;
		} else if (dotIndex >= 0 || hIndex >= 0) {
			String hours;
			String minutes;
			// A dot after the first character splits hours from the fraction, and only a fraction
			// of exactly "5" counts as half an hour. So "2.5h" gives "2:30" and "2.0h" gives
			// "2:00".
			if (dotIndex > 0) {
				hours = timerValue.substring(0, dotIndex);
				dotIndex++;
				minutes = timerValue.substring(dotIndex, hIndex).equals("5") ? "30" : "00";
			} else {
				hours = timerValue.substring(0, hIndex);
				minutes = "00";
			}
			timerValue = hours + ":" + minutes;
		}
		// Values with neither a dot nor an h come back unchanged.
		return timerValue;
	}

	/**
	 * Wind keys and mode keys share one lookup. Any key that is not listed, as well as "sleep",
	 * falls through to the sleep label.
	 */
	private String getModeLabel(String mode) {
		return mode.equals("weak") ? getStringById(R.string.airCleaner_wind_weak) :
				mode.equals("middle") ? getStringById(R.string.airCleaner_wind_middle) :
				mode.equals("strong") ? getStringById(R.string.airCleaner_wind_strong) :
				mode.equals("clear") ? getStringById(R.string.airCleaner_wind_clear) :
				mode.equals("auto") ? getStringById(R.string.airCleaner_wind_auto) :
				mode.equals("cleardust") ? getStringById(R.string.airCleaner_mode_cleardust) :
				mode.equals("clearsmell") ? getStringById(R.string.airCleaner_mode_clearsmell) :
				mode.equals("smart") ? getStringById(R.string.airCleaner_mode_smart) :
				mode.equals("mute") ? getStringById(R.string.airCleaner_mode_mute) :
				getStringById(R.string.airCleaner_mode_sleep);
	}

	private void initHelpers() {
		// The handler is tied to this activity; refreshFromController is declared final and
		// package-visible so that code outside this class can call it.
		uiHandler = new PurifyHandler(this);
		dataStore = ApplianceDatabase.getInstance(this);
	}

	/**
	 * deviceName is already loaded here, because onCreate calls loadSavedState before this method.
	 */
	private void bindViews() {
		openTimingLayout =  (RelativeLayout)findViewById(R.id.airCleaner_open_timing_layout);
		openTimingText =  (TextView)findViewById(R.id.airCleaner_show_open_timing);
		openTimingSubLayout=(RelativeLayout)findViewById(R.id.open_timing_sub_layout);
		humidityText =  (TextView)findViewById(R.id.humidity_show_number);
		humiditySeekBar = (SeekBar)findViewById(R.id.setHumidityseekBar);
		modeLayout = (RelativeLayout)findViewById(R.id.airCleaner_mode_layout);
		modeLayout.setOnClickListener(this);
		windLayout = (RelativeLayout)findViewById(R.id.airCleaner_wind_layout);
		windLayout.setOnClickListener(this);
		windSpeedText = (TextView)findViewById(R.id.airCleaner_show_wind_velocity);
		runModeText = (TextView)findViewById(R.id.airCleaner_show_run_mode);
		refreshButton = (ImageButton) findViewById(R.id.airconset_title_manual_refresh);
		refreshButton.setOnClickListener(this);
		childLockSwitch = (ToggleButton)findViewById(R.id.airCleaner_childLock_switch);
		humidifierSwitch = (ToggleButton)findViewById(R.id.airCleaner_humilifier_switch);
		waterIonSwitch = (ToggleButton)findViewById(R.id.airCleaner_waterIon_switch);
		masterSwitch = (ToggleButton)findViewById(R.id.airCleanerset_title_master_switch);
		masterSwitch.setOnCheckedChangeListener(this);
		childLockLayout = (RelativeLayout)findViewById(R.id.airCleaner_childLock_layout);
		humidifierLayout = (RelativeLayout)findViewById(R.id.airCleaner_humilifier_layout);
		waterIonLayout = (RelativeLayout)findViewById(R.id.airCleaner_waterIon_layout);
		displayStateText = (TextView)findViewById(R.id.airCleanerset_title_display_on_or_off);
		indoorTempLabel = (TextView)findViewById(R.id.airCleanerset_title_indoor_temperature);
		indoorTempText = (TextView)findViewById(R.id.airCleanerset_title_show_indoor_temperature);
		outdoorHumidityLabel = (TextView)findViewById(R.id.airCleanerset_title_outdoor_humidity);
		outdoorHumidityText = (TextView)findViewById(R.id.airCleanerset_title_show_outdoor_humidity);
		indoorPmLabel = (TextView)findViewById(R.id.airCleanerset_title_indoor_pm);
		indoorPmText = (TextView)findViewById(R.id.airCleanerset_title_show_indoor_pm);
		timingTitle = (TextView)findViewById(R.id.airCleaner_timing_title);
		photoImage = (CircleImageView)findViewById(R.id.airCleanerset_title_photo_image);
		getString(R.string.bind_is_local);
		// The photo can be changed only when the stored name does not contain the local-bind
		// marker string.
		if (!deviceName.contains(getString(R.string.bind_is_local))) {
			photoImage.setOnClickListener(this);
		}
		bedroomText = (TextView)findViewById(R.id.airCleanerset_title_bedroom_text);
		// At this point the switch still holds its layout default, so the timing title follows
		// that until the first refresh.
		if (masterSwitch.isChecked()) {
			timingTitle.setText(getResources().getString(R.string.close_timing));
		} else {
			timingTitle.setText(getResources().getString(R.string.open_timing));
		}
	}

	/**
	 * Runs after bindViews so every view exists. The toggles, the seek bar and the timer row all
	 * report to this activity's callbacks.
	 */
	private void bindListeners() {
		masterSwitch.setOnCheckedChangeListener(this);
		childLockSwitch.setOnCheckedChangeListener(this);
		humidifierSwitch.setOnCheckedChangeListener(this);
		waterIonSwitch.setOnCheckedChangeListener(this);
		humiditySeekBar.setOnSeekBarChangeListener(this);
		openTimingLayout.setOnClickListener(this);
	}

	private void connectDeviceService() {
		// Binds only while a connection object exists and applianceService is still null, so
		// calling onStart again while connected does not bind a second time.
		if (serviceConnection != null && applianceService == null) {
			// The service is addressed by its action name and limited to this app's package.
			Intent intent = new Intent("com.sd.android.livehome.appliance.SBoxDevicesService");
			intent.setPackage(getPackageName());
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
			// Runs on its own thread alongside the bind, which returns at once while the
			// connection arrives later.
			new Thread(new ApplianceInitTask(this)).start();
		}
	}

	private void disconnectDeviceService() {
		// Stops the service's updates and detaches its handler before unbinding. It then sets the
		// binder to null, so a later connectDeviceService can bind again.
		if (serviceConnection != null && applianceService != null) {
			applianceService.stopUpdate();
			applianceService.setHandler((Handler) null);
			unbindService(serviceConnection);
			applianceService = null;
		}
	}

	private void loadSavedState() {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		// The stored value may be the "UNKNOW_PHOTOS" marker; onCreate skips decoding in that
		// case.
		String saved = database.getPhoto(applianceId);
		if (saved != null) {
			photoUri = Uri.parse(saved);
		}
		applianceRecord = database.getAppliance(applianceId);
		// With no stored record, the name, alias and record fields keep their empty defaults.
		if (applianceRecord != null) {
			applianceFunctions = applianceRecord.getAlias();
			Log.d("Purifysetting", "Get appliances function from database: " + applianceFunctions);
			deviceName = applianceRecord.getMac();
		}
		ArrayList list = database.getServers();
		// Only the first stored server is used, and only its host is kept.
		if (list != null && list.size() > 0) {
			firstRecordId = ((ServerInfo)list.get(0)).getHost();
		}
	}

	final void refreshFromController() {
		// Returns early unless consumeDirty reports new data, so repeated handler messages do not
		// redraw when nothing has changed.
		if (purifyController == null || !purifyController.consumeDirty()) {
			return;
		}

		String modeText = purifyController.getMode().toString();
		String windText = purifyController.getWind();
		String timerText = purifyController.getTimerValue();
		String enabledText = purifyController.getTimerEnabled();
		purifyController.isPowerOn();
		runMode = modeText;
		Log.e("Purifysetting", "setted timer value= " + timerText);
		// Timer text rules: an enabled flag of "0" shows the off text. Flag "1" with value "off"
		// shows the literal "0.5h", which is not passed through formatTimerText. Any other value
		// is formatted, so "1.5h" shows "1:30".
		if (enabledText.equals("0")) {
			openTimingText.setText(formatTimerText("off"));
		} else if (enabledText.equals("1") && timerText.equals("off")) {
			openTimingText.setText("0.5h");
		} else {
			openTimingText.setText(formatTimerText(timerText));
		}
		// After a power toggle, and once the first refresh is done, the timer shows off until
		// refresh or the timer row sets timerOverride again.
		if (!timerOverride && !needsRefresh) {
			openTimingText.setText(formatTimerText("off"));
		}
		runModeText.setText(getModeLabel(modeText));
		// In smart, sleep and mute the wind label is always auto, and while the device is off the
		// timer is shown as off.
		if ("smart".equals(runMode) || "sleep".equals(runMode) || "mute".equals(runMode)) {
			windSpeedText.setText(getStringById(R.string.airCleaner_wind_auto));
			if (!purifyController.isPowerOn()) {
				openTimingText.setText(formatTimerText("off"));
			}
		} else {
			windSpeedText.setText(getModeLabel(windText));
		}
		// setChecked notifies listeners when the state really changes; while syncing is set,
		// onCheckedChanged sends nothing back to the device.
		syncing = true;
		masterSwitch.setChecked(purifyController.isPowerOn());
		childLockSwitch.setChecked(purifyController.isChildLockOn());
		humidifierSwitch.setChecked(purifyController.isHumidificationOn());
		waterIonSwitch.setChecked(purifyController.isWaterIonOn());
		syncing = false;
		// The controller's filter state goes, with a percent sign, into the outdoor humidity
		// field.
		outdoorHumidityText.setText(purifyController.getFilterState() + "%");
		// The title and state text follow the toggle just synced, which matches the device's power
		// state.
		if (masterSwitch.isChecked()) {
			timingTitle.setText(getResources().getString(R.string.close_timing));
			displayStateText.setText(R.string.bedroom_one_open);
		} else {
			timingTitle.setText(getResources().getString(R.string.open_timing));
			displayStateText.setText(R.string.close);
		}
		needsRefresh = false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		boolean preferredPower;
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// Requests 300, 400 and 500 pass the picker's chosen value to the controller and then
			// break to the refresh at the end. If the intent or the controller is missing, the
			// method returns without refreshing.
			case 300:
				if (intent != null && purifyController != null) {
					String modeValue = intent.getStringExtra("running_mode");
					purifyController.setMode(modeValue, true);
					break;
				}
				return;
			case 400:
				if (intent != null && purifyController != null) {
					String windValue = intent.getStringExtra("running_wind");
					purifyController.setWind(windValue, true);
					break;
				}
				return;
			case 500:
				if (intent != null && purifyController != null) {
					String timerValue = intent.getStringExtra("clock_powerOn");
					// The timer goes with the opposite of the current power state: a device that
					// is off gets an opening timer, and one that is on gets a closing timer.
					preferredPower = !masterSwitch.isChecked();
					Log.e("Purifysetting", "set timer value= " + timerValue);
					purifyController.setTimer(preferredPower, timerValue, true);
					break;
				}
				return;
			// The image comes from pendingImageUri, not from the result intent. A cancelled result
			// clears that URI without saving anything.
			case 204:
				if (photoDialog != null) {
					photoDialog.dismiss();
				}
				if (resultCode == Activity.RESULT_CANCELED) {
					pendingImageUri = null;
					return;
				} else if (pendingImageUri != null) {
					Log.i("Purifysetting", "RESULT_WIND_DIRECT_LEFT_RIGHT come in");
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.setUsername(applianceId);
					accountInfo.setPassword(pendingImageUri.toString());
					saveImageRecord(accountInfo);
					String path = pendingImageUri.toString().replaceAll("file://", "");
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decoding at a sample size of 4 reads a quarter of each dimension, so a
					// 4000x3000 file becomes 1000x750.
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					imagePath = path;
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(ImageUtils.prepareBitmap(this, bitmap));
						photoImage.setBackground(drawable);
					}
					break;
				}
				return;
			// The picked image must end up as a file path. A content URI is resolved through
			// ImageUtils.getPath, a file URI must pass FileUtils.isValidFile, and any other
			// scheme, or a URI with no colon, is ignored.
			case 205:
				if (photoDialog != null) {
					photoDialog.dismiss();
				}
				if (resultCode != Activity.RESULT_CANCELED && intent != null) {
					Uri data = intent.getData();
					if (data != null) {
						int indexOf = data.toString().indexOf(":");
						if (-1 != indexOf) {
							String scheme = data.toString().substring(0, indexOf);
							if ("content".equals(scheme)) {
								Log.d("Purifysetting", "RESULT_IMAGE_SELECT Content: " + data.toString());
								String filePath = ImageUtils.getPath(this, data);
								if (filePath == null) {
									return;
								}
								data = Uri.fromFile(new File(filePath));
								if (data == null) {
									return;
								}
							} else if (!"file".equals(scheme)) {
								Log.d("Purifysetting", "RESULT_IMAGE_SELECT UnKnownType" + data.toString());
								return;
							} else if (!Boolean.valueOf(FileUtils.isValidFile(data.toString())).booleanValue()) {
								return;
							}
							String decodedPath;
							try {
								// URL-decoding turns escapes such as "%20" into plain characters
								// before the path is stored and decoded.
								decodedPath = URLDecoder.decode(data.toString(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								return;
							}
							Log.d("Purifysetting", "RESULT_IMAGE_SELECT File: " + decodedPath);
							AccountInfo accountInfo = new AccountInfo();
							accountInfo.setUsername(applianceId);
							accountInfo.setPassword(decodedPath);
							saveImageRecord(accountInfo);
							String path = decodedPath.replaceAll("file://", "");
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 4;
							Bitmap bitmap = BitmapFactory.decodeFile(path, options);
							imagePath = path;
							if (bitmap != null) {
								BitmapDrawable drawable = new BitmapDrawable(ImageUtils.prepareBitmap(this, bitmap));
								photoImage.setBackground(drawable);
							}
							break;
						}
					}
				}
				return;
		}
		// Reached only through a break, which means a picker value or photo was actually applied.
		refreshFromController();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Skips the echo caused by refreshFromController, so device state read back is not sent to
		// the device again.
		if (syncing) return;
		if (purifyController == null) {
			Toast.makeText(getApplicationContext(), R.string.refreshing_data, Toast.LENGTH_SHORT).show();
		} else {
			// Each switch below matches only its own id, so exactly one setter runs for each
			// change. The true argument is passed to every setter that this activity calls.
			switch (button.getId()) {
				case R.id.airCleanerset_title_master_switch:
					if (isChecked) {
						timingTitle.setText(getResources().getString(R.string.close_timing));
						displayStateText.setText(R.string.bedroom_one_open);
						purifyController.setPower(true, true);
						// After a manual power change, the next refresh shows the timer as off.
						timerOverride = false;
					} else {
						timingTitle.setText(getResources().getString(R.string.open_timing));
						displayStateText.setText(R.string.close);
						purifyController.setPower(false, true);
						timerOverride = false;
					}
					break;
			}
			switch (button.getId()) {
				case R.id.airCleaner_childLock_switch:
					if (isChecked) {
						purifyController.setChildLock(true, true);
					} else {
						purifyController.setChildLock(false, true);
					}
					break;
			}
			switch (button.getId()) {
				case R.id.airCleaner_waterIon_switch:
					if (isChecked) {
						purifyController.setWaterIon(true, true);
					} else {
						purifyController.setWaterIon(false, true);
					}
					break;
			}
			switch (button.getId()) {
				case R.id.airCleaner_humilifier_switch:
					if (isChecked) {
						purifyController.setHumidification(true, true);
					} else {
						purifyController.setHumidification(false, true);
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (purifyController == null) {
			Toast.makeText(getApplicationContext(), R.string.refreshing_data, Toast.LENGTH_SHORT).show();
		} else {
			switch (view.getId()) {
				case R.id.airconset_title_manual_refresh:
					purifyController.refresh(true);
					if (tipAnimation != null) {
						refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
						refreshButton.startAnimation(tipAnimation);
					}
					refreshing = true;
					// Message 1 goes to uiHandler right after the refresh request; onStart sends
					// the same message when a controller already exists.
					uiHandler.sendEmptyMessage(1);
					// Lets the next refresh show the device's real timer value again.
					timerOverride = true;
					break;
				case R.id.change_name_confirm_btn:
					if (nameDialog != null) {
						deviceName = nameDialog.getName();
						saveApplianceFunction(deviceName);
						bedroomText.setText(deviceName);
						nameDialog.dismiss();
						nameDialog = null;
						// The new name is saved to the record's mac field before the label is
						// updated and the dialog closed.
						uiHandler.sendEmptyMessage(28);
					}
					break;
				case R.id.change_name_cancel_btn:
					// Expects the name dialog to still be open when its cancel button fires.
					nameDialog.dismiss();
					nameDialog = null;
					break;
				case R.id.airCleanerset_title_photo_image:
					// The picker dialog is built once and reused on later clicks.
					if (photoDialog == null) {
						photoDialog = new PhotoPickDialog(this, this, R.style.RememberPasswordDialog);
					}
					photoDialog.show();
					break;
				case R.id.airCleaner_mode_layout:
					pendingIntent = new Intent(this, PurifyFiveModeActivity.class);
					startActivityForResult(pendingIntent, 300);
					break;
				case R.id.airCleaner_wind_layout:
					if ("smart".equals(runMode)) {
						ToastUtil.show(this, R.string.error_set_wind_speed_smart, Toast.LENGTH_SHORT);
					} else if ("sleep".equals(runMode)) {
						ToastUtil.show(this, R.string.error_set_wind_speed_sleep, Toast.LENGTH_SHORT);
					} else if ("mute".equals(runMode)) {
						ToastUtil.show(this, R.string.error_set_wind_speed_mute, Toast.LENGTH_SHORT);
					} else {
						pendingIntent = new Intent(this, PurifyFiveWindSpeedActivity.class);
						// The picker receives the current wind so it can start from it, and its
						// choice comes back as request 400.
						pendingIntent.putExtra("running_wind", purifyController.getWind());
						startActivityForResult(pendingIntent, 400);
					}
					break;
				case R.id.airCleaner_open_timing_layout:
					// This sets timerOverride again, so the next refresh shows the real timer
					// value. The toasts appear only while the device is off in a mode that does
					// not take an opening timer; otherwise the timer picker opens (request 500).
					timerOverride = true;
					if (!purifyController.isPowerOn()) {
						if ("smart".equals(runMode)) {
							ToastUtil.show(this, R.string.error_set_open_timing__smart, Toast.LENGTH_SHORT);
						} else if ("sleep".equals(runMode)) {
							ToastUtil.show(this, R.string.error_set_open_timing_sleep, Toast.LENGTH_SHORT);
						} else if ("mute".equals(runMode)) {
							ToastUtil.show(this, R.string.error_set_open_timing_mute, Toast.LENGTH_SHORT);
						}
					}
					// The picker opens when the device is on or the mode is not smart, sleep or
					// mute, which is exactly when none of the toasts above appeared.
					if (purifyController.isPowerOn() || !("smart".equals(runMode) || "sleep".equals(runMode) || "mute".equals(runMode))) {
						pendingIntent = new Intent(this, PurifyClockPowerOnActivity.class);
						// The picker receives the timer text as displayed, for example "1:30" or
						// the off text, not the raw controller value.
						pendingIntent.putExtra("clock_powerOn", openTimingText.getText().toString());
						pendingIntent.putExtra("clock_on_or_off", purifyController.isPowerOn());
						startActivityForResult(pendingIntent, 500);
					}
					break;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle bundle) {
		// Any failure during setup finishes the activity instead of leaving it half built.
		try {
			super.onCreate(bundle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.purify_set);
			Intent intent = getIntent();
			offText = getResources().getString(R.string.close);
			applianceId = intent.getStringExtra("appliance_id");
			applianceIp = intent.getStringExtra("appliance_ip");
			tipAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
			LinearInterpolator interpolator = new LinearInterpolator();
			contextHelper = new SettingsStore(this);
			// Runs on its own thread while the rest of onCreate continues on the UI thread.
			new Thread(new ServerConnectTask(this)).start();
			// With fill-after set, the spin keeps its last frame when one run of the animation
			// ends.
			tipAnimation.setFillAfter(true);
			tipAnimation.setInterpolator(interpolator);
			initHelpers();
			// Must run before bindViews and before the photo and name are drawn below, because it
			// fills photoUri and deviceName.
			loadSavedState();
			bindViews();
			bindListeners();
			// The stored name is shown only when a photo entry exists; the marker value skips
			// decoding but still shows the name.
			if (photoUri != null) {
				if (!"UNKNOW_PHOTOS".equals(photoUri.toString())) {
					String path = photoUri.toString().replaceAll("file://", "");
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(ImageUtils.prepareBitmap(this, bitmap));
						photoImage.setBackground(drawable);
					}
				}
				bedroomText.setText(deviceName);
			}
			// Registers this screen in the shared activity stack.
			ActivityStack.getInstance().add(this);
		} catch (Throwable e) {
			finish();
			e.printStackTrace();
		}
		// Outside the try block, so the refresh icon starts spinning as soon as the screen opens.
		refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
		refreshButton.startAnimation(tipAnimation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clearing the static controller here also clears it for any other instance, which
			// will see the refreshing toast until it is set again.
			if (purifyController != null) {
				purifyController = null;
			}
			// Errors while unbinding are swallowed so that destruction always completes.
			disconnectDeviceService();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("PurifyListActivity", "onPause");
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		switch (bar.getId()) {
				case R.id.setHumidityseekBar:
					// The bar shows its progress plus 30, so progress 0 reads "30" and progress 40
					// reads "70".
					humidityText.setText("" + (progress + 30));
					break;
					default:
						break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The connection object is created once and reused on later starts.
			if (serviceConnection == null) {
				serviceConnection = new ApplianceServiceConnection2(this);
			}
			connectDeviceService();
			// When a controller already exists from an earlier start, message 1 is sent to
			// uiHandler at once.
			if (purifyController != null) {
				uiHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			// Any failure while starting the binding finishes the activity.
			finish();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		// Shows only the refreshing toast while no controller exists. Once one exists, releasing
		// the bar sends nothing to the device.
		if (purifyController == null) {
			Toast.makeText(getApplicationContext(), R.string.refreshing_data, Toast.LENGTH_SHORT).show();
		} else {
			switch (bar.getId()) {
				default:
					break;
			}
		}
	}
}
