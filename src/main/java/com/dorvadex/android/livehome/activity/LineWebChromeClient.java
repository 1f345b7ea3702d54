/*
 * Drives LineServiceActivity's progress bar from the WebView's loading progress and hides the bar
 * once a page finishes.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LineWebChromeClient extends WebChromeClient {
    LineWebChromeClient(LineServiceActivity lineserviceactivity) {
        activity = lineserviceactivity;
    }

    public void onProgressChanged(WebView webview, int i) {
        activity.progressBar.setProgress(i);
        // Progress runs from 0 to 100. The bar is hidden only at 100, and nothing here shows it
        // again for later pages.
        if (i == 100)
            activity.progressBar.setVisibility(View.INVISIBLE);
        super.onProgressChanged(webview, i);
    }

    final LineServiceActivity activity;
}
