/*
 * Handles the user picking a discovered device. It stops discovery and the search task, then
 * copies the device's QR code, address and type into the activity's binding fields. QR codes
 * containing "CMD-W01-" become a norvino module with a fixed model; other codes become an
 * appliance whose model comes from the device's bar code. The device lists are then cleared and
 * the next layout chosen.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dorvadex.android.livehome.u.AppStateUtil;
import com.dorvadex.android.livehome.model.DeviceEntry;

import java.util.Locale;

class DeviceListItemClickListener implements AdapterView.OnItemClickListener {
    final BindingActivity activity;

    DeviceListItemClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        // position indexes deviceAdapterList, which this method clears further down, so the item
        // is read first.
        DeviceEntry device = (DeviceEntry) activity.deviceAdapterList.get(position);

        if (activity.offlineMode) {
            activity.applianceType = "aircon";
        }

        activity.startTime = 0L;
        activity.isBindingDone = true;
        AppStateUtil.cancelDiscovery();

        if (activity.deviceSearchTask != null) {
            activity.deviceSearchTask.pause();
            activity.deviceSearchTask = null;
        }

        // Address text containing "Ap", such as "Soft Ap", selects bind type 3; any other text
        // selects 2.
        if (device.getIp().contains("Ap")) {
            activity.bindType = 3;
        } else {
            activity.bindType = 2;
        }

        activity.applianceId = device.getQrCode();
        activity.applianceId = activity.applianceId.toUpperCase(Locale.ENGLISH);

        if (activity.applianceManager != null) {
            activity.applianceManager.disconnectOthers(activity.applianceId);
        }

        if (activity.applianceId.contains("CMD-W01-")) {
            activity.isPending = true;
            activity.pendingSsid = activity.applianceId.substring(activity.applianceId.length() - 12);
            // Dashes in the 12-character tail become zeros: a tail "ABCD-EF-GH12" gives
            // pendingSsid "ABCD0EF0GH12". Both branches need a QR code of at least 12 characters.
            activity.pendingSsid = activity.pendingSsid.replace("-", "0");
            activity.deviceName = activity.applianceId;
            activity.applianceModel = "1NORVINO12345678912345";
            activity.applianceType = "norvino";

            if (!device.getIp().equals("Soft Ap")) {
                activity.routerSsid = device.getIp();
            } else {
                activity.routerSsid = System.getProperty("livehome.box.ap", "192.168.43.1");
            }

            activity.norvinoId = activity.applianceId;

            if (!device.getIp().equals("Soft Ap")) {
                activity.applianceIp = device.getIp();
            } else {
                activity.applianceIp = System.getProperty("livehome.box.ap", "192.168.43.1");
            }
        } else {
            activity.isPending = false;
            activity.pendingSsid = activity.applianceId.substring(activity.applianceId.length() - 12);
            // deviceName keeps the code's prefix and appends the tail in lower case, so
            // "MODEL-ABCDEF123456" becomes "MODEL-abcdef123456".
            activity.deviceName = activity.applianceId.substring(0, activity.applianceId.length() - 12)
                    + activity.pendingSsid.toLowerCase(Locale.ENGLISH);
            activity.applianceModel = device.getBarCode();

            if (activity.isDefaultAircon) {
                activity.applianceType = activity.defaultBindType;
            } else {
                activity.applianceType = device.getType();
            }

            if (!device.getIp().equals("Soft Ap")) {
                activity.routerSsid = device.getIp();
            } else {
                activity.routerSsid = System.getProperty("livehome.module.ap", "192.168.1.10");
            }
        }

        // deviceTypeCode changes only when the device reports a non-empty type; otherwise the
        // previous value stays.
        if (!device.getType().equals("")) {
            activity.deviceTypeCode = device.getTypeCode();
        }

        activity.norviNoDevices.clear();
        activity.softApDevices.clear();
        activity.deviceAdapterList.clear();

        // A known model goes straight to layout 5, which the norvino branch reaches every time.
        // Without a model, online mode for a non-default device calls checkBindingStatus(2);
        // otherwise layout 4 is shown.
        if (activity.applianceModel != null && !activity.applianceModel.equals("")) {
            activity.applianceModel = activity.applianceModel.toUpperCase(Locale.ENGLISH);
            activity.setLayout(5);
        } else if (!activity.offlineMode && !activity.isDefaultAircon) {
            activity.checkBindingStatus(2);
        } else {
            activity.setLayout(4);
        }

        Log.i("BindingActivity", "qrCode : " + activity.applianceId
                + "\nnikeName : " + activity.pendingSsid
                + "\ndeviceId : " + activity.deviceName
                + "\napplianceIp : " + activity.routerSsid
                + "\ndeviceTypeCode : " + activity.deviceTypeCode
                + "\ndefaultBindType : " + activity.defaultBindType
                + "\napplianceType : " + activity.applianceType
                + "\n");
    }
}
