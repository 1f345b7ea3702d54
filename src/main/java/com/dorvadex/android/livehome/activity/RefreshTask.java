/*
 * Sleeps the thread it runs on for five seconds, then reopens the list to replies and asks the
 * handler to redraw.
 */
package com.dorvadex.android.livehome.activity;

/**
 * Started after a row's power toggle: while isListUpToDate is false the list ignores the status
 * replies (msg 128), so an older status does not undo the toggle. After the service's next status
 * pass (a sent command holds it off for about 5 s) the rows take replies again and are redrawn.
 */
class RefreshTask implements Runnable {

	final ApplianceListActivity activity;

	RefreshTask(ApplianceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
			// An interrupt only shortens the wait; the list is reopened anyway.
			e.printStackTrace();
		}
		// Set before message 111 is sent, so the redraw sees replies accepted again.
		activity.isListUpToDate = true;
		activity.actionHandler.sendEmptyMessage(111);
	}
}
