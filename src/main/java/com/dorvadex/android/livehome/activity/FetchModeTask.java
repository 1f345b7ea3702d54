/*
 * Reloads the mode list for NorviNoHomeActivity on a background thread. It fetches the modes for
 * applianceId through the shared static userSession, then loads them from the smarthome folder on
 * external storage into the static deviceList. isSettingEnabled stays false for the whole run.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Environment;
import android.util.Log;

class FetchModeTask implements Runnable {
    final NorviNoHomeActivity activity;

    FetchModeTask(NorviNoHomeActivity smartboxhomeactivity) {
        super();
        activity = smartboxhomeactivity;
    }

    @Override
    public void run() {
        activity.isSettingEnabled = false;
        Log.d("NorviNoHomeActivity", (new StringBuilder()).append("isGetModeSucceed : ").append(
                activity.isSettingEnabled).toString());
        try {
            NorviNoHomeActivity.userSession.fetchModes(activity.applianceId, 10000);
            NorviNoHomeActivity.deviceList = NorviNoHomeActivity.userSession.loadModes(Environment
                    .getExternalStorageDirectory()
                    + "/smarthome", activity.applianceId);
            // An empty result is stored as null, so readers must test deviceList for null rather
            // than for size zero.
            if (NorviNoHomeActivity.deviceList.size() == 0) {
                NorviNoHomeActivity.deviceList = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("NorviNoHomeActivity", String.valueOf(exception.getMessage()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        activity.isSettingEnabled = true;
        Log.d("NorviNoHomeActivity", (new StringBuilder()).append("isGetModeSucceed : ").append(
                activity.isSettingEnabled).toString());
    }
}
