/*
 * Lets the user set a timer for turning the device on or off and returns the chosen time to the
 * caller. onCreate builds the views, then loadIntentData fills in the incoming time and the title.
 * The toggle shows or hides the wheel area, and the OK button writes the final text into timeText.
 * That text is returned under "clock_powerOn" with result code 500.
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

public class PurifyClockPowerOnActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Both are read from the default display in initViews.
     */
    int screenWidth;
    int screenHeight;
    private TimeWheelView timeWheel;
    private TextView timeText = null;
    private ToggleButton powerToggle = null;
    private TextView timingTitle = null;
    private Button okButton = null;
    /**
     * Replaced by the "clock_powerOn" extra, which getStringExtra returns as null when the caller
     * did not send it.
     */
    private String powerOnTime = "";
    /**
     * Taken from "clock_on_or_off", defaulting to true when that extra is absent; it only chooses
     * which title string is shown.
     */
    private boolean powerOn = false;
    boolean pendingPowerOn = false;
    private View clockLayout = null;

    /**
     * Must run after initViews, because it writes into timeText and timingTitle, which stay null
     * until the views are looked up.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            powerOnTime = intent.getStringExtra("clock_powerOn");
            powerOn = intent.getBooleanExtra("clock_on_or_off", true);
            timeText.setText(powerOnTime);
            // An already-on timer gets the close_timing title, otherwise open_timing, so the title
            // names the action the user is about to take.
            if (powerOn) {
                timingTitle.setText(getResources().getString(R.string.close_timing));
            } else {
                timingTitle.setText(getResources().getString(R.string.open_timing));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purify_clock_power);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        clockLayout = (RelativeLayout) findViewById(R.id.rl_purify_clock_power);
        timeWheel = (TimeWheelView) findViewById(R.id.twv_purify_clock_power);
        // The wheel shows six rows at a time; how many items it can scroll through depends on
        // PurifyTimeAdapter.
        timeWheel.setVisibleItems(6);
        timeWheel.setViewAdapter(new PurifyTimeAdapter(this, this));
        timeWheel.addScrollListener(new PurifyTimeScrollListener(this));
        timeWheel.addTouchListener(new PurifyTimeTouchListener(this));
        timingTitle = (TextView) findViewById(R.id.timing_tile);
        timeText = (TextView) findViewById(R.id.clocksetting_show_time);
        powerToggle = (ToggleButton) findViewById(R.id.clocksetting_toggle);
        okButton = (Button) findViewById(R.id.timer_ok);
        okButton.setOnClickListener(this);

        powerToggle.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.clocksetting_toggle:
                // The area is first made visible and then hidden only when unchecked, so its
                // visibility always ends up matching isChecked.
                clockLayout.setVisibility(View.VISIBLE);
                if (!isChecked) {
                    timeText.setText("off");
                    clockLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_ok:
                // The wheel position indexes TimeOptions.HOURS, so the wheel adapter must offer no
                // more items than HOURS holds. An entry of "2" is shown as "2h"; with the toggle
                // off the text stays "off".
                if (powerToggle.isChecked())
                    timeText.setText(TimeOptions.HOURS[timeWheel.getCurrentItem()] + "h");
                // With the toggle unchecked and never changed, timeText still holds the time from
                // the intent, so that string is returned unchanged rather than "off".
                Intent intent = new Intent();
                intent.putExtra("clock_powerOn", timeText.getText().toString());
                // The other picker screens return 300 and 400, so the caller can use this code to
                // tell the timer result apart.
                setResult(500, intent);
                finish();
                break;
        }
    }

    /**
     * None of the seek bar callbacks take any action.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
