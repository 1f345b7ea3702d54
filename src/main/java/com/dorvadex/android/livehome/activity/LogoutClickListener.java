/*
 * OK button of HomeHandler's request-error dialog: clears the logged-in flag, opens LoginActivity
 * and finishes the home screen.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutClickListener implements DialogInterface.OnClickListener {
    LogoutClickListener(HomeHandler homehandler) {
        handler = homehandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // The flag is cleared before the switch, so LoginActivity does not see a logged-in user on
        // the way back.
        handler.activity.userPrefs.setLoggedIn(false);
        Intent intent = new Intent(handler.activity, LoginActivity.class);
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }

    final HomeHandler handler;
}
