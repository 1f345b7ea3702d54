/*
 * Scans CODE128 and QR codes through the ZBar fragment in the layout and returns the decoded text
 * to the calling activity as a result. onCreate takes the fragment's scanner and sets its modes.
 * onResume restarts scanning and onPause stops it. onResult classifies the scanned string by its
 * length and then finishes.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.zbar.ZBarFragment;
import com.dorvadex.android.livehome.zbar.ZBarScanner;

public class QrCodeZbarActivity extends FragmentActivity implements ZBarFragment.ResultListener{
	private ZBarScanner scanner;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zbar);

		final ZBarFragment fragment = (ZBarFragment) getSupportFragmentManager().findFragmentById(R.id.scan_fragment);
		scanner = fragment.getScanner();
		// CODE128 and QR code symbologies
		scanner.setModes(new int[] { 128, 64 });
	}
	
    @Override
	public void onResume() {
		super.onResume();
		this.showOverlay();
		// Stopping before starting on every resume makes scanning restart from a stopped scanner
		// each time the screen returns.
		scanner.stopScanning();
		scanner.startScanning();
	}

    private void showOverlay() {
		findViewById(R.id.overlay_rectangle).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (scanner != null && scanner.isScanning()) {
			scanner.stopScanning();
		}
	}

	@Override
	public void onResult(String result) {
		// String.valueOf turns a null result into the text "null", which matches neither accepted
		// length below.
		String tempString=String.valueOf(result);
		if(tempString.contains("te-id=")){
			// Keeps everything after the first '=' anywhere in the string, so "x?te-id=ABC"
			// becomes "ABC".
			tempString=tempString.substring(tempString.indexOf("=")+1);
		}
		Intent applianceIntent=new Intent();
		// A 21-character value is returned as an appliance id and a 23-character one as a model.
		// Any other length sets no result, so the caller gets the default canceled result.
		if(21==(tempString.length())){
			applianceIntent.putExtra("appliance_id", tempString);
			setResult(0x000000d1,applianceIntent);
		}else if(23==(tempString.length())){
			applianceIntent.putExtra("appliance_model", tempString);
			setResult(0x000000d0,applianceIntent);
		}
		finish();
	}
}
