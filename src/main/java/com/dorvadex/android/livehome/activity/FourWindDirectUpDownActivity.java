/*
 * Lets the user pick the vertical air direction, either automatic, sweep or one of six fixed
 * angles, and returns it with result code 206. readIntent runs before initViews here, because
 * initViews calls applyBackground, which needs runMode to be set already. loadBedroomInfo then
 * fills the photo and caption from ApplianceDatabase. Every click sets directMode and closes the
 * screen.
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
import android.view.Window;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.CircleImageView;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.util.ImageUtils;

public class FourWindDirectUpDownActivity extends Activity implements
		View.OnClickListener {
	private CircleImageView photoView = null;
	private View sweepView = null;
	private View autoView = null;
	/**
	 * Six fixed-angle views. The view at index i returns "#" followed by i + 1, so index 0 gives
	 * "#1".
	 */
	private View[] angleViews = new View[6];
	private TextView bedroomText = null;
	private String runMode = "";
	/**
	 * Starts as "auto", but readIntent replaces it with the caller's extra, which is null when the
	 * extra is absent.
	 */
	private String directMode = "auto";
    private View background = null;
	private String applianceId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wind_direct_up_down);
		// The order matters: the intent must be read before initViews so that the background
		// matches the run mode.
		readIntent();
		initViews();
		loadBedroomInfo();
	}

	private void initViews() {
        background = findViewById(R.id.up_down_bg);
        applyBackground();
		autoView = findViewById(R.id.textview_wind_direct_auto);
		autoView.setOnClickListener(this);
		sweepView = findViewById(R.id.textview_wind_direct_sweep);
		sweepView.setOnClickListener(this);
		angleViews[0] = findViewById(R.id.textview_wind_direct_sweep_angle_1);
		angleViews[0].setOnClickListener(this);
		angleViews[1] = findViewById(R.id.textview_wind_direct_sweep_angle_2);
		angleViews[1].setOnClickListener(this);
		angleViews[2] = findViewById(R.id.textview_wind_direct_sweep_angle_3);
		angleViews[2].setOnClickListener(this);
		angleViews[3] = findViewById(R.id.textview_wind_direct_sweep_angle_4);
		angleViews[3].setOnClickListener(this);
		angleViews[4] = findViewById(R.id.textview_wind_direct_sweep_angle_5);
		angleViews[4].setOnClickListener(this);
		angleViews[5] = findViewById(R.id.textview_wind_direct_sweep_angle_6);
		angleViews[5].setOnClickListener(this);
		bedroomText = (TextView) findViewById(R.id.airconset_title_bedroom_text);
		photoView = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
	}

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

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			directMode = intent.getStringExtra("direct_up_down_mode");
            runMode = intent.getStringExtra("run_mode");
			// Logs the direction that was passed in, tagged with a name that differs from this
			// class's name.
			Log.d("WindDirectUpDownActivity", "initData:" + directMode);
		}
	}

	private void loadBedroomInfo() {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		Intent intent = getIntent();
		applianceId = intent.getStringExtra("appliance_id");
		String imgPath = database.getPhotoPath(applianceId);
		// A null path or the UNKNOW_PHOTOS marker skips the photo step.
		if (null != imgPath
				&& !"UNKNOW_PHOTOS"
						.equals(imgPath)) {
			imgPath = imgPath.replaceAll("file://", "");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at a quarter of each dimension to keep memory use low.
			opt.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
			if (bitmap != null) {
				BitmapDrawable drawable = new BitmapDrawable(ImageUtils.toRoundBitmap(
						this, bitmap));
				photoView.setBackground(drawable);
			}
		}
		DeviceData applianceInfo = database
				.getDeviceData(applianceId);
		if (applianceInfo != null) {
			String bedroom = applianceInfo.getMac();
			bedroomText.setText(bedroom);
		}
	}

	private void finishWithDirection() {
		Intent intent = new Intent();
		// Returns whatever directMode holds. If a click matched no case, that is still the value
		// read from the intent.
		intent.putExtra("direct_up_down_mode", directMode);
		setResult(206, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_wind_direct_auto:
			directMode = "auto";
			break;
		case R.id.textview_wind_direct_sweep:
			directMode = "sweep";
			break;
		case R.id.textview_wind_direct_sweep_angle_1:
			directMode = "#1";
			break;
		case R.id.textview_wind_direct_sweep_angle_2:
			directMode = "#2";
			break;
		case R.id.textview_wind_direct_sweep_angle_3:
			directMode = "#3";
			break;
		case R.id.textview_wind_direct_sweep_angle_4:
			directMode = "#4";
			break;
		case R.id.textview_wind_direct_sweep_angle_5:
			directMode = "#5";
			break;
		case R.id.textview_wind_direct_sweep_angle_6:
			directMode = "#6";
			break;
		default:
			break;
		}
		// Runs after the switch for every click, so each tap ends the screen.
		finishWithDirection();
	}

}
