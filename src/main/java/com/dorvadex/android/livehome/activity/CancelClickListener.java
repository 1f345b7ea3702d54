/*
 * Dismisses the activity's photoDialog, reached through the PhotoAddDialog2 that owns the clicked
 * button.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PhotoAddDialog2 dialog;

	CancelClickListener(PhotoAddDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.activity.photoDialog.dismiss();
	}
}
