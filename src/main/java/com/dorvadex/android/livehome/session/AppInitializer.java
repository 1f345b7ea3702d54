/*
 * Creates the portal client and the appliance database singletons up front. Both getInstance
 * results are discarded because only their creation matters. The portal client comes first, then
 * the database tied to the given context.
 */
package com.dorvadex.android.livehome.session;

import android.content.Context;

import app.portal.PortalClient;
import com.dorvadex.android.livehome.data.ApplianceDatabase;

/**
 * Prepares, on the home screen's start, the app-wide singletons that its worker threads then share:
 * the portal client (its URLs read once from Portal.xml) and the appliance database.
 */
public final class AppInitializer {

	private AppInitializer() {
	}

	public static void initialize(Context context) {
		PortalClient.getInstance();
		ApplianceDatabase.getInstance(context);
	}
}
