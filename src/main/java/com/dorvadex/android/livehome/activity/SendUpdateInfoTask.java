/*
 * Uploads deviceName and applianceFunction for applianceId through settingsHelper; a true result
 * posts 47 to uiHandler, and false or any throwable shows nothing.
 */
package com.dorvadex.android.livehome.activity;

class SendUpdateInfoTask implements Runnable {

	final StartApplianceTask task;

	SendUpdateInfoTask(StartApplianceTask startappliancetask) {
		super();
		task = startappliancetask;
	}

	@Override
	public void run() {
		try {
			if (task.handler.activity.settingsHelper.updateProductName(
					task.handler.activity.applianceId,
					task.handler.activity.applianceFunction,
					task.handler.activity.deviceName)) {
				task.handler.activity.uiHandler.sendEmptyMessage(47);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
