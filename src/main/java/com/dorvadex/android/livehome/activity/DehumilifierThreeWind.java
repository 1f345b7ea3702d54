/*
 * Offers three fan speeds and returns the one tapped to the calling activity with result code 400.
 * initViews wires the three layouts. loadRunningMode copies the caller's running_mode extra into a
 * field on create and on resume. The tap handler passes "weak", "strong" or "auto" to
 * finishWithWind.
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

public class DehumilifierThreeWind extends Activity implements View.OnClickListener {
	private CircleImageView photoView = null;
	private String runningMode = "";
	private RelativeLayout weakLayout = null;
	private RelativeLayout strongLayout = null;
	private RelativeLayout autoLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dehumilifier_three_wind);
		initViews();
		loadRunningMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRunningMode();
	}

	/**
	 * A null wind still returns result 400, only without the running_wind extra.
	 */
	private void finishWithWind(String wind) {
		Intent intent = new Intent();
		if (wind != null) {
			intent.putExtra("running_wind", wind);
		}
		setResult(400, intent);
		this.finish();
	}

	private void loadRunningMode() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, so runningMode can end up
			// null.
			runningMode = intent.getStringExtra("running_mode");
		}
	}

	private void initViews() {
		weakLayout = (RelativeLayout) findViewById(R.id.dehumili_wind_weak_layout);
		strongLayout = (RelativeLayout) findViewById(R.id.dehumili_wind_strong_layout);
		autoLayout = (RelativeLayout) findViewById(R.id.dehumili_wind_auto_layout);
		weakLayout.setOnClickListener(this);
		strongLayout.setOnClickListener(this);
		autoLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dehumili_wind_weak_layout:
			finishWithWind("weak");
			break;
		case R.id.dehumili_wind_strong_layout:
			finishWithWind("strong");
			break;
		case R.id.dehumili_wind_auto_layout:
			finishWithWind("auto");
			break;
		default:
			break;
		}
	}
}
