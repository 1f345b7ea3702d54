/*
 * Shows and edits the settings of one dehumidifier appliance, identified by the appliance_id
 * extra, on a single screen. Device state lives in the static TimerControl dehumidifierState.
 * refreshViews copies that state into the widgets whenever its dirty flag is consumed. Toggles,
 * seek bars, clicks and results from sub-activities write user changes back through its setters,
 * with true as the last argument. The syncing flag stays raised while refreshViews runs, so
 * programmatic toggle changes are not taken as user input. onCreate loads data before views,
 * onStart binds the device service and requests data if no state exists, and onDestroy unbinds and
 * saves the cached values.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.dialog.ChangeNameDialog;
import com.dorvadex.android.livehome.model.AccountInfo;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.view.ActivityStack;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The activity is its own listener for long clicks, clicks, toggle changes and seek-bar events, so
 * each callback dispatches on the view id. The click, toggle and seek-bar callbacks check
 * dehumidifierState for null before they use it.
 */
public class DehumidifierSettingActivity extends Activity implements
	View.OnLongClickListener, android.view.View.OnClickListener,
	CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Static, so it outlives this instance. The 204 result reads it as the captured photo location
	 * and clears it only when that result is cancelled.
	 */
	static Uri photoUri = null;
	/**
	 * Keeps the values refreshViews last displayed (indoor temperature, power, humidity, wind,
	 * mode, timing). It is loaded at the end of initViews and saved in onDestroy.
	 */
	private DehumidifierSettingsStore controller;
	
	private RelativeLayout electricHotLayout = null;
	private RelativeLayout anionLayout = null;
	private RelativeLayout waterPumpLayout = null;
	private RelativeLayout openTimingLayout = null;
	
	private RelativeLayout temperatureLayout = null;
	private RelativeLayout humidityLayout = null;
	
	TextView humidityText = null;
	private SeekBar humiditySeekBar = null;
	private TextView temperatureText = null;
	private SeekBar temperatureSeekBar = null;
	
	private RelativeLayout modeLayout = null;
	TextView runModeText = null;
	
	ImageButton refreshButton = null;
	private boolean isRefreshing = false;
	private Animation refreshAnimation = null;
	private Thread workerThread = null;
	boolean manualRefresh = false;
	
	private RelativeLayout windLayout = null;
	TextView windText = null;
	
	private TextView timingText = null;
	private RadioGroup radioGroup = null;
	private RadioButton radioOption1= null;
	private RadioButton radioOption2= null;
	private RadioButton radioOption3= null;
	ToggleButton masterSwitch = null;
	private TextView powerStatusText = null;
	
	private TextView indoorTempLabel = null;
	TextView indoorTempText = null;
	private TextView hintText = null;
	private TextView unitText = null;
	private TextView modeLabelText = null;
	private TextView timingLabelText = null;
	
	TextView openTimingText = null;
	private TextView tempHintText = null;
	private ToggleButton pumpSwitch = null;
	private ToggleButton electricHeatSwitch = null;
	private ToggleButton anionSwitch = null;
	
	private CircleImageView titlePhoto = null;
	private TextView bedroomNameText = null;
	
	/**
	 * Filled from the launching intent's extras in onCreate, and null when an extra is absent;
	 * applianceId is the key for every database lookup here.
	 */
	String controlType = "";
	String applianceId = "";
	String applianceIp = "";
	
	Dialog pickerDialog = null;
	ChangeNameDialog renameDialog = null;
    String bedroomName = "";
    private Uri cachedPhotoUri = null;
	private DeviceData applianceInfo = null;
	private String functionList = "";
    String applianceName = "";
	UserSession2 networkHelper = null;
	SettingsStore databaseHelper = null;
	private ServiceConnection serviceConnection = null;
	boolean isServiceReady = false;
	LocalBinder deviceService = null;
	SBoxDevicesService boundService = null;
	/**
	 * Created in initData and sent message 1 (data refresh) and message 28 (after a rename).
	 * onStart uses it, so onCreate must have run first.
	 */
	DehumidifierMessageHandler refreshHandler = null;
	ApplianceState applianceListener = null;
	private Intent launchIntent = null;
	
	private boolean firstLoad = true;
	/**
	 * Static and shared by every instance of this activity. While it is null, the input callbacks
	 * only show refreshing_data. When its model code is "1", they show dehumidifier_warning and
	 * change nothing.
	 */
	static TimerControl dehumidifierState = null;
	private boolean humidityChanged = false;
	/**
	 * True only while refreshViews is writing state into the widgets. onCheckedChanged returns at
	 * once when it is set.
	 */
	private boolean syncing = false;
	
	void showToast(int msgId) {
		Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A stored path that is null or the "UNKNOW_PHOTOS" marker means no photo row exists yet, so
	 * the record is added; otherwise the existing row is updated.
	 */
	private void saveApplianceImage(AccountInfo photoInfo) {
		ApplianceDatabase dbHelper = ApplianceDatabase.getInstance(this);
		String photoString = dbHelper.getPhotoPath(applianceId);
		if ((photoString == null) || "UNKNOW_PHOTOS".equals(photoString))
			dbHelper.addPhoto(photoInfo);
		else
			dbHelper.updatePhoto(photoInfo);
	}

	/**
	 * The new name is stored through setMac, which is the same field initData reads back as
	 * bedroomName. The applianceName field is then taken from getAddress, and the serial is
	 * overwritten with "dehumidifier" before the row is saved.
	 */
	private void saveApplianceName(String applianceName) {
		ApplianceDatabase dbHelper = ApplianceDatabase.getInstance(this);
		applianceInfo = dbHelper.getAppliance(applianceId);
		applianceInfo.setMac(applianceName);
		this.applianceName = applianceInfo.getAddress();
		applianceInfo.setSerial("dehumidifier");
		dbHelper.updateAppliance(applianceInfo);
	}
	
	/**
	 * Any value other than "weak" or "strong", null included, maps to the auto label.
	 */
	final String getWindText(String currentWind) {
		String windSpeed = null;
		
		if ("weak".equals(currentWind))
			windSpeed = this.getResources().getString(R.string.wind_weak);
        else if ("strong".equals(currentWind))
            windSpeed = this.getResources().getString(R.string.wind_strong);
        else
            windSpeed = this.getResources().getString(R.string.wind_auto);
		
		return windSpeed;
	}
	
	/**
	 * Has a side effect: "auto" also resets windText to the auto wind label. A mode outside auto,
	 * continue and normal returns null, which leaves runModeText empty.
	 */
	final String getModeText(String currentMode) {
		String modeString = null;
		
		if ("auto".equals(currentMode)) {
			windText.setText(this.getResources().getString(R.string.wind_auto));
			modeString = this.getResources().getString(R.string.mode_auto);
		}
		else if ("continue".equals(currentMode))
			modeString = this.getResources().getString(R.string.mode_continue);
		else if ("normal".equals(currentMode))
			modeString = this.getResources().getString(R.string.mode_normal);
		
		return modeString;
	}
	
	/**
	 * Must run before initViews, which reads bedroomName and calls controller.loadFromPreferences.
	 * cachedPhotoUri may hold the "UNKNOW_PHOTOS" marker, which onCreate checks for before
	 * decoding.
	 */
	private void initData() {
		controller = new DehumidifierSettingsStore(this, this);
		refreshHandler = new DehumidifierMessageHandler(this);
		String photoString = null;
		ApplianceDatabase dbHelper = ApplianceDatabase.getInstance(this);
		photoString = dbHelper.getPhotoPath(applianceId);
		if (photoString != null) cachedPhotoUri = Uri.parse(photoString);
		this.applianceInfo = dbHelper.getAppliance(applianceId);
		final String TAGE = "DehumilifierSetting";
		if (applianceInfo != null) {
			this.functionList = applianceInfo.getAlias();
			Log.d(TAGE, "Get appliances function from database: " + functionList);
			this.bedroomName = applianceInfo.getMac();
		}
	}
	
	/**
	 * Turns a timing code into hours:minutes. "off" becomes a fixed "not timed" label. "2.5h" has
	 * '.' at 1 and 'h' at 3, giving hour "2" and fraction "5", so the result is "2:30". "3h" has
	 * no '.', giving "3:00". A value with neither '.' nor 'h' comes back unchanged.
	 */
	final String formatTimingText(String timingValue) {
		int timingIndicator1 = timingValue.indexOf(".");
		int timingIndicator2 = timingValue.indexOf("h");
		String timeString = "00";
		String timeHour = "00";
		
		if ("off".equals(timingValue)) {
			timingValue = "未定时";
		} else {
			if ((timingIndicator1 >= 0) || (timingIndicator2 >= 0)) {
				// Uses > 0, not >= 0, so a leading '.' such as ".5h" takes the whole-hour branch
				// and yields ".5:00".
				if (timingIndicator1 > 0) {
					timeHour = timingValue.substring(0, timingIndicator1);
					String timeMin = timingValue.substring(timingIndicator1 + 1, timingIndicator2);
					if (timeMin.equals("5")) timeString = "30";						
				} else {
					timeHour = timingValue.substring(0, timingIndicator2);
					timeString = "00";
				}
				
				timingValue = timeHour + ":" + timeString;
			}
		}
		
		return timingValue;
	}
	
	/**
	 * Looks up every widget and registers this activity as their listener. It depends on initData
	 * having set bedroomName and controller.
	 */
	private void initViews() {
	    this.titlePhoto = ((CircleImageView)this.findViewById(R.id.dehumilifierset_title_photo_image));
        this.bedroomNameText = ((TextView)this.findViewById(R.id.dehumilifierset_title_bedroom_text));
        String local = this.getString(R.string.bind_is_local);
		// Photo picking and renaming are wired only when the name does not contain the
		// bind_is_local string, so local appliances keep a fixed photo and name.
		if(!this.bedroomName.contains(local)){
        	this.titlePhoto.setOnClickListener(new DehumidifierPhotoDialogOpener(this));
        	this.bedroomNameText.setOnLongClickListener(this);
        }
		this.humidityLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_humidity_layout));
		this.windLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_wind_layout));
		this.modeLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_mode_layout));
		this.temperatureLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_temperature_layout));
		
		this.electricHotLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_electricHot_layout));
		this.waterPumpLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_waterPump_layout));
    	this.anionLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_anion_layout));
    	this.openTimingLayout = ((RelativeLayout)this.findViewById(R.id.dehumilifier_open_timing_layout));
 
    	this.humidityText = ((TextView)this.findViewById(R.id.humidity_show_number));
    	this.humiditySeekBar = ((SeekBar)this.findViewById(R.id.setHumidityseekBar));
    	this.temperatureText = ((TextView)this.findViewById(R.id.temperature_show_number));
    	this.temperatureSeekBar = ((SeekBar)this.findViewById(R.id.setTemperatureseekBar));
    	
    	this.modeLayout.setOnClickListener(this);
    	this.windLayout.setOnClickListener(this);
    	this.refreshButton = ((ImageButton)this.findViewById(R.id.airconset_title_manual_refresh));
    	this.refreshButton.setOnClickListener(this);
    	this.windText = ((TextView)this.findViewById(R.id.dehumidifier_show_wind_velocity));
    	this.runModeText = ((TextView)this.findViewById(R.id.dehumidifier_show_run_mode));
    	this.masterSwitch = ((ToggleButton)this.findViewById(R.id.dehumilifierset_title_master_switch));
    	this.masterSwitch.setOnCheckedChangeListener(this);
    	this.pumpSwitch = ((ToggleButton)this.findViewById(R.id.dehumidifier_pump_switch));
    	this.electricHeatSwitch = ((ToggleButton)this.findViewById(R.id.dehumidifier_electric_heat_switch));
    	this.anionSwitch = ((ToggleButton)this.findViewById(R.id.dehumidifier_anion_switch));
    	this.powerStatusText = ((TextView)this.findViewById(R.id.dehumilifierset_title_display_on_or_off));
    	this.indoorTempLabel = ((TextView)this.findViewById(R.id.dehumilifierset_title_indoor_temperature));
    	this.indoorTempText = ((TextView)this.findViewById(R.id.dehumilifierset_title_show_indoor_temperature));
    	this.openTimingText = ((TextView)this.findViewById(R.id.dehumidifier_show_open_timing));
    	this.timingText = ((TextView)this.findViewById(R.id.dehumidifier_open_timing));
		
    	this.humiditySeekBar.setOnClickListener(this);
    	this.temperatureLayout.setOnClickListener(this);
    	this.humidityLayout.setOnClickListener(this);
    	this.masterSwitch.setOnCheckedChangeListener(this);
    	this.pumpSwitch.setOnCheckedChangeListener(this);
    	this.electricHeatSwitch.setOnCheckedChangeListener(this);
    	this.anionSwitch.setOnCheckedChangeListener(this);
    	this.humiditySeekBar.setOnSeekBarChangeListener(this);
    	this.temperatureSeekBar.setOnSeekBarChangeListener(this);
    	this.openTimingLayout.setOnClickListener(this);
    	
    	// Runs last, after all widgets exist.
    	controller.loadFromPreferences();
	}

	private void initPlaceholder() {

	}
	
	/**
	 * Binds only while a connection object exists and no binder is held, so repeated onStart calls
	 * do not bind twice. Each bind also starts a fresh DehumidifierApplianceInitTask thread.
	 */
	private void bindDeviceService() {
		if ((serviceConnection != null) && (deviceService == null)) {
			
			Intent serviceIntent = new Intent("com.sd.android.livehome.appliance.SBoxDevicesService");
			serviceIntent.setPackage(getPackageName());
			bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);
			Thread initThread = new Thread(new DehumidifierApplianceInitTask(this));
			initThread.start();
		}
	}
	
	/**
	 * Copies dehumidifierState into the widgets and the settings cache, but only when consumeDirty
	 * reports a pending change. Callers such as onActivityResult or the refresh button make the
	 * next call do work by marking the state dirty or changing it through its setters.
	 */
	final void refreshViews() {
		if (DehumidifierSettingActivity.dehumidifierState != null) {
			if (DehumidifierSettingActivity.dehumidifierState.consumeDirty()) {
				syncing = true;
				String roomTemp = "";				
				// The indoor reading shown is getWindCode followed by the centigrade string; the
				// same value without the suffix fills temperatureText further down.
				roomTemp = DehumidifierSettingActivity.dehumidifierState.getWindCode() + getResources().getString(R.string.centigrade);
				this.indoorTempText.setText(roomTemp);
				controller.setIndoorTemp(roomTemp);
				
				masterSwitch.setVisibility(View.VISIBLE);
				if (DehumidifierSettingActivity.dehumidifierState.isPowerOn() != this.masterSwitch.isChecked()) {
					// setChecked fires onCheckedChanged when the state differs; while syncing is set
					// that listener sends nothing back to the device.
					this.masterSwitch.setChecked(DehumidifierSettingActivity.dehumidifierState.isPowerOn());
					controller.setPowerStatus(DehumidifierSettingActivity.dehumidifierState.isPowerOn());
				}
				
		        if (this.masterSwitch.isChecked()) this.powerStatusText.setText(R.string.bedroom_one_open);
		        else this.powerStatusText.setText(R.string.bedroom_one_close);
				
				String humidityValue = null;
				humidityValue = DehumidifierSettingActivity.dehumidifierState.getTemperature();
				this.humidityText.setText(humidityValue);
    		    controller.setHumidity(humidityValue);
    		    // The humidity bar is offset by 30: a humidity of 55 sets progress 25. The string
    		    // must be a plain integer for Integer.valueOf.
    		    this.humiditySeekBar.setProgress((Integer.valueOf(humidityValue).intValue()) - 30);
    		    
        		// Target humidity can be dragged only in "normal" mode; the other modes fix it.
        		if("normal".equals(DehumidifierSettingActivity.dehumidifierState.getMode())) this.humiditySeekBar.setEnabled(true);
        		else this.humiditySeekBar.setEnabled(false);
        		
        		this.temperatureText.setText(DehumidifierSettingActivity.dehumidifierState.getWindCode());
				
    			this.windText.setText(getWindText(DehumidifierSettingActivity.dehumidifierState.getFanSpeed()));
    			controller.setWindSpeed(DehumidifierSettingActivity.dehumidifierState.getFanSpeed());
    			this.runModeText.setText(getModeText(DehumidifierSettingActivity.dehumidifierState.getMode()));
    			controller.setMode(DehumidifierSettingActivity.dehumidifierState.getMode());
    			
    			String openTiming = null;
    			openTiming = DehumidifierSettingActivity.dehumidifierState.getDirection();
    			this.openTimingText.setText(formatTimingText(openTiming));
    			controller.setImeValue(openTiming);
    			
    			if (this.masterSwitch.isChecked()) this.timingText.setText(R.string.close_timing);
    			else this.timingText.setText(R.string.open_timing);
    			
    			// These setChecked calls also fire onCheckedChanged when the state differs, and
    			// the syncing guard drops them in the same way. Electric heat follows isSleepOn,
    			// the pump follows isSwingOn and the anion switch follows isAuxOn.
    			this.electricHeatSwitch.setChecked(DehumidifierSettingActivity.dehumidifierState.isSleepOn());
    			this.pumpSwitch.setChecked(DehumidifierSettingActivity.dehumidifierState.isSwingOn());
    			this.anionSwitch.setChecked(DehumidifierSettingActivity.dehumidifierState.isAuxOn());
    			
    			// A zero capability value hides the row. Value 12 controls the anion row, value 11
    			// the pump row, and value 8 both the temperature and electric-heat rows.
    			if (DehumidifierSettingActivity.dehumidifierState.getActiveValue12() == 0) this.anionLayout.setVisibility(View.GONE);
    			else  this.anionLayout.setVisibility(View.VISIBLE);

    			if (DehumidifierSettingActivity.dehumidifierState.getActiveValue11() == 0) this.waterPumpLayout.setVisibility(View.GONE);
    			else  this.waterPumpLayout.setVisibility(View.VISIBLE);

    			if (DehumidifierSettingActivity.dehumidifierState.getActiveValue8() == 0){
    				this.temperatureLayout.setVisibility(View.GONE);
    				this.electricHotLayout.setVisibility(View.GONE);
    			} else {
    				this.temperatureLayout.setVisibility(View.VISIBLE);
    				this.electricHotLayout.setVisibility(View.VISIBLE);
    			}
    			
    			// With electric heat off, the temperature bar is reset to progress 0, which
    			// onStopTrackingTouch would read as -64, and then disabled.
    			if (!DehumidifierSettingActivity.dehumidifierState.isSleepOn()) {
    			    this.temperatureSeekBar.setProgress(0);
    			    this.temperatureSeekBar.setEnabled(false);
    			} else this.temperatureSeekBar.setEnabled(true);
    			
    			// Model code "1" locks the master switch and the mode row.
    			if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode())) this.masterSwitch.setEnabled(false);
    			if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode())) this.modeLayout.setEnabled(false);
    			syncing = false;
			}
		}
	}
	
	/**
	 * Stops updates and detaches the handler before unbinding. It then nulls deviceService so that
	 * bindDeviceService can bind again on the next onStart.
	 */
	private void unbindDeviceService() {
		if ((serviceConnection != null) && (deviceService != null)) {

			deviceService.stopUpdate();
			deviceService.setHandler((Handler) null);
			unbindService(serviceConnection);
			deviceService = null;
		}
	}
  
  /**
   * Request codes 300, 400 and 500 come from the mode, wind and timing pickers launched in
   * onClick; 204 and 205 return a captured or a picked photo. A cases that returns early skips the
   * final refreshViews.
   */
  @Override
  @TargetApi(16)
  protected void onActivityResult(int requestCode,int resultCode,Intent data) 
  { 
 		super.onActivityResult(requestCode,resultCode,data);
 		switch (requestCode) 
 		{  
 			// The heat/non-heat check on the returned mode decides the temperature bar's enabled
 			// state before setMode marks the change. refreshViews then runs here and again after
 			// the switch.
 			case 300:{
 	 			if(data != null)
 	 			{
 	 				String mode = data.getStringExtra("running_mode");
 	 				if ("heat".equals(mode))
 	 				    this.temperatureSeekBar.setEnabled(true);
 	 				else
					    this.temperatureSeekBar.setEnabled(false);

 	 				DehumidifierSettingActivity.dehumidifierState.setMode(mode, true);
 	 	        	refreshViews();
 	 	        	break;
 	 			}
 	 			// With no data, the method returns, so neither a setter nor the final refresh
 	 			// runs.
 	 			return;
 	 		}
 			// The wind result only updates the state. The refresh after the switch shows it.
 			case 400:{
 	 			if(data != null)
 	 			{
 	 				String wind = data.getStringExtra("running_wind");
 	 				DehumidifierSettingActivity.dehumidifierState.setFanSpeed(wind, true);
 	 				break;
 	 			}
 	 			return;
 	 		}
 			case 500:{
 	 			if(data != null)
 	 			{
 	 				String time = data.getStringExtra("clock_powerOn");
 	 				boolean onOrOff = data.getBooleanExtra("clock_powerOn_fun", true);
 	 				// The picker returns the time string and a power-on flag (default true), and
 	 				// both go to setDirection together.
 	 				DehumidifierSettingActivity.dehumidifierState.setDirection(onOrOff, time, true);
 	 				refreshViews();
 	 				break;
 	 			}
 	 			return;
 	 		}
 			// Camera result: the image location comes from the static photoUri, not from the
 			// returned intent.
 			case 204: {
				if (pickerDialog != null) {
					pickerDialog.dismiss();
				}

				if (resultCode == Activity.RESULT_CANCELED) {
					photoUri = null;
					return;
				}
				
				// The stored record puts the appliance id in the username field and the photo URI
				// string in the password field; saveApplianceImage then adds it or updates it.
				if (photoUri == null) return;
				AccountInfo imageInfo = new AccountInfo();
				imageInfo.setUsername(applianceId);
				imageInfo.setPassword(photoUri.toString());					
				saveApplianceImage(imageInfo);
				
				Uri Photo = photoUri;
				String path = Photo.toString().replaceAll("file://", "");
				BitmapFactory.Options opts = new BitmapFactory.Options();  
                // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of
                // the pixels, which keeps the title photo small in memory.
                opts.inSampleSize = 4;
			    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				
				if (bitmap != null) {
					Bitmap smallImage = ImageUtils.createPhotoBitmap(this, bitmap);
	                BitmapDrawable drawable = new BitmapDrawable(smallImage);
	                titlePhoto.setBackground(drawable);
				}
				
				break;
			}
			// Gallery result: the picked URI arrives in the intent, unlike the camera case.
			case 205: {
				if (pickerDialog != null) pickerDialog.dismiss();
				if ((resultCode == Activity.RESULT_CANCELED) || (data == null)) return;
				
				Uri selectPhoto = data.getData();
				if (selectPhoto == null) return;
				
				// The scheme is the text before the first ':'. A URI without one is ignored.
				int protocolEndIndex = selectPhoto.toString().indexOf(":");
				if (protocolEndIndex == -1) return;
				
				String protocol = selectPhoto.toString().substring(0, protocolEndIndex);
				// A content URI is resolved to a file path and rebuilt as a file URI. A file URI
				// must pass FileUtils.isImageFile. Any other scheme is ignored.
				if ("content".equals(protocol)) {
					final String TAG = "DehumilifierSetting";
				    Log.d(TAG, "RESULT_IMAGE_SELECT Content: " + selectPhoto.toString());  
				    String picPath = ImageUtils.getFilePath(this, selectPhoto);
				    if (picPath == null) return;
				    File file = new File(picPath);
				    selectPhoto = Uri.fromFile(file);
				    if (selectPhoto == null) return;
				} else if ("file".equals(protocol)) {
					if (!(Boolean.valueOf(FileUtils.isImageFile(selectPhoto.toString()))).booleanValue())
						return;
				} else {
					return;
				}
				
				String data2 = "";
				try {
					// Percent-escapes are decoded first, so a path such as "My%20Pics" is both
					// stored and opened as "My Pics".
					data2 = URLDecoder.decode(selectPhoto.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}
				
				AccountInfo imageInfo = new AccountInfo();
				imageInfo.setUsername(applianceId);
				imageInfo.setPassword(data2);					
				saveApplianceImage(imageInfo);

				String path = data2.replaceAll("file://", "");
				BitmapFactory.Options opts = new BitmapFactory.Options();  
                opts.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
				if (bitmap != null) {
					Bitmap smallImage = ImageUtils.createPhotoBitmap(this, bitmap);
					BitmapDrawable drawable = new BitmapDrawable(smallImage);
					titlePhoto.setBackground(drawable);
				}
				
				break;
			}
 			default:{
 	 			break;
 			}
 		}
 		// Runs after every case that breaks, including unknown request codes. It does nothing
 		// unless the state is dirty.
 		refreshViews();
 	}
	
	/**
	 * Handles the master switch and the three feature toggles. The pump, electric-heat and anion
	 * switches act only while the master switch is on; otherwise they only show a toast.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Drops the echoes that refreshViews causes through setChecked.
		if (syncing) return;
		if (DehumidifierSettingActivity.dehumidifierState == null)
			showToast(R.string.refreshing_data);
		else  if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode())) 			
			showToast(R.string.dehumidifier_warning);
		else {
			switch (button.getId()) {
			    // The label is updated at once and the power change is handed to the state object.
			    case R.id.dehumilifierset_title_master_switch: {
				    if (isChecked) this.powerStatusText.setText(R.string.bedroom_one_open);
				    else
				    	this.powerStatusText.setText(R.string.close);
				    DehumidifierSettingActivity.dehumidifierState.setPower(isChecked, true);
			    	break;
                }
			    case R.id.dehumidifier_pump_switch: {
    	            // The pump maps to setSwing, electric heat to setSleepMode and anion to
    	            // setAuxHeat, each with true as the second argument.
    	            if (!this.masterSwitch.isChecked()) showToast(R.string.open_waterPump_after_poweron);
    	            else {
    	                if (isChecked) DehumidifierSettingActivity.dehumidifierState.setSwing(true, true);
    	                else DehumidifierSettingActivity.dehumidifierState.setSwing(false, true);
    	            }
    			    break;
                }
			    case R.id.dehumidifier_electric_heat_switch: {
    	            if (!this.masterSwitch.isChecked()) showToast(R.string.open_EH_after_poweron);
    	            else {
    	                if (isChecked) DehumidifierSettingActivity.dehumidifierState.setSleepMode(true, true);
    	                else DehumidifierSettingActivity.dehumidifierState.setSleepMode(false, true);
    	            }
    		        break;
                }
                case R.id.dehumidifier_anion_switch: {
    	            if (!this.masterSwitch.isChecked()) showToast(R.string.open_anion_after_poweron);
    	            else {
    	                if (isChecked) DehumidifierSettingActivity.dehumidifierState.setAuxHeat(true, true);
    	                else DehumidifierSettingActivity.dehumidifierState.setAuxHeat(false, true);
    	            }
    			    break;
			    }
                default: {
    	            break;
    	        }
			}
		}
	}
	
	  /**
	   * Each branch, including the rename-dialog buttons, sits behind the null-state and model-"1"
	   * checks, so with no state even a rename click only shows a toast.
	   */
	  @Override
	  public void onClick(View v) {
		  if (DehumidifierSettingActivity.dehumidifierState == null)
			  showToast(R.string.refreshing_data);
		  else if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode()))  		  
		      showToast(R.string.dehumidifier_warning);
		  else {
			  switch (v.getId()) {
        	  case R.id.airconset_title_manual_refresh: {
        		  // Marking the state dirty makes the next refreshViews redraw every widget, even
        		  // if nothing changed. The spinning icon then runs until onStop resets it.
        		  DehumidifierSettingActivity.dehumidifierState.setDirty(true);
        		  manualRefresh = true;
        		  if (refreshAnimation != null) {
					refreshButton.setImageDrawable(this.getResources().getDrawable(R.drawable.loading_l));
					refreshButton.startAnimation(refreshAnimation);
        		  }
        		  isRefreshing = true;        		  
        		  // Message 1 is the same refresh request that onStart sends when no state exists
        		  // yet.
        		  refreshHandler.sendEmptyMessage(1);
 	              break;
        	  }
        	  case R.id.dehumilifier_humidity_layout: {
  	  		      String currentMode = DehumidifierSettingActivity.dehumidifierState.getMode();
  	  		      // Tapping the humidity row never changes anything. It only explains why the bar
  	  		      // is locked in continue or auto mode.
  	  		      if (!"normal".equals(currentMode)) {
  	  			      if ("continue".equals(currentMode))
  	  			 	      showToast(R.string.current_mode_cannot_set_humidity);
  	  			      else if ("auto".equals(currentMode))
  	  			    	  showToast(R.string.current_mode_50_humidity);
  	  		      }
  	  		      break;
  	  	      }
        	  case R.id.dehumilifier_mode_layout: {
        		  // The current status string and mode are passed in, and the chosen mode comes
        		  // back as "running_mode" under request code 300.
        		  launchIntent = new Intent(DehumidifierSettingActivity.this, DehumilifierFourMode.class);
        		  launchIntent.putExtra("running_mode_fn", DehumidifierSettingActivity.dehumidifierState.getStatusString());
        		  launchIntent.putExtra("running_mode", DehumidifierSettingActivity.dehumidifierState.getMode());
        		  startActivityForResult(launchIntent, 300);
        		  break;
                  }
        	  case R.id.dehumilifier_wind_layout: {
        		  String currentMode = DehumidifierSettingActivity.dehumidifierState.getMode();
        		  // Wind speed cannot be chosen in auto mode; otherwise the wind picker returns
        		  // "running_wind" under request code 400.
        		  if  ("auto".equals(currentMode)) showToast(R.string.current_mode_cannot_set_windspeed);
        		  else {
        		      launchIntent = new Intent(DehumidifierSettingActivity.this, DehumilifierThreeWind.class);
        		      launchIntent.putExtra("running_wind", DehumidifierSettingActivity.dehumidifierState.getFanSpeed());
        		      startActivityForResult(launchIntent, 400);
        		  }
        		  break;
        	  }
        	  case R.id.dehumilifier_open_timing_layout: {
        		  launchIntent = new Intent(DehumidifierSettingActivity.this, DehumilifierClockPowerOnActivity.class);
        		  launchIntent.putExtra("clock_powerOn", DehumidifierSettingActivity.dehumidifierState.getDirection());
        		  startActivityForResult(launchIntent, 500);
        		  break;               		
        	  }
        	  // The confirmed name is saved through saveApplianceName, shown, and followed by
        	  // message 28 to the handler. The dialog reference is cleared so that a second
        	  // confirm does nothing.
        	  case R.id.change_name_confirm_btn: {
                  if (renameDialog != null)
                  {
                      bedroomName = renameDialog.getName();
                      saveApplianceName(bedroomName);
                      bedroomNameText.setText(bedroomName);
                      renameDialog.dismiss();
                      renameDialog  = null;
                      refreshHandler.sendEmptyMessage(28);
                  }
                  break;
        	  }
        	  case R.id.change_name_cancel_btn: {
                  if (renameDialog != null) renameDialog.dismiss();
                  renameDialog = null;
                  break;
        	  }
              default: {
    	          break;
    	      }
		 }
	   }	
	}
	
	/**
	 * The order is fixed: intent extras, animation and SettingsStore, then initData before
	 * initViews. Any exception in this block finishes the activity.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dehumilifier_set);
		try {
			Intent startIntent = this.getIntent();
			applianceId = startIntent.getStringExtra("appliance_id");
    		controlType = startIntent.getStringExtra("control_type");
			applianceIp = startIntent.getStringExtra("appliance_ip");
			refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
			LinearInterpolator lir = new LinearInterpolator();
			databaseHelper = new SettingsStore(this);
			// The login task runs on its own thread, concurrently with the rest of onCreate.
			Thread loginThread = new Thread(new DehumidifierLoginTask(this));
			loginThread.start();
			refreshAnimation.setFillAfter(true);
			refreshAnimation.setInterpolator(lir);
			initData();
			initViews();
			initPlaceholder();
			// The saved photo is decoded only when a path exists and is not the "UNKNOW_PHOTOS"
			// marker. The name label is set only when some path was stored.
			if (cachedPhotoUri != null) {
				if (!"UNKNOW_PHOTOS".equals(cachedPhotoUri.toString())) {
					String path = cachedPhotoUri.toString().replaceAll("file://", "");
					BitmapFactory.Options opts = new BitmapFactory.Options();  
	                opts.inSampleSize = 4;
					Bitmap bitmap=BitmapFactory.decodeFile(path, opts);
					if (bitmap != null) {
						Bitmap smallImage = ImageUtils.createPhotoBitmap(this, bitmap);
						BitmapDrawable drawable = new BitmapDrawable(smallImage);
	                    titlePhoto.setBackground(drawable);
					}
				}
				bedroomNameText.setText(bedroomName);
			}		
			// The refresh button starts spinning as a loading indicator until onStop resets it.
			refreshButton.setImageDrawable(this.getResources().getDrawable(R.drawable.loading_l));
			refreshButton.startAnimation(refreshAnimation);
			ActivityStack.getInstance().addActivity(this);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Both steps are wrapped together, so a failure in unbinding also skips saving the settings
	 * cache, and neither error is reported.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unbindDeviceService();
			controller.saveToPreferences();
		} catch (Exception e) {}
	}

	/**
	 * The labelled block lets the null-state and model-"1" checks leave early. The humidity bar
	 * maps progress p to humidity p + 30, and the temperature bar maps p to p − 64.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		  current_mode1:{
		  if (DehumidifierSettingActivity.dehumidifierState == null){
		  	  showToast(R.string.refreshing_data);
		      break current_mode1;
	      }
		  
		  if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode())) {		  
		      showToast(R.string.dehumidifier_warning);
		      break current_mode1;
		  }
	      
			  switch (seekBar.getId()) {
				  case R.id.setHumidityseekBar:{
	  				Integer.valueOf(DehumidifierSettingActivity.dehumidifierState.getTemperature()).intValue();
	  				String currentMode = DehumidifierSettingActivity.dehumidifierState.getMode();
	  				// In continue mode, a user drag is refused and the bar locked.
	  				if ("continue".equals(currentMode) && fromUser)	{
	  					showToast(R.string.current_mode_cannot_set_humidity);
	  					this.humiditySeekBar.setEnabled(false);
	                    break;
                    }
	  				if ("auto".equals(currentMode) && fromUser){
	  					showToast(R.string.current_mode_50_humidity);
	  					// In auto mode, the bar is forced to progress 20, which shows "50". That
	  					// setProgress call re-enters here with fromUser false, and the re-entry
	  					// falls through without acting.
	  					this.humiditySeekBar.setProgress(20);
	  					this.humidityText.setText((this.humiditySeekBar.getProgress()+30)+"");
	  					this.humiditySeekBar.setEnabled(false);
	                    break;
                    }
	  			
	  				// Only in normal mode does the label follow the finger; the state is written
	  				// in onStopTrackingTouch.
	  				if ("normal".equals(currentMode) && fromUser){
	  					humidityChanged = true;
	  					this.humiditySeekBar.setEnabled(true);
	  					this.humidityText.setText((this.humiditySeekBar.getProgress()+30)+"");
	  				}
	  		        break;
	  			}
	  			case R.id.setTemperatureseekBar: {
	  				// Outside heat mode, each progress change shows a toast; in heat mode,
	  				// progress 80 shows 16.
	  				if(!"heat".equals(DehumidifierSettingActivity.dehumidifierState.getMode())) showToast(R.string.set_temparature_only_heat_mode);
	                else this.temperatureText.setText((progress-64)+"");
	                break;
	            }
                default:{
    	            break;
    	        }
			  }
		 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The connection object is created once and reused. When no state exists yet, message 1 asks
	 * the handler for data; any exception finishes the activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (serviceConnection == null)
				serviceConnection = new DehumidifierServiceConnection(this);
			
			bindDeviceService();
			if (DehumidifierSettingActivity.dehumidifierState == null)
				refreshHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}
	
	/**
	 * Only warns when a humidity drag starts in continue or auto mode; normal mode and other bars
	 * do nothing here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (DehumidifierSettingActivity.dehumidifierState == null) return;
		switch (seekBar.getId()) {
			case R.id.setHumidityseekBar: {
  				String currentMode =DehumidifierSettingActivity.dehumidifierState.getMode();
  				if ("continue".equals(currentMode))
  					showToast(R.string.current_mode_cannot_set_humidity);
  				else
  				if ("auto".equals(currentMode))
  					showToast(R.string.current_mode_cannot_set_humidity);
  				else
  				if ("normal".equals(currentMode)){
  				}
  		        break;
  			}
        default:  
	           break;
		}  		  
	}
	
	/**
	 * Stops the loading spin started in onCreate or by the refresh button and restores the refresh
	 * icon.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		refreshButton.setAnimation(null);
    	refreshButton.setImageDrawable(this.getResources().getDrawable(R.drawable.refresh_animation));
	}

	/**
	 * The release of a seek bar is where values are committed to dehumidifierState, after the same
	 * null-state and model-"1" checks as onProgressChanged.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		  current_mode2:{
		  if (DehumidifierSettingActivity.dehumidifierState == null){
		  	  showToast(R.string.refreshing_data);
		      break current_mode2;
	      }
		  
		  if ("1".equals(DehumidifierSettingActivity.dehumidifierState.getModelCode())) {		  
		  	  showToast(R.string.dehumidifier_warning);
		      break current_mode2;
		  }
		  
		  switch (seekBar.getId()) {
		          case R.id.setHumidityseekBar: {
					int haval = this.humiditySeekBar.getProgress();
				    // snap the humidity to a multiple of 5
				    if (haval%5!=0){
					    // Rounds down within each ten. Progress 23 has 3 left over and drops to 20
					    // (humidity 50). Progress 27 has 7 left over and goes to 27 + 5 − 7 = 25
					    // (humidity 55).
					    int ahva = haval%10;
					    if(ahva < 5) {
						    this.humiditySeekBar.setProgress(haval-ahva);
						    this.humidityText.setText((haval-ahva+30)+"");
					    } else {
						    this.humiditySeekBar.setProgress(haval+5-ahva);
						    this.humidityText.setText((haval+5-ahva+30)+"");
					    }
				    }
				    int humidityValue = this.humiditySeekBar.getProgress() + 30;
				    // The snapped humidity, progress plus 30, is written to the state through
				    // setTemperature.
				    DehumidifierSettingActivity.dehumidifierState.setTemperature(this.humiditySeekBar.getProgress() + 30, true);
				    break;
			      }
				  case R.id.setTemperatureseekBar: {
					// Progress 80 commits 16. setWindSpeed returning false means the state
					// rejected the value, and a toast says so.
					int actualTemperature = this.temperatureSeekBar.getProgress()-64;
	                this.temperatureText.setText(actualTemperature+"");
	                if (!DehumidifierSettingActivity.dehumidifierState.setWindSpeed(actualTemperature, true))
	                	showToast(R.string.current_mode_cannot_set_temp);
	                break;
		         }
                 default: {
    	             break;
    	         }
		  }
		}
	}
	
    /**
     * Returns false, so the long press on the name label is not consumed and has no effect here.
     */
    @Override
    public boolean onLongClick(View arg0){
    	return false;
    }
}
