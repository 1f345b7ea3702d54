/*
 * Lets the user switch sleep mode on or off for one appliance and returns the choice to the
 * caller. onCreate binds the views, reads run_mode to pick the background, and loads the appliance
 * photo and MAC from ApplianceDatabase by appliance_id; onResume repeats the background step. A
 * tap on either option finishes with result code 200 and the chosen value under "sleep_mode".
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.view.CircleImageView;

public class OneSleepModeActivity extends Activity implements OnClickListener {
	private CircleImageView photoImage = null;
	private View sleepModeOffView = null;
	private View sleepModeOnView = null;
	private TextView bedroomText = null;
	private View backgroundView = null;
	/**
	 * Becomes null when the launching intent has no run_mode extra, and applyBackground then
	 * leaves the background unchanged.
	 */
	private String runMode = "";
	private String applianceId = "";

	/**
	 * Needs bindViews to have run first, since applyBackground writes to backgroundView.
	 */
	private void readIntentExtras() {
		Intent localIntent = getIntent();
		if (localIntent != null) {
			localIntent.getStringExtra("sleep_mode");
			runMode = localIntent.getStringExtra("run_mode");
		}
		applyBackground();
	}

	/**
	 * A null argument still returns code 200, just without the extra; the two taps in onClick
	 * always pass "on" or "off".
	 */
	private void returnSleepMode(String sleepMode) {
		Intent result = new Intent();
		if (sleepMode != null) {
			result.putExtra("sleep_mode", sleepMode);
		}
		setResult(200, result);
		finish();
	}

	private void loadApplianceInfo() {
		ApplianceDatabase db = ApplianceDatabase.getInstance(this);
		applianceId = getIntent().getStringExtra("appliance_id");
		String photoUrl = db.getPhotoPath(applianceId);
		if ((photoUrl != null) && !("UNKNOW_PHOTOS".equals(photoUrl))) {
			String path = photoUrl.replaceAll("file://", "");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;
			Bitmap photo = BitmapFactory.decodeFile(path, opts);
			if (photo != null) {
				BitmapDrawable drawable = new BitmapDrawable(
						ImageUtils.toRoundBitmap(this, photo));
				photoImage.setBackground(drawable);
			}
		}
		// The title text shows the device's MAC address when the appliance has a record.
		DeviceData device = db.getDevice(applianceId);
		if (device != null) {
			String mac = device.getMac();
			bedroomText.setText(mac);
		}
	}

	private void bindViews() {
		backgroundView = findViewById(R.id.kl_sleep_mode_bg);
		photoImage = (CircleImageView) findViewById(R.id.kl_airconset_title_photo_image);
		bedroomText = (TextView) findViewById(R.id.kl_sleep_airconset_title_bedroom_text);
		sleepModeOffView = findViewById(R.id.kl_re_sleep_mode_off);
		sleepModeOnView = findViewById(R.id.kl_re_sleep_mode_on);

		sleepModeOffView.setOnClickListener(this);
		sleepModeOnView.setOnClickListener(this);
	}

	/**
	 * A null or unknown run mode matches no branch and keeps the layout's background.
	 */
	private void applyBackground() {
		if ("auto".equals(runMode)) {
			backgroundView.setBackgroundResource(R.drawable.auto_bg);
		} else if ("blow".equals(runMode)) {
			backgroundView.setBackgroundResource(R.drawable.airsupply_bg);
		} else if ("cool".equals(runMode)) {
			backgroundView.setBackgroundResource(R.drawable.cool_bg);
		} else if ("dehumidify".equals(runMode)) {
			backgroundView.setBackgroundResource(R.drawable.dehumidification_bg);
		} else if ("heat".equals(runMode)) {
			backgroundView.setBackgroundResource(R.drawable.heat_bg);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kl_re_sleep_mode_off:
			returnSleepMode("off");
			break;
		case R.id.kl_re_sleep_mode_on:
			returnSleepMode("on");
			break;

		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 这行代码在setContentView(R.layout.));之前
		setContentView(R.layout.one_sleep_mode);
		bindViews();
		readIntentExtras();
		loadApplianceInfo();
	}

	/**
	 * Runs again right after onCreate, so on first start the background is applied twice.
	 */
	protected void onResume() {
		super.onResume();
		readIntentExtras();
	}

}
