/*
 * Offers an air conditioner's sleep modes and returns the one tapped to the caller with result
 * code 200. readIntent takes the run mode and recolours the background through applyBackground, on
 * create and again on resume. loadBedroomInfo looks the appliance up in ApplianceDatabase to show
 * a round photo and a caption. initViews must run first, because both later steps write into the
 * views it finds.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.util.ImageUtils;

public class FourSleepModeActivity extends Activity implements View.OnClickListener {
	private CircleImageView photoView = null;
	private View offView = null;
	private View autoView = null;
	private View childView = null;
	private View youngView = null;
	private View oldView = null;
	private TextView bedroomText = null;
	private View background = null;
	private String runMode = "";
	private String applianceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.four_sleep_mode);
		initViews();
		readIntent();
		loadBedroomInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		readIntent();
	}

	private void finishWithSleepMode(String mode) {
		Intent intent = new Intent();
		if (mode != null) {
			intent.putExtra("sleep_mode", mode);
		}
		setResult(200, intent);
		this.finish();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			intent.getStringExtra("sleep_mode");
			runMode = intent.getStringExtra("run_mode");
		}
        // This call sits outside the null check, so it also runs when there is no intent; runMode
        // then keeps its previous value.
        applyBackground();
	}

	private void loadBedroomInfo() {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		Intent intent = getIntent();
		// The appliance id from the intent is the key for both the photo lookup and the device
		// record lookup.
		applianceId = intent.getStringExtra("appliance_id");
		String imgPath = database.getPhotoPath(applianceId);
		// A null path or the literal UNKNOW_PHOTOS means there is no stored photo, so the photo
		// view keeps its default look.
		if (null != imgPath
				&& !"UNKNOW_PHOTOS"
						.equals(imgPath)) {
			imgPath = imgPath.replaceAll("file://", "");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 4 decodes at a quarter of the width and height, so a 2000x1600
			// image loads as 500x400 with one sixteenth of the pixels.
			opt.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
			// decodeFile returns null when the file cannot be read or decoded; the photo is then
			// left unchanged.
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(ImageUtils.toRoundBitmap(
						this, bitmap));
				photoView.setBackground(drawable);
			}
		}
		DeviceData applianceInfo = database
				.getDeviceData(applianceId);
		if (applianceInfo != null) {
			// The caption shows the getMac value of the stored device record, and only when a
			// record is found.
			String bedroom = applianceInfo.getMac();
			bedroomText.setText(bedroom);
		}
	}

	private void initViews() {
        background = findViewById(R.id.sleep_mode_bg);
		photoView = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		bedroomText = (TextView) findViewById(R.id.airconset_title_bedroom_text);
		offView = findViewById(R.id.re_sleep_mode_off);
		autoView = findViewById(R.id.re_sleep_mode_auto);
		oldView = findViewById(R.id.re_sleep_mode_old);
		youngView = findViewById(R.id.re_sleep_mode_young);
		childView = findViewById(R.id.re_sleep_mode_child);
		offView.setOnClickListener(this);
		autoView.setOnClickListener(this);
		oldView.setOnClickListener(this);
		youngView.setOnClickListener(this);
		childView.setOnClickListener(this);
	}

    private void applyBackground() {
        // Five run modes each map to a background. Any other value, including null, leaves the
        // current background, because equals is called on the literal.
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

	@Override
	public void onClick(View v) {
		// The returned names differ from the view names: auto returns "general", old returns
		// "aged" and young returns "younger".
		switch (v.getId()) {
		case R.id.re_sleep_mode_off:
			finishWithSleepMode("off");
			break;
		case R.id.re_sleep_mode_auto:
			finishWithSleepMode("general");
			break;
		case R.id.re_sleep_mode_old:
			finishWithSleepMode("aged");
			break;
		case R.id.re_sleep_mode_young:
			finishWithSleepMode("younger");
			break;
		case R.id.re_sleep_mode_child:
			finishWithSleepMode("child");
			break;
		default:
			break;
		}
	}

}
