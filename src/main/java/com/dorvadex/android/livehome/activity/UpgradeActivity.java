/*
 * Screen that shows a pending app upgrade and lets the user start it or, when allowed, dismiss it.
 * Callers must store the details with setUpgradeInfo before launching, because onCreate copies
 * those static fields into the views and passes downloadUrl to the UpgradeManager. A forceUpdate
 * value of "1" hides the No button and makes Back finish every activity in ActivityStack.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.ActivityStack;

public class UpgradeActivity extends Activity implements OnClickListener {

	/**
	 * These are static, so the buttons found by the most recent onCreate stay reachable from other
	 * classes.
	 */
	static public Button upgradeYesButton;
	public static Button upgradeNoButton;
	/**
	 * Shared by every instance and kept until the next setUpgradeInfo call overwrites them.
	 */
	static String currentVersion= "";
	static String newVersion = "";
	static String introductions = "";
	static String releaseDate="";
	static String downloadUrl="";
	static String forceUpdate="";
	private TextView currentVersionText = null;
	private TextView newVersionText = null;
	private TextView releaseDateText = null;
	private TextView introductionsText = null;
	// 更新管理
	UpgradeManager upgrader = new UpgradeManager(this);

	public static void setUpgradeInfo(String currentV, String newV, String introduction, String date, String url, String force) {
		currentVersion = currentV;
		newVersion = newV;
		introductions = introduction;
		releaseDate = date;
		downloadUrl = url;
		forceUpdate=force;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade_yes:
			// Disabled so that repeated taps on this screen cannot call showProgressDialog again.
			upgradeYesButton.setEnabled(false);
			upgrader.showProgressDialog();
			break;
		case R.id.upgrade_no:
			upgradeNoButton.setEnabled(false);
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		upgradeYesButton = (Button) findViewById(R.id.upgrade_yes);
		upgradeYesButton.setOnClickListener(this);
		upgradeYesButton.setEnabled(true);
		upgradeNoButton = (Button) findViewById(R.id.upgrade_no);
		if ("1".equals(forceUpdate)) {
			upgradeNoButton.setVisibility(View.GONE);
		} else {
			upgradeNoButton.setVisibility(View.VISIBLE);
			upgradeNoButton.setOnClickListener(this);
			upgradeNoButton.setEnabled(true);
		}

		currentVersionText=    (TextView) findViewById(R.id.upgrade_show_current_version);
		newVersionText = (TextView) findViewById(R.id.upgrade_show_new_version);
		releaseDateText =  (TextView) findViewById(R.id.show_release_date);
		introductionsText =   (TextView) findViewById(R.id.upgrade_show_introductions);
		
		currentVersionText.setText(currentVersion);
		newVersionText.setText(newVersion);
		releaseDateText.setText(releaseDate);
		introductionsText.setText(introductions);
		upgrader.setUrl(downloadUrl);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press counts, not auto-repeats. In forced mode every stacked
		// activity is finished, and the default Back handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ("1".equals(forceUpdate)) {
				ActivityStack.getInstance().finishAll();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
