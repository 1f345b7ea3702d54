/*
 * Shows the online repair web page in a WebView with JavaScript enabled and passes the stored user
 * id in the page address. The chrome and web view clients both get this activity. The back key
 * steps back through web history before leaving the screen.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.SettingsStore;

public class LineServiceActivity extends Activity {
	
	WebView webView = null;
	ProgressBar progressBar;
	private TextView repairReturnText;
	/**
	 * Closes the screen; it takes a View so it matches the click-handler signature.
	 */
	public void OnCloseOnlineRepairButtonClick(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_web_view);


		webView = (WebView) findViewById(R.id.webView_service);
		repairReturnText = (TextView)findViewById(R.id.onlineRepair_return_text);
		webView.setWebChromeClient(new LineWebChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);		
		progressBar = (ProgressBar)findViewById(R.id.pdf_webview_pb);
		progressBar.setMax(100);

		SettingsStore settingsStore = new SettingsStore(LineServiceActivity.this);		
		// The user id from SettingsStore is appended as the userId query parameter.
		String url = "http://portal.example:6819/SA_OSS_WEB/APP_Repairs/vendor/fault.jsp?userId="+settingsStore.getUserId();
		Log.v("LineServiceActivity", "url : "+url);

		try {
			webView.loadUrl(url);
			// The web view client is attached right after loadUrl starts, inside the same try
			// block.
			webView.setWebViewClient(new LineWebViewClient(
					LineServiceActivity.this));		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back goes to the previous web page while history exists; otherwise the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
