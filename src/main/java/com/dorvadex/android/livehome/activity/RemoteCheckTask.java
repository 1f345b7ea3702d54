package com.dorvadex.android.livehome.activity;

class RemoteCheckTask implements Runnable {
	final PushLauncherTask launcher;

	RemoteCheckTask(PushLauncherTask pushLauncherTask) {
		this.launcher = pushLauncherTask;
	}

	public void run() {
		try {
			// A true result sends message 47 to the activity handler, a false result or a throw 48.
			if (launcher.helper.activity.userSession.updateProductName(launcher.helper.activity.applianceId,
					launcher.helper.activity.applianceAddress, launcher.helper.activity.applianceName)) {
				launcher.helper.activity.messageHandler.sendEmptyMessage(47);
			} else {
				launcher.helper.activity.messageHandler.sendEmptyMessage(48);
			}
		} catch (final Throwable e) {
			launcher.helper.activity.messageHandler.sendEmptyMessage(48);
			e.printStackTrace();
		}
	}
}
