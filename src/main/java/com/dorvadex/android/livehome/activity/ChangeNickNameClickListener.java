/*
 * Closes the photo dialog if one exists, then shows the activity's rename dialog, creating it on
 * the first click and reusing it on later ones.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.dialog.ChangeNameDialog;

class ChangeNickNameClickListener implements View.OnClickListener {
	final PhotoAddDialog2 dialog;

	ChangeNickNameClickListener(PhotoAddDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.activity.photoDialog != null) {
			dialog.activity.photoDialog.dismiss();
		}

		// The dialog is built once, with the applianceName the activity holds at that moment;
		// later clicks show the same instance without passing the name again.
		if (dialog.activity.changeNameDialog == null) {
			dialog.activity.changeNameDialog = new ChangeNameDialog(dialog.activity, R.style.RememberPasswordDialog,
					dialog.activity.applianceName, dialog.activity);
		}
		dialog.activity.changeNameDialog.show();
	}
}
