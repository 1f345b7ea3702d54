/*
 * Background job that polls every 200 ms until the set activity has a binder whose service has a
 * socket service. It then registers the activity's message handler with the binder and starts
 * updates, in that order.
 */
package com.dorvadex.android.livehome.activity;

class SetActivityWaitBinderTask implements Runnable {
	final NorviNoSetActivity activity;
	
	SetActivityWaitBinderTask(NorviNoSetActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Wait until the binder and its service connection are available
		while(activity.applianceBinder == null || activity.applianceBinder.getService().getSocketService() == null){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (activity.applianceBinder != null) {
			activity.applianceBinder.setHandler(activity.messageHandler);
		}
		if (activity.applianceBinder != null) {
			activity.applianceBinder.startUpdate();
		}
	}
}
