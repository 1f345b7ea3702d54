/*
 * Background job that sends a state command carrying the stored flag to one appliance of the
 * ApplianceListActivity's local control, looked up by deviceId, and then asks the activity to
 * refresh its appliance list. If the control, the appliance or its DeviceControl is missing,
 * nothing happens.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.device2.DeviceControl;

class ApplianceRefreshTask implements Runnable
{

	ApplianceRefreshTask(ApplianceListActivity activity, String deviceId, boolean flag)
	{
		this.activity=activity;
		this.deviceId=deviceId;
		this.flag=flag;
	}

	@Override
	public void run()
	{
		if (activity.localControl != null)
		{
			if (activity.localControl.getAppliance(deviceId) != null)
			{
				DeviceControl deviceControlTemp = activity.localControl.getAppliance(deviceId).control;
				if (deviceControlTemp != null)
				{
					deviceControlTemp.sendStateCommand(flag, true);
					activity.refreshAppliances();
				}
			}

		}
	}

	
	final ApplianceListActivity activity;
	final String deviceId;
	final boolean flag;
}
