/*
 * Closes the binding screen. In offline mode after a successful bind, it first records the device
 * in the local appliance database. It inserts a new "Local" entry, or refreshes an existing entry
 * only when that entry's firmware is "Local". Any successful bind also returns result code 100
 * with shouldRefresh set.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;
import com.dorvadex.android.livehome.session.DeviceIdCodec;

class FinishClickListener implements View.OnClickListener {
    final BindingActivity activity;

    FinishClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.offlineMode && activity.isBindSucceeded) {
            ApplianceDatabase db = ApplianceDatabase.getInstance(activity);
            DeviceData existing = db.findByQrCode(activity.applianceId);
            String brand = null;

            if (activity.networkMonitor != null) {
                try {
                    // The brand is looked up by the first 14 characters of the model. It goes
                    // online through DeviceIdCodec when a session exists and to the local database
                    // otherwise; a failed online lookup leaves brand null.
                    brand = DeviceIdCodec.getBrand(activity.applianceModel.substring(0, 14));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                brand = ApplianceDatabase.getInstance(activity).getBrand(activity.applianceModel.substring(0, 14));
            }

            if (existing == null && activity.applianceId != null) {
                DeviceData entry = new DeviceData();
                entry.setName(activity.applianceId);
                entry.setFirmware("Local");
                entry.setSerial(activity.applianceType);
                entry.setToken(activity.applianceModel);
                entry.setMac(activity.pendingSsid);
                entry.setBrand(brand);
                db.insert(entry);
            } else if ("Local".equals(existing.getFirmware())) {
                existing.setName(activity.applianceId);
                existing.setSerial(activity.applianceType);
                existing.setToken(activity.applianceModel);
                existing.setMac(activity.pendingSsid);
                existing.setBrand(brand);
                db.update(existing);
            }
        }

        // Without a successful bind no result is set, so the caller sees the default result.
        if (activity.isBindSucceeded) {
            Intent result = new Intent();
            result.putExtra("shouldRefresh", true);
            activity.setResult(100, result);
        }

        activity.finish();
    }
}
