/*
 * Builds a user session from the login name and password held by the settings activity's database
 * helper and stores it in networkHelper. Any failure is only printed, and networkHelper keeps its
 * previous value.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.session.UserSession2;

class DehumidifierLoginTask implements Runnable {

    final DehumidifierSettingActivity activity;

    DehumidifierLoginTask(DehumidifierSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void run() {
        try {
            activity.networkHelper = UserSession2.init(activity.databaseHelper.getLoginName(), activity.databaseHelper.getPassword(), "http://portal.example:6819/PortalServer/Server");
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }
}
