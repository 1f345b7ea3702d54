/*
 * Displays and controls one heat-exchange fan appliance: its temperature, humidity and CO2
 * readings, power, speed, mode and a timer. onCreate builds the screen, and onStart binds to
 * SBoxDevicesService through a HotfanServiceConnection and starts a ServiceWaitRunnable thread.
 * onStop drops hotfanDevice and unbinds, so each visible period gets a fresh binding. updateViews
 * copies hotfanDevice values into the widgets while syncing is false, so setting the toggles sends
 * no command. Speed, mode and timer choices open sub-pages by switching visibility against the
 * main page. A choice sends its command and returns to the main page, and the back key also
 * returns.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.sd.android.livehome.appliance.SBoxDevicesService;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.hotfan.HotFanControl;
import com.dorvadex.android.livehome.view.ListWheelAdapter;
import com.dorvadex.android.livehome.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotfanSettingActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	ImageButton manualRefreshButton;
	RelativeLayout showThcLayout;
	
	/* 总热交换情况显示区域 */
	TextView temperatureText, humidityText, carbonDioxideText, 
		roomNameText, powerSwitchText;
	ToggleButton powerToggle;
	
	/* 设置布局	*/
	LinearLayout mainLayout, speedSetLayout, modeSetLayout;
	RelativeLayout purificationSpeedLayout, purificationModeLayout, timingLayout,
					speedWeakLayout, speedMiddleLayout, speedStrongLayout, speedAutoLayout, 
					modeFullHeatLayout, modeDirectLayout, modeIndoorLayout, modeAutoLayout,timingSetLayout;
	/* 设置项显示文本	*/
	TextView purificationSpeedText, purificationModeText, timingStatusText,
	 			clockSettingTimeText, showTimingText;
	Button timeOkButton;
	
	ToggleButton clockSettingToggle;
	WheelView hourWheel, minuteWheel;
	/**
	 * Filled by fillTimeLists after findViews has handed these same list objects to the wheel
	 * adapters. Entries are zero-padded in index order, so a wheel's current item index equals its
	 * hour or minute value.
	 */
	List<String> hourItems = new ArrayList<String>(), minuteItems = new ArrayList<String>();
	
	/**	核心设备	*/
	HotFanControl hotfanDevice = null;
	
	private ServiceConnection serviceConnection = null;
	boolean bound = false;
	/**
	 * A non-null value means the activity holds a binding. bindDeviceService binds only while this
	 * is null, and unbindDeviceService unbinds only while it is set.
	 */
	LocalBinder applianceController = null;
	SBoxDevicesService devicesService = null;
	
	/* 打开该数据库 */
    private ApplianceDatabase deviceManager = null;
    

    /**	热交换协助类	*/
	HotfanHandler helper = null;
	Animation refreshAnimation = null;
	ApplianceState applianceInfo = null;
	/**
	 * Must run before findViews and before onStart, which starts refreshAnimation and would fail
	 * on null. The animation uses a linear interpolator and fillAfter, so it stays at its end
	 * position.
	 */
	private void initServices() {
        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.tip);
    	refreshAnimation.setFillAfter(true);// 设置动画停留在动画结束的位置
    	refreshAnimation.setInterpolator(new LinearInterpolator()); // 设置变化速度为线性
        helper = new HotfanHandler(this);
        
        deviceManager = ApplianceDatabase.getInstance(this);
    }// end initServices
	
	/**	绑定事件	*/
	private void bindListeners() {
		manualRefreshButton.setOnClickListener(this);
		powerToggle.setOnCheckedChangeListener(this);
		/* 主页上各个设置按钮绑定事件 */
		purificationSpeedLayout.setOnClickListener(this);
		purificationModeLayout.setOnClickListener(this);
		timingLayout.setOnClickListener(this);
		speedWeakLayout.setOnClickListener(this);
		speedStrongLayout.setOnClickListener(this);
		speedMiddleLayout.setOnClickListener(this);
		speedAutoLayout.setOnClickListener(this);
		modeFullHeatLayout.setOnClickListener(this);
		modeDirectLayout.setOnClickListener(this);
		modeIndoorLayout.setOnClickListener(this);
		modeAutoLayout.setOnClickListener(this);
		timeOkButton.setOnClickListener(this);
		clockSettingToggle.setOnCheckedChangeListener(this);
		/* 滑动控件事件绑定 */
		hourWheel.addScrollingListener(new HotfanWheelListener(this));
		minuteWheel.addScrollingListener(new HotfanWheelListenerAlt(this));
	}// end bindListeners
	
	/**	寻找服务界面控件	*/
	private void findViews() {
		manualRefreshButton = (ImageButton) this.findViewById(R.id.im_hotfan_manual_refresh);
		showThcLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_show_t_h_c);
		powerToggle = (ToggleButton) this.findViewById(R.id.hotfan_swich_icon);
		powerSwitchText = (TextView) this.findViewById(R.id.hotfan_power_switch_text);
		temperatureText = (TextView) this.findViewById(R.id.totalheatexchanger_show_temperature);
		humidityText = (TextView) this.findViewById(R.id.totalheatexchanger_show_humidity);
		carbonDioxideText = (TextView) this.findViewById(R.id.totalheatexchanger_show_carbondioxide);
		roomNameText = (TextView) this.findViewById(R.id.totalheatexchanger_room);
		// The room title comes from the "hotfanNikename" intent extra rather than from the device
		// state.
		roomNameText.setText(getIntent().getStringExtra("hotfanNikename"));
		mainLayout = (LinearLayout) this.findViewById(R.id.ll_hotfan_outer);
		purificationSpeedLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_purification_speed);
		purificationSpeedText = (TextView) this.findViewById(R.id.tv_hotfan_purification_speed);
		purificationModeLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_purification_mode);
		purificationModeText = (TextView) this.findViewById(R.id.tv_hotfan_purification_mode);
		timingLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_timing);
		timingStatusText = (TextView) this.findViewById(R.id.tv_hotfan_timing_ifset);
		speedSetLayout = (LinearLayout) this.findViewById(R.id.ll_hotfan_speed_set);
		speedWeakLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_speed_set_weak);
		speedMiddleLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_speed_set_middle);
		speedStrongLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_speed_set_strong);
		speedAutoLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_speed_set_auto);
		modeSetLayout = (LinearLayout) this.findViewById(R.id.ll_hotfan_mode_set);
		modeFullHeatLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_mode_set_fullheat);
		modeDirectLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_mode_set_direct);
		modeIndoorLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_mode_set_indoor);
		modeAutoLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_mode_set_auto);
		timingSetLayout = (RelativeLayout) this.findViewById(R.id.rl_hotfan_timing_set);
		clockSettingTimeText = (TextView) findViewById(R.id.clocksetting_time);
		showTimingText = (TextView) findViewById(R.id.tv_hotfan_show_timing);
		timeOkButton = (Button) this.findViewById(R.id.btn_hotfan_time_ok);
		clockSettingToggle = (ToggleButton) this.findViewById(R.id.toggle_hotfan_clocksetting);
		hourWheel = (WheelView) this.findViewById(R.id.wheel_view_hotfan_hour);
		minuteWheel = (WheelView) this.findViewById(R.id.wheel_view_hotfan_minute);
		// The lists are still empty here; onCreate fills them right after findViews through the
		// shared references.
		hourWheel.setViewAdapter(new ListWheelAdapter(hourItems, this));
		minuteWheel.setViewAdapter(new ListWheelAdapter(minuteItems, this));
	}// end findViews
	
	/**
	 * 启动服务绑定的API
	 */
	private void bindDeviceService() {
		// The guard stops a second bind when onStart runs again while a binder is still held. It
		// also needs the connection that onStart creates first.
		if (serviceConnection != null && applianceController == null) {
			// The service is addressed by its class name as the intent action and limited to this
			// app's package with setPackage.
			Intent serviceIntent = new Intent(SBoxDevicesService.class.getName());
			serviceIntent.setPackage(this.getPackageName());

			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        	// A background thread is started right after the asynchronous bind request, with this
        	// activity passed to its runnable.
        	new Thread(new ServiceWaitRunnable(this)).start();
			
		}
	}// end bindDeviceService
	
	/**
	 * 脱离服务的API
	 */
	private void unbindDeviceService() {
		// Updates are stopped and the handler detached before unbinding, so the binder no longer
		// calls back into this activity. Nulling it afterwards lets the next onStart bind again.
		if (serviceConnection != null && applianceController != null) {
			applianceController.stopUpdate();
			applianceController.setHandler(null);
			unbindService(serviceConnection);
			applianceController = null;
		}
	}// end unbindDeviceService
	
	/**
	 * Converts the wheel time into hours from now, rounded to half hours, and sends it as text
	 * such as "2.5h". Example at 14:20 with 16:55 chosen: time_hour = 2, and the minute gap is
	 * 35/60 ≈ 0.58 > 0.5, which adds 0.5, giving "2.5h". With 16:50 chosen, the gap is exactly
	 * 0.5, not above it, so the result is "2.0h".
	 */
	private void applyTimingSetting() {
		int hour = hourWheel.getCurrentItem();
		int minute = minuteWheel.getCurrentItem();
		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
		SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
		int currentHour = Integer.parseInt(sdf1.format(date));
		int currentMinute = Integer.parseInt(sdf2.format(date));
		int time_hour;
		// A time that is not strictly later today, including the current minute itself, is taken
		// as tomorrow. At 14:20, choosing 13:10 gives 24 − 14 + 13 = 23.
		if (hour > currentHour || (hour == currentHour && minute > currentMinute)) { // 大于当前小时	
            time_hour = hour - currentHour ;
        } else {
        	time_hour = (24 - currentHour) + hour;
        }
		
		float time_minute =0.0f;
		//按半小时换算分钟差
        if(minute>=currentMinute) {
        	// A gap of more than half an hour counts as 0.5; any smaller gap counts as 0.
        	time_minute = ((minute-currentMinute)/60.0f>0.5f?0.5f:0.0f);
        }else {
        	// When the chosen minute is earlier, the hour is borrowed back. For 13:10 at 14:20 the
        	// gap is 10/60 ≈ 0.17, which subtracts 0.5, and 23 − 0.5 gives "22.5h". Choosing the
        	// current time gives 24 + 0 = "24.0h".
        	time_minute = -(((currentMinute-minute)/60.0f>0.5f?1.0f:0.5f));
        }
        time_minute = time_hour + time_minute;
        // String.valueOf on a float always keeps a decimal part, so whole hours are sent as
        // "3.0h".
        String speedText = String.valueOf(time_minute)
        		+ "h";
        //发送定时设置
        if(hotfanDevice!=null) {
        	// The timer toggle's checked state is sent together with the duration, so turning the
        	// toggle off sends the same command with that flag cleared.
        	hotfanDevice.setSpeedAndFlags(speedText
        			, clockSettingToggle.isChecked(), true);
        	//刷新定时状态显示
        	timingStatusText.setText(timerOff() ? R.string.bedroom_one_close : R.string.bedroom_one_open);
        }
	}

	/**
	 * Appends on every call, so a second call would double both lists; onCreate is its only caller
	 * here.
	 */
	public void fillTimeLists() {
		for (int i = 0; i < 24; i++) {
			if (i <= 9) {
				hourItems.add("0" + i);
			} else {
				hourItems.add(i + "");
			}
		}
		for (int i = 0; i < 60; i++) {
			if (i <= 9) {
				minuteItems.add("0" + i);
			} else {
				minuteItems.add(i + "");
			}
		}
	}

	/**
	 * This is true except while updateViews is setting widgets from device state. onCheckedChanged
	 * ignores toggle changes while it is false.
	 */
	boolean syncing = true;

	// The timer slot reads "0" from the device's status and "off" after this screen turned it off.
	private boolean timerOff() {
		// Dereferences hotfanDevice, so callers must make sure it is non-null.
		return "0".equals(hotfanDevice.getSlot4()) || "off".equals(hotfanDevice.getSlot4());
	}


	/**
	 * Requires a non-null hotfanDevice. syncing is cleared first because setChecked below fires
	 * onCheckedChanged, which would otherwise echo the state back to the device as commands.
	 */
	public void updateViews() {
		syncing = false;
		String powerState = hotfanDevice.getPowerState();
		// Only "1" and "0" change the power widgets; any other value leaves them as they were.
		if("1".equals(powerState)) {
			powerToggle.setChecked(true);
			powerSwitchText.setText(R.string.bedroom_one_open);
			clockSettingTimeText.setText(R.string.close_timing);
		}else if("0".equals(powerState)) {
			powerToggle.setChecked(false);
			powerSwitchText.setText(R.string.bedroom_one_close);
			clockSettingTimeText.setText(R.string.open_timing);
		}
		temperatureText.setText(hotfanDevice.getTemperature() + "℃");
		humidityText.setText(hotfanDevice.getSlot16()+"%");
		carbonDioxideText.setText(hotfanDevice.getSlotPair()+"ppm");
		// Any speed value other than weak, middle or strong is shown as auto. The mode label below
		// falls back to auto in the same way.
		purificationSpeedText.setText(("weak".equals(hotfanDevice.getFirstSlot()))?R.string.purification_speed_weak:
			("middle".equals(hotfanDevice.getFirstSlot()))?R.string.purification_speed_middle:
				("strong".equals(hotfanDevice.getFirstSlot()))?R.string.purification_speed_strong:R.string.purification_speed_auto);
		purificationModeText.setText(("fullheat".equals(hotfanDevice.getModeValue()))?R.string.purification_mode_fullheat:
			("direct".equals(hotfanDevice.getModeValue()))?R.string.purification_mode_direct:
				("indoor".equals(hotfanDevice.getModeValue()))?R.string.purification_mode_indoor:R.string.purification_mode_auto);
		timingStatusText.setText(timerOff() ? R.string.bedroom_one_close : R.string.bedroom_one_open);
		clockSettingToggle.setChecked(!timerOff());
		
		// Restored last so that later user taps on the toggles send commands again.
		syncing = true;
	}// end updateViews

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This is skipped while updateViews is writing device state into the toggles.
		if (syncing) {
			switch (buttonView.getId()) {
			case R.id.hotfan_swich_icon:
				// The labels are updated before the device check, so they change even when no
				// device is present and no command is sent.
				if (isChecked) {
					powerSwitchText.setText(R.string.bedroom_one_open);
					clockSettingTimeText.setText(R.string.close_timing);
				} else {
					powerSwitchText.setText(R.string.bedroom_one_close);
					clockSettingTimeText.setText(R.string.open_timing);
				}
				//发送命令
				if(hotfanDevice!=null) {
					hotfanDevice.sendStateCommand(isChecked, true);
				}
				break;
			case R.id.toggle_hotfan_clocksetting:
				// Flipping the timer switch applies the timer at once, using the current wheel
				// positions.
				applyTimingSetting();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_hotfan_manual_refresh:
			// The loading image and spin show that a status query is in progress.
			if(refreshAnimation!=null) {
				manualRefreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
				manualRefreshButton.startAnimation(refreshAnimation);
			}
			if (hotfanDevice!=null) {
				hotfanDevice.queryStatus(true);
			}
			break;
		// Each settings row hides the main page, the readings area and the refresh button, and
		// shows its own sub-page. The back key undoes this.
		case R.id.rl_hotfan_purification_speed:
			mainLayout.setVisibility(View.GONE);
			manualRefreshButton.setVisibility(View.GONE);
			showThcLayout.setVisibility(View.GONE);
			speedSetLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_hotfan_purification_mode:
			mainLayout.setVisibility(View.GONE);
			manualRefreshButton.setVisibility(View.GONE);
			showThcLayout.setVisibility(View.GONE);
			modeSetLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_hotfan_timing:
			mainLayout.setVisibility(View.GONE);
			manualRefreshButton.setVisibility(View.GONE);
			showThcLayout.setVisibility(View.GONE);
			timingSetLayout.setVisibility(View.VISIBLE);
			break;
		// Picking an option always closes the sub-page. The command is sent and the label changed
		// only when a device is present.
		case R.id.rl_hotfan_speed_set_weak:
			speedSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setSpeed("weak", true);
				purificationSpeedText.setText(R.string.purification_speed_weak);
			}
			break;
		case R.id.rl_hotfan_speed_set_middle:
			speedSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setSpeed("middle", true);
				purificationSpeedText.setText(R.string.purification_speed_middle);
			}
			break;
		case R.id.rl_hotfan_speed_set_strong:
			speedSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setSpeed("strong", true);
				purificationSpeedText.setText(R.string.purification_speed_strong);
			}
			break;
		case R.id.rl_hotfan_speed_set_auto:
			speedSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setSpeed("auto", true);
				purificationSpeedText.setText(R.string.purification_speed_auto);
			}
			break;
		case R.id.rl_hotfan_mode_set_fullheat:
			modeSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setMode("fullheat", true);
				purificationModeText.setText(R.string.purification_mode_fullheat);
			}
			break;
		case R.id.rl_hotfan_mode_set_direct:
			modeSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setMode("direct", true);
				purificationModeText.setText(R.string.purification_mode_direct);
			}
			break;
		case R.id.rl_hotfan_mode_set_indoor:
			modeSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setMode("indoor", true);
				purificationModeText.setText(R.string.purification_mode_indoor);
			}
			break;
		case R.id.rl_hotfan_mode_set_auto:
			modeSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				hotfanDevice.setMode("auto", true);
				purificationModeText.setText(R.string.purification_mode_auto);
			}
			break;
		// applyTimingSetting already refreshes the timer status when a device is present. The same
		// text is set again here after the page switch.
		case R.id.btn_hotfan_time_ok:
			applyTimingSetting();
			timingSetLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showThcLayout.setVisibility(View.VISIBLE);
			manualRefreshButton.setVisibility(View.VISIBLE);
			if(hotfanDevice!=null) {
				//刷新定时状态显示
				timingStatusText.setText(timerOff() ? R.string.bedroom_one_close : R.string.bedroom_one_open);
			}
			break;
		default:
			break;
		}
	}
	
	String applianceId = "";
	String applianceIp = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup ends the activity. Order matters: views must be found before
		// listeners are bound, and the lists filled before the wheels are shown.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.hotfanset_title);

			Intent tempIntent = getIntent();
			applianceId = tempIntent.getStringExtra("appliance_id");
			applianceIp = tempIntent.getStringExtra("appliance_ip");

			initServices();
			findViews();
			fillTimeLists();
			bindListeners();
			
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}// end onCreate

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while a sub-page is open returns to the main page and consumes the event. On the
		// main page the refresh animation is cleared and normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mainLayout.getVisibility()==View.GONE) {
				speedSetLayout.setVisibility(View.GONE);
				modeSetLayout.setVisibility(View.GONE);
				timingSetLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				showThcLayout.setVisibility(View.VISIBLE);
				manualRefreshButton.setVisibility(View.VISIBLE);
				return true;
			}
			manualRefreshButton.setAnimation(null);
		}
		return super.onKeyDown(keyCode, event);
	}// end onKeyDown
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Binds only while there is no device object, which onStop guarantees by clearing it.
			// The connection object is created once and reused across starts.
			if(hotfanDevice == null) {
				// 注册到服务
				if (serviceConnection == null) {
					serviceConnection = new HotfanServiceConnection(this);
				}
				bindDeviceService();

				// The refresh button shows the loading spin while the binding is set up.
				manualRefreshButton.setImageDrawable(getResources().getDrawable(R.drawable.loading_l));
				manualRefreshButton.startAnimation(refreshAnimation);

			}// end if
		} catch (Exception e) {
			// A failure while binding closes the screen.
			finish();
		}
	}// end onStart

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// 脱离服务
			hotfanDevice = null;
			unbindDeviceService();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end onStop
	
}
