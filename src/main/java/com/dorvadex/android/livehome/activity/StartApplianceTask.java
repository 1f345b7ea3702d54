/*
 * Started by PurifyHandler for message 28; it only launches SendUpdateInfoTask on another new
 * thread and returns.
 */
package com.dorvadex.android.livehome.activity;

class StartApplianceTask implements Runnable {

	final PurifyHandler handler;

	StartApplianceTask(PurifyHandler purifyhandler) {
		super();
		handler = purifyhandler;
	}

	@Override
	public void run() {

		new Thread(new SendUpdateInfoTask(this)).start();
	}

}
