/*
 * Screen that lets the user pick Celsius or Fahrenheit for one appliance and hands the choice back
 * to the caller as a result. onCreate binds the views, sets the background from the run_mode
 * extra, and shows the appliance photo and label from ApplianceDatabase. A tap on either button
 * returns the boolean temp_unit extra (false for Celsius, true for Fahrenheit) with result code
 * 212 and closes the screen.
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

// 华氏度和摄氏度
public class TempUnitActivity extends Activity implements OnClickListener
{
	private CircleImageView photoImage = null;
	private View celsiusButton = null;
	private View fahrenheitButton = null;
	private TextView bedroomText=null;
	private View background = null;
	private String runMode = "";
	private String applianceId="";
	

	/**
	 * Reads run_mode from the launching intent and picks the matching background; an unknown or
	 * missing mode leaves the layout's own background. onResume calls this again, so background
	 * must already be bound.
	 */
	private void initRunMode()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			runMode = intent.getStringExtra("run_mode");
		}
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
	
	private void cancel(boolean unit)
	{
		Intent intent=new Intent();
		intent.putExtra("temp_unit",unit);
		setResult(212, intent);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.temp_unit_layout);
		// bindViews must run first, because initRunMode and loadApplianceInfo write into the views
		// it finds.
		bindViews();
		initRunMode();
		loadApplianceInfo();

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
				bitmap = ImageUtils.processBitmap(this, bitmap);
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

	private void bindViews()
	{

		background = findViewById(R.id.temp_unit_bg);
		photoImage = (CircleImageView) findViewById(R.id.airconset_title_photo_image);
		bedroomText = (TextView)findViewById(R.id.airconset_title_bedroom_text);
		celsiusButton = findViewById(R.id.re_temp_unit_c);
		fahrenheitButton = findViewById(R.id.re_temp_unit_f);
		celsiusButton.setOnClickListener(this);
		fahrenheitButton.setOnClickListener(this);

	}
	@Override
	public void onClick(View v)
	{
				switch(v.getId())
				{
				case R.id.re_temp_unit_c:
					cancel(false);
					break;
				case R.id.re_temp_unit_f:
					cancel(true);
					break;
				}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		initRunMode();
	}
}
