/*
 * Picks the screen that follows the splash. On the very first launch it opens the guide. Otherwise
 * it opens home when the session is logged in, or login marked with the "AppStart" extra.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sd.android.livehome.R;

class SplashRedirector implements Runnable{
    final WelCome activity;
	SplashRedirector(WelCome activity) {
        this.activity =activity;
	}
	
	@Override
	public void run() {
		activity.prefs = activity.getSharedPreferences("WelCome",
				Context.MODE_PRIVATE);

		boolean isFirstIn = activity.prefs.getBoolean("isFirstIn", true);

		if (isFirstIn) {
			SharedPreferences.Editor editor = activity.prefs.edit();

			editor.putBoolean("isFirstIn", false);
			// commit writes the flag synchronously before the guide opens, so every later launch
			// takes the other branch.
			editor.commit();

			Intent i = new Intent(activity, GuideActivity.class);
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.slide_ui_in, 0);
			activity.finish();
		} else {
			Intent i;
			if (activity.sessionManager.isLoggedIn())
				i = new Intent(activity, HomeActivity.class);
			else {
				i = new Intent(activity, LoginActivity.class);
				i.putExtra("AppStart", true);
			}
			activity.startActivity(i);
			activity.overridePendingTransition(R.anim.slide_ui_in, 0);
			// The splash finishes in both branches, so Back does not return to it.
			activity.finish();
		}
	}


}
