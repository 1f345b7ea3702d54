/*
 * Checks a list of runtime permissions against the app's current grants and reports whether any is
 * still denied. Nothing is cached, so each call reflects the current grant state.
 */
package com.dorvadex.android.livehome.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether any of the permissions that PermissionsActivity asks for is not granted yet.
 */
public class PermissionChecker {

	private final Context context;

	public PermissionChecker(Context context) {
		// Keeps the application context, so the checker does not hold on to the Activity that
		// created it.
		this.context = context.getApplicationContext();
	}

	/**
	 * @return true when at least one of the given permissions is denied
	 */
	public boolean hasMissing(String... permissions) {
		// Stops at the first denied permission. An empty list gives false.
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
