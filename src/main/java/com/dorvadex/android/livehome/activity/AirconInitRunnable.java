/*
 * Registers the appliance with the appliance binder once the binder and its socket service exist,
 * then routes the binder's messages to the screen's handler and starts updating.
 */
package com.dorvadex.android.livehome.activity;

class AirconInitRunnable implements Runnable{
   final AirconSettingActivity activity;
	AirconInitRunnable(AirconSettingActivity activity) {
        this.activity = activity;
	}
	@Override
	public void run() {

		// wait until the appliance manager is ready
		while(activity.applianceBinder == null || activity.applianceBinder.getService().getSocketService() == null){
			try {
				// Polls every 200 ms; an interrupt is only logged, so the loop keeps waiting.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(activity.applianceBinder != null){
			// Without an IP the appliance is added with a null address, null port and 0 as the
			// third argument; with an IP it uses port "8888" and 2.
			if(activity.applianceIp ==  null){
				activity.applianceBinder.addAppliance(null, null, 0, false, 1, 1, activity.applianceId);
			}else{
				activity.applianceBinder.addAppliance(activity.applianceIp, "8888", 2, false, 1, 1, activity.applianceId);
			}
			
		}
		
		if(activity.applianceBinder != null){
			activity.applianceBinder.setHandler(activity.messageHandler);
		}
		
		// The handler is registered before startUpdate is called, so it is in place when updates
		// begin.
		if(activity.applianceBinder != null){
			activity.applianceBinder.startUpdate();
		}

	}

}
