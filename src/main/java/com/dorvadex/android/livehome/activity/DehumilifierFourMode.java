/*
 * Shows up to four dehumidifier running modes, hides the ones the caller marks unavailable, and
 * returns the mode the user taps. applyRunningMode reads a flag string from the launching intent,
 * once on create and again on every resume. Each tap ends the screen through finishWithMode with
 * result code 300 and a mode name.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.CircleImageView;

public class DehumilifierFourMode extends Activity implements View.OnClickListener {
	private CircleImageView photoView = null;
	private String runningMode = "";
	private String runningModeFn = "";
    private String[] modeFlags = new String[4];
	private LinearLayout continueLayout = null;
	private LinearLayout normalLayout = null;
	private LinearLayout autoLayout = null;
	private LinearLayout heatLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dehumilifier_four_mode);
		// initViews has to run first, because applyRunningMode writes to the four layout fields
		// that it assigns.
		initViews();
		applyRunningMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyRunningMode();
	}

	/**
	 * A null mode still returns result 300, only without the running_mode extra.
	 */
	private void finishWithMode(String mode) {
		Intent intent = new Intent();
		if (mode != null) {
			intent.putExtra("running_mode", mode);
		}
		setResult(300, intent);
		this.finish();
	}

    // Each character of the mode function string tells whether a mode is available ("0" hides it)
    private void applyRunningMode() {
        // Hiding only goes one way: no branch sets a layout back to visible, so a later call on
        // resume can hide more layouts but never shows one again.
        Intent intent = getIntent();
        if (intent != null) {
            runningMode = intent.getStringExtra("running_mode");
            // The flag string needs at least four characters, since substring reads indexes 0 to
            // 3. These map to continue, normal, auto and heat in that order, so "1011" hides only
            // the normal layout.
            runningModeFn = intent.getStringExtra("running_mode_fn");
            for (int i = 0; i < modeFlags.length; i++) {
                modeFlags[i] = runningModeFn.substring(i, i + 1);
                switch (i) {
                    case 0:
                        // Any character other than "0" leaves the layout as it is.
                        if ("0".equals(modeFlags[i]))
                            continueLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        if ("0".equals(modeFlags[i]))
                            normalLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        if ("0".equals(modeFlags[i]))
                            autoLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        if ("0".equals(modeFlags[i]))
                            heatLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

	private void initViews() {
		continueLayout = (LinearLayout) findViewById(R.id.dehumili_mode_continue_layout);
		normalLayout = (LinearLayout) findViewById(R.id.dehumili_mode_normal_layout);
		autoLayout = (LinearLayout) findViewById(R.id.dehumili_mode_auto_layout);
		heatLayout = (LinearLayout) findViewById(R.id.dehumili_mode_heat_layout);
		continueLayout.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
		heatLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each layout returns a fixed mode name: continue, normal, auto or heat.
		switch (v.getId()) {
		case R.id.dehumili_mode_continue_layout:
			finishWithMode("continue");
			break;
		case R.id.dehumili_mode_normal_layout:
			finishWithMode("normal");
			break;
		case R.id.dehumili_mode_auto_layout:
			finishWithMode("auto");
			break;
		case R.id.dehumili_mode_heat_layout:
			finishWithMode("heat");
			break;
		default:
			break;
		}

	}

}
