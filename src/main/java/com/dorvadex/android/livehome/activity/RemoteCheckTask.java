package com.dorvadex.android.livehome.activity;

class RemoteCheckTask implements Runnable {
	final PushLauncherTask launcher;

	RemoteCheckTask(PushLauncherTask pushLauncherTask) {
		this.launcher = pushLauncherTask;
	}

	public void run() {
		try {
			// Only a true result sends message 47 to the activity handler. A false result or a
			// throw sends nothing.
			if (launcher.helper.activity.userSession.updateProductName(launcher.helper.activity.applianceId,
					launcher.helper.activity.applianceAddress, launcher.helper.activity.applianceName)) {
				launcher.helper.activity.messageHandler.sendEmptyMessage(47);
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		}
	}
}
