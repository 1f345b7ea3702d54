/*
 * Shows five tappable rows, one per wind speed, and closes when one is chosen. On creation and on
 * each resume it reads the current speed from the launching intent. A tap goes through onClick,
 * which maps the row to a speed keyword and calls finishWithSpeed. The keyword is returned under
 * the same "running_wind" key with result code 400.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.CircleImageView;

public class PurifyFiveWindSpeedActivity extends Activity implements View.OnClickListener {

    private CircleImageView circleImage = null;
    /**
     * Holds the incoming "running_wind" extra, which becomes null when the launching intent does
     * not carry it.
     */
    private String windSpeed = "";
    private RelativeLayout weakLayout = null;
    private RelativeLayout middleLayout = null;
    private RelativeLayout strongLayout = null;
    private RelativeLayout clearLayout = null;
    private RelativeLayout autoLayout = null;

    /**
     * Runs from both onCreate and onResume, so windSpeed is read again from getIntent each time
     * the screen comes back to the foreground.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            windSpeed = intent.getStringExtra("running_wind");
        }
    }

    /**
     * A null speed still finishes with code 400, but without the extra. The caller reads the
     * answer under the same key it used to send the current speed.
     */
    private void finishWithSpeed(String speed) {
        Intent intent = new Intent();
        if (speed != null) {
            intent.putExtra("running_wind", speed);
        }
        setResult(400, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purify_five_wind);
        initViews();
        // The layouts are wired first, then the incoming speed is read.
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleIntent();
    }

    /**
     * Every row uses this activity as its click listener, and onClick routes the taps by view id.
     */
    private void initViews() {
        weakLayout = (RelativeLayout) findViewById(R.id.purify_speed_weak_layout);
        middleLayout = (RelativeLayout) findViewById(R.id.purify_speed_middle_layout);
        strongLayout = (RelativeLayout) findViewById(R.id.purify_speed_strong_layout);
        clearLayout = (RelativeLayout) findViewById(R.id.purify_speed_clear_layout);
        autoLayout = (RelativeLayout) findViewById(R.id.purify_speed_auto_layout);

        weakLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        strongLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // For example, tapping the auto row returns code 400 with running_wind set to "auto". Any
        // other id falls through, so the activity stays open.
        switch (v.getId()) {
            case R.id.purify_speed_weak_layout:
                finishWithSpeed("weak");
                break;
            case R.id.purify_speed_middle_layout:
                finishWithSpeed("middle");
                break;
            case R.id.purify_speed_strong_layout:
                finishWithSpeed("strong");
                break;
            case R.id.purify_speed_clear_layout:
                finishWithSpeed("clear");
                break;
            case R.id.purify_speed_auto_layout:
                finishWithSpeed("auto");
                break;
        }
    }

}
