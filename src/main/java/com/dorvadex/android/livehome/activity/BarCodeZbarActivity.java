/*
 * Scans a barcode with ZBarFragment and returns it to the caller: a 21-character value as
 * appliance_id with result 209, a 23-character value as appliance_model with result 208. Any other
 * length sets no result. Scanning restarts in onResume and stops in onPause.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.zbar.ZBarFragment;
import com.dorvadex.android.livehome.zbar.ZBarFragment.ResultListener;
import com.dorvadex.android.livehome.zbar.ZBarScanner;

public class BarCodeZbarActivity extends FragmentActivity implements ResultListener {

	private ZBarScanner scanner;

	private void showScanOverlay() {
		findViewById(R.id.overlay_rectangle).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.barcode_scan);
		ZBarFragment fragment = (ZBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.scan_fragment);
		scanner = fragment.getScanner();

		scanner.setModes(new int[] { 128, 64 });
		
	}

	@Override
	public void onPause() {
		super.onPause();

		if ((scanner != null) && (scanner.isScanning()))
			scanner.stopScanning();
	}

	@Override
	public void onResult(String result) {

		String applianceid = String.valueOf(result);

		// Drops everything up to the first "=" when "te-id=" appears; for example, "te-id=ABC"
		// becomes "ABC".
		if(applianceid.contains("te-id=")){
			int index = applianceid.indexOf("=");
			applianceid = applianceid.substring(index+"=".length());
		}
		
		Intent intent = new Intent();
		if (21 == applianceid.length()) {
			intent.putExtra("appliance_id", applianceid);
			this.setResult(209, intent);
		} else if (23 == applianceid.length()) {
			intent.putExtra("appliance_model", applianceid);
			this.setResult(208, intent);
		}

		finish();
	}

	@Override
	public void onResume() {
		super.onResume();

		showScanOverlay();

		// Stopping before starting means a scan that is still running is restarted rather than
		// started twice.
		scanner.stopScanning();
		scanner.startScanning();
	}
}
