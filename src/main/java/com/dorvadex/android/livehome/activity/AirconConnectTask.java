/*
 * Background job that opens a UserSession2 for the given AirconSettingActivity, using the stored
 * user name and password, and then creates the activity's ConnectionTask if it has none yet. A
 * failure while opening the session is only printed and does not stop the second step.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.session.ConnectionTask;
import com.dorvadex.android.livehome.session.UserSession2;

class AirconConnectTask implements Runnable
{

	AirconConnectTask(AirconSettingActivity airconsetting)
	{
		activity=airconsetting;
	}

	@Override
	public void run()
	{
		try
		{
			activity.userSession = UserSession2.init(activity.settingsStore.getUserName(),
					activity.settingsStore.getPassword(),
					"http://portal.example:6819/PortalServer/Server");
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		if (activity.connectionTask == null)
		{
			activity.connectionTask = new ConnectionTask(activity.settingsStore.getUserName(), activity.settingsStore.getPassword());
		}

	}

	
	
	final AirconSettingActivity activity;
}
