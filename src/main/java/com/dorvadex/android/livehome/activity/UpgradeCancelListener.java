/*
 * Cancel button of the upgrade progress dialog; it closes the dialog, sets the manager's cancelled
 * flag and re-enables the upgrade button.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnClickListener {
	
	final UpgradeManager manager;
	
	UpgradeCancelListener(UpgradeManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.cancelled = true;
		UpgradeActivity.upgradeYesButton.setEnabled(true);
	}
}
