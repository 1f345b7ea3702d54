/*
 * Shows the customer service info screen; tapping the back layout finishes it.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sd.android.livehome.R;

public class CustomServiceInfoActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout = null;
	
	public void initViews(){
		backLayout = (RelativeLayout) findViewById(R.id.custom_service_back_layout);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.custom_service_back_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_service_info);
		// 初始化视图
		initViews();
	}

}
