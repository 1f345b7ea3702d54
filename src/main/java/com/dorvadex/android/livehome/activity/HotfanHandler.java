/*
 * Handles status messages for the hot fan settings screen. Each message first refreshes
 * activity.applianceInfo from applianceController using the appliance_id in its bundle. Message
 * 128 with command QRZD then updates the device control, resets the refresh button and redraws the
 * views.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.hotfan.HotFanControl;

class HotfanHandler extends Handler {
    HotfanHandler(HotfanSettingActivity hotfansettingactivity) {
        activity = hotfansettingactivity;
    }

    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        String applianceId = bundle.getString("appliance_id");
        // The lookup happens before the switch, so applianceInfo is refreshed for every message,
        // not only for 128.
        if (activity.applianceController != null)
            activity.applianceInfo = activity.applianceController.getAppliance(applianceId);
        super.handleMessage(message);
        switch (message.what) {
        case 128: {
            String command = bundle.getString("appliance_cmd");
            if ("QRZD".equals(command)) {
                // The control is taken only from an appliance with a non-zero status. Otherwise
                // hotfanDevice keeps its previous value.
                if (activity.applianceInfo != null && activity.applianceInfo.status != 0)
                    activity.hotfanDevice = (HotFanControl)activity.applianceInfo.control;
                // Clears the refresh button's animation and restores its drawable, ending the
                // manual-refresh indication once a reply arrives.
                activity.manualRefreshButton.setAnimation(null);
                activity.manualRefreshButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.refresh_animation));
                // The views are redrawn only once some control object is known, because
                // updateViews reads hotfanDevice.
                if (activity.hotfanDevice != null)
                    activity.updateViews();
            }
            break;
        }
        default:
            break;
        }
    }

    final HotfanSettingActivity activity;
}
