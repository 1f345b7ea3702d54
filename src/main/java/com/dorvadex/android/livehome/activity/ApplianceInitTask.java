/*
 * Runs off the UI thread to attach PurifySettingActivity to the appliance service: it waits for
 * the binder that ApplianceServiceConnection2 stores, registers applianceId on it, routes updates
 * to uiHandler and then starts them.
 */
package com.dorvadex.android.livehome.activity;

class ApplianceInitTask implements Runnable {

	final PurifySettingActivity activity;

	ApplianceInitTask(PurifySettingActivity purifysettingactivity) {
		super();
		activity = purifysettingactivity;
	}

	@Override
	public void run() {
		// wait until the appliance service is bound and connected
		while (activity.applianceService == null
				|| activity.applianceService.getService().getSocketService() == null) {
			try {
				// Polls every 500 ms; an interrupt is only printed and the wait goes on, so this
				// must never run on the main thread.
				Thread.sleep(500L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}
		if (activity.applianceService != null) {
			if (activity.applianceIp != null) {
				activity.applianceService.addAppliance(activity.applianceIp, "8888", 2, false,
						24, 1, activity.applianceId);
			} else {
				// Without a known IP the appliance is added with null address and port, and 0
				// instead of 2.
				activity.applianceService.addAppliance(null, null, 0,
						false, 24, 1, activity.applianceId);
			}
		}
		if (activity.applianceService != null) {
			activity.applianceService.setHandler(activity.uiHandler);
		}
		if (activity.applianceService != null) {
			activity.applianceService.startUpdate();
		}
	}
}
