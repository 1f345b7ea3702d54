/*
 * Screen for setting either the switch-on or the switch-off timer of one appliance, using an hour
 * wheel (00–23), a minute wheel (00–59) and a power toggle. The launching intent supplies
 * timer_type (0 for on, 1 for off) and the current values of both timers. onCreate fills the label
 * lists, binds the wheels to them, and shows the chosen timer together with the appliance photo
 * and label. OK returns hour, minute and power under the on or off extra names with result code
 * 202 or 203. It refuses when both timers would be enabled at the same time.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.view.ListWheelAdapter;
import com.dorvadex.android.livehome.view.WheelView;

import java.util.ArrayList;
import java.util.List;

// 设定开关时间
public class TimeActivity extends Activity implements OnClickListener
{
	WheelView hourWheel;
	WheelView minuteWheel;
	/**
	 * These hold zero-padded two-digit labels. A wheel index equals its hour or minute value, so
	 * getCurrentItem can be used directly as the time.
	 */
	List hours = new ArrayList();
	List minutes = new ArrayList();
	TextView timeText = null;
	private TextView bedroomText = null;
	private ToggleButton powerToggle = null;
	private TextView titleText = null;
	private Button okButton = null;
	private View background = null;
	private CircleImageView photoImage = null;

	private int timerType = 0;
	private String applianceId = "";

	/**
	 * Both timers are kept, not just the one being edited, so onClick can reject identical on and
	 * off times.
	 */
	private int onHour = 0;
	private int onMinute = 0;
	private boolean onPower = false;
	private int offHour = 0;
	private int offMinute = 0;
	private boolean offPower = false;
	private String runMode = "";

	/**
	 * The extras and result code depend on timerType: 0 writes timer_on_* with code 202, and 1
	 * writes timer_off_* with code 203. Any other value finishes without setting a result.
	 */
	private void finishWithResult(int hour, int minute, boolean power)
	{
		Intent intent = new Intent();
		if (timerType == 0)
		{
			intent.putExtra("timer_on_power", power);
			intent.putExtra("timer_on_hour", hour);
			intent.putExtra("timer_on_minute", minute);
			setResult(202, intent);
		} else if (1 == timerType)
		{
			intent.putExtra("timer_off_power", power);
			intent.putExtra("timer_off_hour", hour);
			intent.putExtra("timer_off_minute", minute);
			setResult(203, intent);
		}
		finish();
	}

	private void bindViews()
	{
		background = findViewById(R.id.time_bg);
		okButton = (Button) findViewById(R.id.timer_ok);
		okButton.setOnClickListener(this);
		photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		bedroomText = (TextView) findViewById(R.id.airconset_title_bedroom_text);
		titleText = (TextView) findViewById(R.id.clocksetting_time);
		powerToggle = (ToggleButton) findViewById(R.id.clocksetting_toggle);
		hourWheel = (WheelView) findViewById(R.id.hourtimewheel);
		hourWheel.setViewAdapter(new ListWheelAdapter(hours, this));
		minuteWheel = (WheelView) findViewById(R.id.minutetimewheel);
		minuteWheel.setViewAdapter(new ListWheelAdapter(minutes, this));
		timeText = (TextView) findViewById(R.id.clocksetting_show_time);
		Log.v("ShowTime", "showTime:" + timeText);
		hourWheel.addChangingListener(new TimeWheelChangeListener(this));
		minuteWheel.addChangingListener(new TimeWheelListener(this));
	}

	/**
	 * Missing extras default to 0 and false, so a bare launch edits the on timer at 00:00 with
	 * power off. Only the timer chosen by timerType is shown and used to position the wheels. The
	 * other timer's values are kept for the clash check.
	 */
	private void initTimerState()
	{
		Intent intent = getIntent();
		runMode = intent.getStringExtra("run_mode");
		timerType = intent.getIntExtra("timer_type", 0);
		onHour = intent.getIntExtra("timer_on_hour", 0);
		onMinute = intent.getIntExtra("timer_on_minute", 0);
		offHour = intent.getIntExtra("timer_off_hour", 0);
		offMinute = intent.getIntExtra("timer_off_minute", 0);
		onPower = intent.getBooleanExtra("timer_on_power", false);
		offPower = intent.getBooleanExtra("timer_off_power", false);

		int hour = 0, minute = 0;
		if (timerType == 0)
		{
			titleText.setText(R.string.open_timing);
			timeText.setText(ToastUtil.formatTime(onHour, onMinute));
			powerToggle.setChecked(onPower);
			hour = onHour;
			minute = onMinute;
			applyBackground();
		}
		else if (1 == timerType)
		{
			titleText.setText(R.string.close_timing);
			timeText.setText(ToastUtil.formatTime(offHour, offMinute));
			powerToggle.setChecked(offPower);
			hour = offHour;
			minute = offMinute;
			applyBackground();
		}
		// Positions both wheels; for an unknown timerType they go to 00:00.
		setWheelItems(hour, minute);
	}

	/**
	 * An unknown or missing runMode keeps the layout's own background.
	 */
	private void applyBackground() {
		if ("auto".equals(runMode))
			background.setBackgroundResource(R.drawable.auto_bg);
		else if ("blow".equals(runMode))
			background.setBackgroundResource(R.drawable.airsupply_bg);
		else if ("cool".equals(runMode))
			background.setBackgroundResource(R.drawable.cool_bg);
		else if ("dehumidify".equals(runMode))
			background.setBackgroundResource(R.drawable.dehumidification_bg);
		else if ("heat".equals(runMode))
			background.setBackgroundResource(R.drawable.heat_bg);
	}

	private void loadApplianceInfo()
	{
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		Intent intent = getIntent();
		applianceId = intent.getStringExtra("appliance_id");
		String photoPath = database.getPhotoPath(applianceId);
		if (photoPath != null && !"UNKNOW_PHOTOS".equals(photoPath))
		{
			String photoUrl = photoPath.replaceAll("file://", "");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(photoUrl, opts);
			if (bitmap != null)
			{
				bitmap = ImageUtils.processBitmap(this, bitmap);
				BitmapDrawable d = new BitmapDrawable(bitmap);
				photoImage.setBackground(d);
			}
		}
		DeviceData deviceData = database.getDeviceData(applianceId);
		if (deviceData != null)
		{
			String bedroom = deviceData.getMac();
			bedroomText.setText(bedroom);
		}
	}

	public void fillTimeLists()
	{
		// Example: i = 7 gives "07", and i = 15 gives "15".
		for (int i = 0; i <= 23; i++)
		{
			if (i <= 9)
				hours.add("0" + i);
			else
				hours.add("" + i);
		}

		for (int i = 0; i < 60; i++)
		{
			if (i <= 9)
				minutes.add("0" + i);
			else
				minutes.add("" + i);
		}
	}

	public void setWheelItems(int hour, int minute)
	{
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.timer_ok:
			int hour = hourWheel.getCurrentItem();
			int minute = minuteWheel.getCurrentItem();
			boolean power = powerToggle.isChecked();

			// 检查时间是否一致
			if (timerType == 0)
			{
				// The clash check applies only when the new timer is switched on and the other
				// timer is on too. Example: saving the on timer at 08:30 with power on, while the
				// off timer is on at 08:30, shows error_same_time and keeps the screen open.
				if (power && offPower)
				{
					if (hour == offHour && minute == offMinute)
					{
						ToastUtil.showToast(this, R.string.error_same_time, Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			else if (1 == timerType)
			{
				if (power && onPower)
				{
					if (hour == onHour && minute == onMinute)
					{
						ToastUtil.showToast(this, R.string.error_same_time, Toast.LENGTH_SHORT);
						return;
					}
				}
			}

			finishWithResult(hour, minute, power);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clocksetting);
		// The lists are filled before the wheels get their adapters and positions.
		fillTimeLists();
		bindViews();
		// initTimerState needs the wheels and text views from bindViews, and it reads run_mode
		// before calling applyBackground.
		initTimerState();
		loadApplianceInfo();
	}
}
