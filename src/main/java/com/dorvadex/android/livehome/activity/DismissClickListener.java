/*
 * A dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AppalianceExmineActivity activity;

	DismissClickListener(AppalianceExmineActivity exmine) {
		activity = exmine;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
