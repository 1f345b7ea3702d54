/*
 * Keeps every link the WebView follows inside that same WebView.
 */
package com.dorvadex.android.livehome.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LineWebViewClient extends WebViewClient {
    LineWebViewClient(LineServiceActivity lineserviceactivity) {
        activity = lineserviceactivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Loading the URL here and returning true stops the system from handing the link to
        // another app.
        webview.loadUrl(s);
        return true;
    }

    final LineServiceActivity activity;
}
