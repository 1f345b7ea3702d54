/*
 * Starts the appliance examine screen with the items built by the setting activity, using request
 * code 1100 and marking examineDone. It does so only when the power switch is on and items exist;
 * otherwise it shows a device-off toast.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sd.android.livehome.R;

import java.util.ArrayList;

class AirconExamineClickListener implements View.OnClickListener {
    final AirconSettingActivity activity;

    AirconExamineClickListener(AirconSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList examine = activity.buildExamineItems();
        // A null item list is treated the same as a switched-off device.
        if (!activity.powerToggle.isChecked() || examine == null) {
            Toast.makeText(activity, R.string.device_is_off, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent();
        i.putExtra("exmine_datas", examine);
        i.setClass(activity, AppalianceExmineActivity.class);
        activity.examineDone = true;
        activity.startActivityForResult(i, 1100);
    }
}
