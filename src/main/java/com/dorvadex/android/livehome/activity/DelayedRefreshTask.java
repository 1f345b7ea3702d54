/*
 * Posts message 45 to PurifyHandler, which makes the handler redraw from the controller and reset
 * the refresh button.
 */
package com.dorvadex.android.livehome.activity;

class DelayedRefreshTask implements Runnable {

	final PurifyHandler handler;

	DelayedRefreshTask(PurifyHandler purifyhandler) {
		super();
		handler = purifyhandler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(45);
	}

}
