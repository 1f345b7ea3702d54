/*
 * Handles the rename button of PhotoPickDialog: it closes the photo menu if there is one, then
 * shows a ChangeNameDialog built with the activity's deviceName.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.dialog.ChangeNameDialog;

class ChangeNickNameListener implements View.OnClickListener {

	final PhotoPickDialog dialog;
	ChangeNickNameListener(PhotoPickDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		if (null != dialog.activity.photoDialog) {
			dialog.activity.photoDialog.dismiss();
		}
    	// The rename dialog is built once and cached on the activity, so later taps reuse the same
    	// instance.
    	if (null == dialog.activity.nameDialog) {
    		dialog.activity.nameDialog = new ChangeNameDialog(dialog.activity, R.style.RememberPasswordDialog, dialog.activity.deviceName, dialog.activity);
		}
    	dialog.activity.nameDialog.show();
	}

}
