/*
 * Shows an about screen with no title bar. onCreate inflates the layout, binds the views, then
 * writes the version passed in the "VersionName" extra. Tapping the back area finishes the
 * activity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.android.livehome.R;

/**
 * 关于
 */
public class AboutUsActivity extends Activity implements View.OnClickListener{
	private TextView versionText;
	private RelativeLayout backLayout;
	
	/**
	 * 显示版本号
	 */
	private void showVersion(){
		// If the extra is absent, the text view keeps the text from its layout. For example, "2.1"
		// shows the current_version_code string followed by "v2.1".
		String versionName = getIntent().getStringExtra("VersionName");
		if( versionName != null ){
			String show_text = getResources().getString(R.string.current_version_code)+"v"+versionName;
			versionText.setText(show_text);
		}
	}
	
	/**
	 * 绑定控件
	 */
	private void bindViews(){
		versionText = (TextView)findViewById(R.id.app_versionName_tv);
		
		backLayout = (RelativeLayout)findViewById(R.id.about_us_back_layout);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_back_layout:// 返回操作
			this.finish();
			break;
		default:break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_main);
		// bindViews must run before showVersion, because showVersion writes into versionText.
		bindViews();
		showVersion();
	}
}
