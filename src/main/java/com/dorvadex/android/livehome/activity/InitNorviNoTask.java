package com.dorvadex.android.livehome.activity;

import android.os.Environment;

import com.dorvadex.android.livehome.session.UserSession;

class InitNorviNoTask implements Runnable {
    final NorviNoHomeActivity activity;

    InitNorviNoTask(NorviNoHomeActivity smartboxhomeactivity) {
        super();
        activity = smartboxhomeactivity;
    }

    @Override
    public void run() {
        if (activity.portalClient != null) {
            try {
                activity.serverClient = activity.portalClient.getServerClient(activity.applianceId);
                NorviNoHomeActivity.userSession = UserSession.open(activity.applianceId, Environment
                        .getExternalStorageDirectory()
                        + "/smarthome");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
