package com.dorvadex.android.livehome.activity;

class AirconInitRunnable implements Runnable{
   final AirconSettingActivity activity;
	AirconInitRunnable(AirconSettingActivity activity) {
        this.activity = activity;
	}
	@Override
	public void run() {

		// wait until the appliance manager is ready
		while(activity.applianceManager == null || activity.applianceManager.getService().getConnection() == null){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(activity.applianceManager != null){
			if(activity.localAddress ==  null){
				activity.applianceManager.connectAppliance(null, null, 0, false, 1, 1, activity.applianceId);
			}else{
				activity.applianceManager.connectAppliance(activity.localAddress, "8888", 2, false, 1, 1, activity.applianceId);
			}
			
		}
		
		if(activity.applianceManager != null){
			activity.applianceManager.setHandler(activity.uiHandler);
		}
		
		if(activity.applianceManager != null){
			activity.applianceManager.start();
		}

	}

}
