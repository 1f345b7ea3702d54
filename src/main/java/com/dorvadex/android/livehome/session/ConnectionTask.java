/*
 * Keeps the user's credentials and turns one warning flag into a single self-test record sent to
 * the portal. The call blocks until the portal answers and reports a refusal as ResultException.
 */
package com.dorvadex.android.livehome.session;

import android.os.Build;

import app.protocol.ResultException;
import app.transport.ServiceInvoker;

import com.home.api.appliance.service.SelfTestApi;

/**
 * The air-conditioner screen's cloud link for its warning flags. Made with the user's name and
 * password (AirconConnectTask); WarningPushTask sends every warning code through pushWarning once a
 * minute, set or cleared, as a self-test record of the portal's self-test service.
 */
public class ConnectionTask {
	private final String userName;
	private final String password;

	public ConnectionTask(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Records one warning flag of an appliance: saType is the appliance kind ("aircon"), code the
	 * warning number, value its flag ("1" set, anything else clear). Throws when the portal
	 * refuses the request or cannot be reached.
	 */
	public void pushWarning(String saType, String userId, String applianceId, String code, String value, String note)
			throws ResultException {
		// The value decides two fields together: "1" sends status "error" with flag "1", and any
		// other value, null included, sends "normal" with "0". The device model from Build.MODEL
		// and the local IP go with the record.
		ServiceInvoker.sendRequest(SelfTestApi.addSelfTest(UserSession2.getLocalIp(), Build.MODEL, "", "", userId, userName,
				"", saType, applianceId, applianceId, userId, "1".equals(value) ? "error" : "normal", code, value, "",
				"1".equals(value) ? "1" : "0", note, ""));
	}
}
