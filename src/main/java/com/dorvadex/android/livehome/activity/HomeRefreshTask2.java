/*
 * Timer task that only dismisses the home activity's loading indicator when it fires.
 */
package com.dorvadex.android.livehome.activity;

import java.util.TimerTask;

class HomeRefreshTask2 extends TimerTask {
	
	final NorviNoHomeActivity activity;
	
	HomeRefreshTask2(NorviNoHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissLoading();
	}
}
