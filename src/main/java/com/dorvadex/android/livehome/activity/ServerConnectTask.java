/*
 * Signs in to the portal on a background thread with the activity's saved user name and password,
 * and stores the client as settingsHelper for SendUpdateInfoTask. On failure the field keeps its
 * old value.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.session.UserSession2;

class ServerConnectTask implements Runnable {

	final PurifySettingActivity activity;

	ServerConnectTask(PurifySettingActivity purifysettingactivity) {
		super();
		activity = purifysettingactivity;
	}

	@Override
	public void run() {
		try {
			activity.settingsHelper = UserSession2.init(activity.contextHelper
					.getUserName(), activity.contextHelper.getPassword(),
					"http://portal.example:6819/PortalServer/Server");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
