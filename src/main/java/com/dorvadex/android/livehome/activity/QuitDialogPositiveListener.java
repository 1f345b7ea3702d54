/*
 * Yes button of the linkage-quit prompt built in HomeMessageHandler; it calls setLinkage with true
 * for the device's current appliance type.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class QuitDialogPositiveListener implements DialogInterface.OnClickListener {		
	
	final HomeMessageHandler handler;

	QuitDialogPositiveListener(HomeMessageHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.norviNo.setLinkage(handler.activity.norviNo.getApplianceType(), true);
	}
}
