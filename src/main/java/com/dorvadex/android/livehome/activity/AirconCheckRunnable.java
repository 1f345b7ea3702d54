package com.dorvadex.android.livehome.activity;

class AirconCheckRunnable implements Runnable{
   final AirconSettingActivity activity;
	AirconCheckRunnable(AirconSettingActivity activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
		if(AirconSettingActivity.thermostat == null){
			return;
		}
	}

}
