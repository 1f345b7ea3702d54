/*
 * Dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    EmptyClickListener(LoginActivity loginactivity) { activity = loginactivity; }

    public void onClick(DialogInterface dialoginterface, int i) { }

    final LoginActivity activity;
}
