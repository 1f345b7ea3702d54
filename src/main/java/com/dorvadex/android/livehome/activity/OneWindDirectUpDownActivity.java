/*
 * Lets the user choose between sweeping and fixed vertical air direction for one appliance and
 * returns the choice. onCreate reads run_mode and direct_up_down_mode from the intent before
 * bindViews, because bindViews sets the background from runMode right away. It then loads the
 * photo and MAC by appliance_id. A tap on either direction view finishes with result code 206 and
 * the mode under "direct_up_down_mode".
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
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.util.ImageUtils;
import com.dorvadex.android.livehome.view.CircleImageView;

public class OneWindDirectUpDownActivity extends Activity implements
		OnClickListener {
	private CircleImageView photoImage = null;
	private View sweepView = null;
	private View directionalView = null;
	private TextView bedroomText = null;

	private String runMode = "";
	/**
	 * The "sweep" default is replaced by the incoming extra, which is null when the caller sends
	 * none.
	 */
	private String directUpDownMode = "sweep";
	private View backgroundView = null;
	private String applianceId = "";

	/**
	 * Depends on readIntentExtras having set runMode first. Called earlier, it would see the empty
	 * default, which matches no background.
	 */
	private void bindViews() {
		backgroundView = findViewById(R.id.kl_up_down_bg);
		applyBackground();
		sweepView = findViewById(R.id.kl_textview_wind_direct_sweep);
		sweepView.setOnClickListener(this);
		directionalView = findViewById(R.id.kl_textview_wind_direct_directional);
		directionalView.setOnClickListener(this);
		bedroomText = (TextView) findViewById(R.id.kl_airconset_title_bedroom_text);
		photoImage = (CircleImageView) findViewById(R.id.kl_airconset_title_photo_image);
	}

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

	/**
	 * getStringExtra returns null for a missing key, so both fields can become null here;
	 * applyBackground and the log line accept that.
	 */
	private void readIntentExtras() {
		Intent localIntent = getIntent();
		if (localIntent != null) {
			directUpDownMode = localIntent.getStringExtra("direct_up_down_mode");
			runMode = localIntent.getStringExtra("run_mode");
			Log.d("WindDirectUpDownActivity", "initData:" + directUpDownMode);
		}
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
		DeviceData device = db.getDevice(applianceId);
		if (device != null) {
			String mac = device.getMac();
			bedroomText.setText(mac);
		}
	}

	private void returnDirectionMode() {
		Intent result = new Intent();
		result.putExtra("direct_up_down_mode", directUpDownMode);
		setResult(206, result);
		finish();
	}

	/**
	 * Only the two direction views register this listener, so each tap sets "sweep" or "fixed" and
	 * then returns. The default branch would return the mode received from the intent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kl_textview_wind_direct_sweep:
			directUpDownMode = "sweep";
			break;
		case R.id.kl_textview_wind_direct_directional:
			directUpDownMode = "fixed";
			break;

		default:
			break;
		}
		returnDirectionMode();

	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 这行代码在setContentView(R.layout.));之前
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_wind_direct_up_down);
		readIntentExtras();
		bindViews();

		loadApplianceInfo();

	}

}
