/*
 * Dialog button listener for AirconSettingActivity that does nothing on click, so the button gets
 * only the dialog's own handling.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final AirconSettingActivity activity;

	EmptyDialogClickListener(AirconSettingActivity airconsetting) {
		super();
		activity = airconsetting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
