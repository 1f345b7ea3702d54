/*
 * Screen for choosing the left-right air direction of one appliance: directional or sweep.
 * onCreate reads direct_left_right_mode and run_mode from the intent, binds the views, sets the
 * background by run mode, and shows the appliance photo and label from ApplianceDatabase. Tapping
 * either option stores the choice, returns it under direct_left_right_mode with result code 207,
 * and closes the screen.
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

public class WindDirectLeftRightActivity extends Activity implements OnClickListener{
	
	private CircleImageView photoImage = null;
	private View sweepButton = null;
	private View directionalButton = null;
	private TextView bedroomText=null;
	private View background = null;
	
	private String applianceId="";
	

	
	/**
	 * This default holds only when there is no intent. readIntent overwrites it with the extra,
	 * which is null if the caller sent none.
	 */
	private String directionMode = "directional";
	private String runMode = "";

	private void initViews()
	{
		background = findViewById(R.id.left_right_bg);
		
		applyBackground();
		directionalButton = findViewById(R.id.textview_wind_direct_directional);
		directionalButton.setOnClickListener(this);
		sweepButton = findViewById(R.id.textview_wind_direct_left_right_sweep);
		sweepButton.setOnClickListener(this);
		
		bedroomText=(TextView)findViewById(R.id.airconset_title_bedroom_text);
	    photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);

	}

	/**
	 * Must run before initViews, because initViews calls applyBackground, which reads runMode.
	 */
	private void readIntent()
	{
		Intent intent = getIntent();
		if(intent!=null){
		directionMode = intent.getStringExtra("direct_left_right_mode");
		runMode = intent.getStringExtra("run_mode");
		Log.d("WindDirectLeftRightActivity", "initData:"+directionMode);
		}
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
				bitmap = ImageUtils.processBitmap(this,bitmap);
				BitmapDrawable d = new BitmapDrawable(bitmap);
				photoImage.setBackground(d);
			}
		}
		DeviceData deviceData = database.getDeviceData(applianceId);
		if (deviceData != null)
		{
			// The title label shows the stored device's getMac value.
			String bedroom = deviceData.getMac();
			bedroomText.setText(bedroom);
		}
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

	private void returnDirection()
	{
		Intent intent=new Intent();
		intent.putExtra("direct_left_right_mode",directionMode);
		setResult(207, intent);
		finish();
	}
	
	/**
	 * Every click routed here returns a result. An id matching neither case returns the previous
	 * directionMode unchanged.
	 */
	public  void onClick(View v){
		switch(v.getId()){
		case R.id.textview_wind_direct_directional:
			directionMode="directional";
			break;
		case R.id.textview_wind_direct_left_right_sweep:
			directionMode="sweep";
			break;
		}
		returnDirection();
	
	}
	
	

	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wind_direct_left_right);
		readIntent();
		initViews();
		loadApplianceInfo();
	}

}
