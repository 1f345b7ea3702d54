/*
 * Shows a tutorial web page in a WebView with zoom and JavaScript enabled, next to a progress bar
 * capped at 100. An "offline" extra switches caching to prefer stored copies.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sd.android.livehome.R;

public class NoviceTutorialsActivity extends Activity {
	private WebView webView;

	ProgressBar progressBar;
	String tutorialUrl = "http://portal.vendor.example:6819/portal/appHtml/index.jsp";
	private boolean offlineMode = false;

	/**
	 * Closes the screen. Its public View parameter matches the signature Android expects for a
	 * layout onClick handler.
	 */
	public void OnCloseReaderButtonClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdf_layout);

		Bundle props = getIntent().getExtras();
		if (props != null) {
			offlineMode = props.getBoolean("offline", false);
		}

		webView = (WebView) findViewById(R.id.pdf_webview);
		webView.setWebChromeClient(new NoviceWebChromeClient(this));
		progressBar = (ProgressBar) findViewById(R.id.pdf_webview_pb);
		progressBar.setMax(100);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // 支持缩放
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		// Offline, cached pages are used even when stale, and the network is used only on a cache
		// miss. Otherwise -1, the value of WebSettings.LOAD_DEFAULT, keeps the normal cache rules.
		if (offlineMode) {
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			webView.getSettings().setCacheMode(-1);
		}
		webView.loadUrl(tutorialUrl);
	}

}
