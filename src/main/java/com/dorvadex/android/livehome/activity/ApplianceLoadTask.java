/*
 * Background job that waits until the ApplianceListActivity's local control is ready, then
 * registers every stored device of the activity's appliance type with it. After that it attaches
 * the activity's action handler and starts updates. The numeric type passed to addAppliance is
 * chosen from the appliance type string.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.DeviceData;

import java.util.ArrayList;

class ApplianceLoadTask implements Runnable
{

	ApplianceLoadTask(ApplianceListActivity applianceListActivity)
	{
		activity=applianceListActivity;
	}

	@Override
	public void run()
	{
		// Wait until the local control and its connection are ready
		while (true)
		{
			// Both the control and its socket service must exist. Until they do, the thread sleeps
			// 500 ms and tries again with no time limit, and an interrupt only prints its trace.
			if ((activity.localControl != null) && (activity.localControl.getService().getSocketService() != null))
			{
				break;
			}
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		ArrayList<DeviceData> devices = ApplianceDatabase.getInstance(activity).getDevicesByType(activity.applianceType);
		// Appliance types other than the five listed below keep 0.
		int deviceType = 0;
		if ("norvino".equals(activity.applianceType))
		{
			deviceType = 136;
		}
		else if ("aircon".equals(activity.applianceType))
		{
			deviceType = 0x01;
		}
		else if ("purify".equals(activity.applianceType))
		{
			deviceType = 0x18;
		}
		else if ("dehumidifier".equals(activity.applianceType))
		{
			deviceType = 0x15;
		}
		else if ("hotfan".equals(activity.applianceType))
		{
			deviceType = 0x19;
		}
		
		
		for (int i = 0; i < devices.size(); i++)
		{
			if (activity.localControl != null)
			{
				if (activity.isOffline)
				{
					activity.localControl.addAppliance(null, null, 0, false, deviceType, 1, devices.get(i).getName());
				}
				else
				{
					activity.localControl.addAppliance(null, null, 0, false, deviceType, 1, devices.get(i).getName());
				}
			}
		}
		// The handler is attached only after every device has been added, and before startUpdate
		// is called.
		if (activity.localControl != null)
		{
			activity.localControl.setHandler(activity.actionHandler);
		}
		if (activity.localControl != null)
		{
			activity.localControl.startUpdate();
		}
	}

	
	
	final ApplianceListActivity activity;
}
