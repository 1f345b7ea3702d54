/*
 * Logs in a session in the background with the activity's stored account details and builds the
 * config store from the session's location on the first run only. It then posts one message to the
 * activity's handler: what 0x6e with the store's count in arg1 on success, or 0x6d if anything was
 * thrown.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;

import com.dorvadex.android.livehome.session.UserSession2;

import app.weather.ConfigStore;

class ApplianceFetchTask implements Runnable {
	final ApplianceListActivity activity;

	ApplianceFetchTask(ApplianceListActivity applianceactivity) {
		activity = applianceactivity;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			activity.userSession = UserSession2.init(
					activity.userAccount.getUserName(),
					activity.userAccount.getPassword(),
					"http://portal.example:6819/PortalServer/Server");
			// Later runs reuse the existing store, so networkStore keeps the first session's
			// location.
			if (activity.configStore == null) {
				activity.networkStore = UserSession2.getInstance()
						.getIpLocation();
				activity.configStore = new ConfigStore(
						activity.networkStore);
			}

			msg.arg1 = Integer.valueOf(activity.configStore.getCount());
			msg.what = 0x6e;

		} catch (Throwable t) {
			msg.what = 0x6d;
			t.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}
}
