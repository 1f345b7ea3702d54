/*
 * Runnable that, when run, starts a new background thread for RemoteCheckTask, so the thread that
 * runs it does not wait on the product-name update.
 */
package com.dorvadex.android.livehome.activity;

class PushLauncherTask implements Runnable {
	final AirconMessageHandler helper;

	PushLauncherTask(AirconMessageHandler airconMessageHandler) {
		this.helper = airconMessageHandler;
	}

	public void run() {
		new Thread(new RemoteCheckTask(this)).start();
	}
}
