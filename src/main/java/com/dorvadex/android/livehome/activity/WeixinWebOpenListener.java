/*
 * Dialog button listener that opens a fixed web page through an ACTION_VIEW intent.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WeixinWebOpenListener implements DialogInterface.OnClickListener {
    WeixinWebOpenListener(LoginActivity loginactivity) { activity = loginactivity; }

    public void onClick(DialogInterface dialoginterface, int i) {
        Uri uri = Uri.parse("http://weixin.qq.com/m");
        // ACTION_VIEW with an http Uri lets the system choose an app, usually a browser, to show
        // the page.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }

    final LoginActivity activity;
}
