/*
 * Closes the photo menu when its cancel button is tapped, reaching it through the owning
 * activity's photoDialog field.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

class CancelPhotoDialogListener implements View.OnClickListener {

	final PhotoPickDialog dialog;
	
	CancelPhotoDialogListener(PhotoPickDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.activity.photoDialog.dismiss();
	}

}
