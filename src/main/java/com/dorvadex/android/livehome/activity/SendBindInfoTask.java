/*
 * Registers the appliance with the server account. When no applianceType is set, it first derives
 * one from the first 14 characters of applianceModel, falling back to defaultBindType. It makes
 * sure a user session exists and then takes one of three binding paths. The result in
 * isBindSucceeded selects message 32, 26 or 27, and offlineThread is cleared. While the activity
 * is paused, no server call is made and no message is sent.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.session.DeviceIdCodec;
import com.dorvadex.android.livehome.session.UserSession2;

class SendBindInfoTask implements Runnable {

    final BindingActivityHandler owner;

    SendBindInfoTask(BindingActivityHandler handler) {
        owner = handler;
    }

    @Override
    public void run() {
        if (!owner.activity.isPaused) {
            try {
                // Runs only when no type is known but a model is. A model shorter than 14
                // characters makes substring throw, which is caught below and leaves the type
                // empty for the fallback.
                if ((owner.activity.applianceType == null || "".equals(owner.activity.applianceType)) && owner.activity.applianceModel != null) {
                    String s = owner.activity.applianceModel.substring(0, 14);
                    Log.v("BindingActivity", (new StringBuilder()).append("get applianceType online , proCode : ").append(s).toString());
                    owner.activity.applianceType = DeviceIdCodec.getBindType(s);
                    Log.d("BindingActivity", (new StringBuilder()).append("get applianceType online , applianceType : ").append(owner.activity.applianceType).toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("BindingActivity", "get applianceType online error");
            }
            // Covers both a lookup that threw and one that returned null or empty. After this
            // line, applianceType is empty only if defaultBindType is.
            if (owner.activity.applianceType == null || "".equals(owner.activity.applianceType))
                owner.activity.applianceType = owner.activity.defaultBindType;
            try {
                // The session is created from the stored login only when none exists. Any
                // exception in this block is caught below and leaves isBindSucceeded at its
                // earlier value.
                if (UserSession2.getInstance() == null) {
                    Log.i("BindingActivity", (new StringBuilder()).append("LoginName : ").append(owner.activity.dataHelper.getLoginName()).append("\n").toString());
                    UserSession2.init(owner.activity.dataHelper.getLoginName(), owner.activity.dataHelper.getPassword(), "http://portal.example:6819/PortalServer/Server");
                }
                // The "norvino" type is checked before isNorviNoBinding, so a NorviNo box itself
                // is saved through saveBoxUser even during a NorviNo binding.
                if ("norvino".equals(owner.activity.applianceType)) {
                    Log.i("BindingActivity", (new StringBuilder()).append("qrCode : ").append(owner.activity.applianceId).append("\nnikeName : ").append(owner.activity.pendingSsid).append("\nbarCode : ").append(owner.activity.applianceModel).append("\nnorviNoId : ").append(owner.activity.norvinoId).append("\nnorviNoIp : ").append(owner.activity.applianceIp).append("\nrouterWifiSsid : ").append(owner.activity.wifiName).append("\napplianceType : ").append(owner.activity.applianceType).append("\n").toString());
                    owner.activity.isBindSucceeded = UserSession2.getInstance().saveBoxUser(owner.activity.dataHelper.getLoginName(), owner.activity.norvinoId, owner.activity.pendingSsid, owner.activity.applianceIp, "9988", "", owner.activity.wifiName, owner.activity.serialNumber, owner.activity.wifiPassword, "off", "", "", "TE-R001", owner.activity.applianceId, owner.activity.applianceModel, owner.activity.applianceType);
                } else if (owner.activity.isNorviNoBinding) {
                    Log.i("BindingActivity", (new StringBuilder()).append("qrCode : ").append(owner.activity.applianceId).append("\nnikeName : ").append(owner.activity.pendingSsid).append("\nbarCode : ").append(owner.activity.applianceModel).append("\nrouterWifiSsid : ").append(owner.activity.wifiName).append("\napplianceType : ").append(owner.activity.applianceType).append("\n").toString());
                    // Without a norvinoId there is no module to bind through, so the bind is
                    // recorded as failed.
                    if (owner.activity.norvinoId != null) {
                        UserSession2.getInstance().getModule(owner.activity.norvinoId).reset();
                        owner.activity.isBindSucceeded = UserSession2.getInstance().getModule(owner.activity.norvinoId).bindAppliance(owner.activity.applianceId, owner.activity.applianceModel, owner.activity.wifiName, BindingActivity.savedPassword, owner.activity.pendingSsid, owner.activity.applianceType);
                    } else {
                        owner.activity.isBindSucceeded = false;
                    }
                } else {
                    Log.i("BindingActivity", (new StringBuilder()).append("qrCode : ").append(owner.activity.applianceId).append("\nnikeName : ").append(owner.activity.pendingSsid).append("\nbarCode : ").append(owner.activity.applianceModel).append("\nrouterWifiSsid : ").append(owner.activity.wifiName).append("\napplianceType : ").append(owner.activity.applianceType).append("\n").toString());
                    // Taken when the type is not "norvino" and isNorviNoBinding is false; the
                    // appliance is added directly to the account.
                    owner.activity.isBindSucceeded = UserSession2.getInstance().addProduct(owner.activity.applianceId, owner.activity.pendingSsid, owner.activity.applianceModel, "", owner.activity.serialNumber, owner.activity.wifiPassword, owner.activity.wifiName, owner.activity.applianceType);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("BindingActivity", "MSG_SEND_BIND_INFO : Throwable e");
            }
            Log.d("BindingActivity", (new StringBuilder()).append("isBindSucceed = ").append(owner.activity.isBindSucceeded).toString());
            // Success gives message 32 for a NorviNo binding and 26 otherwise; failure always
            // gives 27.
            if (owner.activity.isBindSucceeded)
                if (owner.activity.isNorviNoBinding)
                    owner.sendEmptyMessage(32);
                else
                    owner.sendEmptyMessage(26);
            else
                owner.sendEmptyMessage(27);
            owner.activity.offlineThread = null;
        } else {
            owner.activity.offlineThread = null;
        }
    }
}
