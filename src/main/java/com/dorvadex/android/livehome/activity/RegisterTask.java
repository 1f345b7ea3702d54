/*
 * Registers a new account on a background thread for RegisterActivity. Any existing UserSession2
 * instance is cleared first. init then gets the contact value as its third argument for phone
 * sign-up or its fourth for email sign-up, with the other left empty. The helper is stored on the
 * activity before message 1 reports success.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Message;
import android.util.Log;

import com.dorvadex.android.livehome.session.UserSession2;

class RegisterTask implements Runnable {

	final RegisterActivity activity;

	final boolean usePhone;

	final String account;

	final String password;

	final String email;

	final boolean useEmail;

	RegisterTask(RegisterActivity activity, boolean usePhone, String account, String password, String email, boolean useEmail) {
		this.activity = activity;
		this.usePhone = usePhone;
		this.account = account;
		this.password = password;
		this.email = email;
		this.useEmail = useEmail;
	}

	@Override
	public void run() {
		try {
			if (UserSession2.getInstance() != null) {
				UserSession2.getInstance().clear();
			}
			// Phone wins when both flags are set; with neither set, no init runs, yet message 1 is
			// still sent.
			if (usePhone) {				
				activity.helper = UserSession2.init(account, password,
						email, "", "http://portal.example:6819/PortalServer/Server");
			} else if (useEmail) {
				activity.helper = UserSession2.init(account, password, "",
						email, "http://portal.example:6819/PortalServer/Server");
			}
			Message.obtain(activity.handler, 1).sendToTarget();
		} catch (Throwable t) {
			t.printStackTrace();
			Log.e("registerErroe", String.valueOf(t.getMessage()));
			activity.sendError(t.getMessage());
		}
	}
}
