/*
 * Signs NorviNoHomeActivity in to the portal with the saved account credentials. Only when that
 * succeeds does it get the module client for applianceId and open the static userSession rooted at
 * the smarthome folder on external storage, which FetchModeTask relies on.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Environment;
import android.util.Log;

import com.dorvadex.android.livehome.session.UserSession;
import com.dorvadex.android.livehome.session.UserSession2;

class InitNorviNoTask implements Runnable {
    final NorviNoHomeActivity activity;

    InitNorviNoTask(NorviNoHomeActivity smartboxhomeactivity) {
        super();
        activity = smartboxhomeactivity;
    }

    @Override
    public void run() {
        try
        {
            // A failure is only logged, and portalClient stays null.
            activity.portalClient = UserSession2.init(
                    activity.accountInfo.getUserName(), activity.accountInfo.getPassword(),
                    "http://portal.example:6819/PortalServer/Server");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e("NorviNoHomeActivity", "" + e.getMessage());
        }
        // Skipped when init failed, leaving serverClient and userSession as they were.
        if (activity.portalClient != null) {
            try {
                activity.serverClient = activity.portalClient.getModule(activity.applianceId);
                NorviNoHomeActivity.userSession = UserSession.open(activity.applianceId, Environment
                        .getExternalStorageDirectory()
                        + "/smarthome");
            } catch (Throwable throwable) {
                // Both steps share one try, so a failure in open can leave serverClient set while
                // userSession stays unopened.
                throwable.printStackTrace();
            }
        }
    }
}
