/*
 * Opens the bar code scanner screen with request code 208 and keeps its intent in serviceIntent.
 * The scan result comes back through the activity's onActivityResult.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

class ScanQrClickListener implements View.OnClickListener {
    final BindingActivity activity;

    ScanQrClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.serviceIntent = new Intent(activity, BarCodeZbarActivity.class);
        activity.startActivityForResult(activity.serviceIntent, 208);
    }
}
