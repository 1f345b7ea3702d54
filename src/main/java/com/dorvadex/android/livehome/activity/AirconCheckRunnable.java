/*
 * Runs the AP/online switch for AirconSettingActivity on its own thread, which case 31 of
 * AirconMessageHandler starts.
 */
package com.dorvadex.android.livehome.activity;

import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;

class AirconCheckRunnable implements Runnable{
   final AirconSettingActivity activity;
	AirconCheckRunnable(AirconSettingActivity activity) {
        this.activity = activity;
	}

	/**
	 * The AP/online switch: local control asks the Wi-Fi module to go online (WFCDN), cdn control
	 * (message 31) to open its access point (WFAP). The module's answer comes back as message 128;
	 * none within 10 s is the failure (32, 33).
	 */
	@Override
	public void run() {
		// With no connected controller, nothing is sent and no timeout is scheduled, so the
		// loading state is left as it is.
		if(AirconSettingActivity.thermostat == null){
			return;
		}
		boolean toAp = "cdn".equals(activity.controlType);
		// The failure message is queued before the command is sent, so a quick reply handled in
		// message 128 finds it still pending and can cancel it.
		activity.messageHandler.sendEmptyMessageDelayed(toAp ? 33 : 32, 10000L);
		ApplianceState appliance = activity.applianceBinder == null ? null : activity.applianceBinder.getAppliance(activity.applianceId);
		// With no appliance or no Wi-Fi control, no command goes out and only the queued timeout
		// fires to report failure.
		if((appliance != null) && (appliance.wifiControl != null)){
			if(toAp) appliance.wifiControl.switchToAp(); else appliance.wifiControl.configConnectedCdn();
		}
	}

}
