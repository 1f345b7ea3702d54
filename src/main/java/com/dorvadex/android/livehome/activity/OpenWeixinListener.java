/*
 * Opens a fixed web page through an ACTION_VIEW intent started from AirconSettingActivity; the
 * clicked button index is ignored, so any button wired here does the same.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenWeixinListener implements DialogInterface.OnClickListener {
    final AirconSettingActivity activity;

    OpenWeixinListener(AirconSettingActivity airconsetting) {
        super();
        activity = airconsetting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("http://weixin.qq.com/m");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

}
