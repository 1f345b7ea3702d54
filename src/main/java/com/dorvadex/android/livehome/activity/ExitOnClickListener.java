/*
 * Dialog button listener that finishes the login activity; LoginHandler attaches it in its offline
 * branch.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    ExitOnClickListener(LoginHandler loginhandler) {
        handler = loginhandler;
    }

    public void onClick(DialogInterface dialoginterface, int i) { handler.activity.finish(); }

    final LoginHandler handler;
}
