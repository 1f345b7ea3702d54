/*
 * Lets the user turn a timed power-on on or off and pick a number of hours on a wheel, then hands
 * the choice back to the calling activity. onCreate builds the screen through initViews, which
 * gives the wheel an adapter and two listeners that all receive this activity. The toggle handler
 * shows or hides the wheel area. The OK handler turns the wheel position into a label and returns
 * it, with the toggle state, under result code 500.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.TimeOptions;
import com.dorvadex.android.livehome.view.TimeWheelView;

public class DehumilifierClockPowerOnActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	private TimeWheelView timeWheel;
	private TextView timeText = null;
	private ToggleButton powerToggle = null;
	private Button okButton = null;
	private TextView titleText = null;
	private String powerOnValue = "";
	private String powerOnMode = "";
	boolean powerOnEnabled = false;
	private View powerLayout = null;
	int screenWidth;
	int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dehumilifier_clock_poweron);
		initViews();
	}

	private void initViews() {
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		titleText = (TextView) findViewById(R.id.textView1);
		timeText = (TextView) findViewById(R.id.clocksetting_show_time);
		powerToggle = (ToggleButton) findViewById(R.id.clocksetting_toggle);
		okButton = (Button) findViewById(R.id.timer_ok);
		okButton.setOnClickListener(this);
		powerToggle.setOnCheckedChangeListener(this);
		powerLayout = (RelativeLayout) findViewById(R.id.rl_purify_clock_power);
		timeWheel = (TimeWheelView) findViewById(R.id.twv_dehumilifier_clock_poweron);
		// Six rows of the wheel are shown at once; the adapter and both listeners get this
		// activity as their context.
		timeWheel.setVisibleItems(6);
		timeWheel.setViewAdapter(new ClockPowerOnTimeAdapter(this, this));
		timeWheel.addListener(new ClockPowerOnTimeChangeListener(this));
		timeWheel.addListener(new ClockPowerOnWheelListener(this));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		seekBar.getId();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.clocksetting_toggle:
			// The area is shown first and hidden again only when the toggle is off, so the label
			// reads "off" exactly when the wheel is hidden.
			powerLayout.setVisibility(View.VISIBLE);
			if (isChecked == false) {
				timeText.setText("off");
				powerLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.timer_ok:
			// The label is rebuilt from the wheel only while the toggle is on. The wheel's current
			// index picks an entry of TimeOptions.hours, so index 2 gives hours[2] followed by
			// "h". When the toggle is off the label is left as it is, and it reads "off" once the
			// toggle has been switched off.
			if (powerToggle.isChecked())
				timeText.setText("" + TimeOptions.hours[timeWheel.getCurrentItem()] + "h");
			Intent intent = new Intent();
			// The caller receives the text just shown on screen: the wheel's value, or "off".
			intent.putExtra("clock_powerOn", timeText.getText().toString());
			intent.putExtra("clock_powerOn_fun", powerToggle.isChecked());
			// Result code 500 carries two extras: the label text and the toggle's boolean state.
			// finish then returns control to the caller.
			setResult(500, intent);
			this.finish();
			break;

		default:
			break;
		}

	}

}
