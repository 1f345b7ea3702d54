/*
 * Clears the push user kept in PushSettings.
 */
package com.dorvadex.android.livehome.pushinfo;

/**
 * Ends the push registration of a user after PushManager.stopWork: the channel no longer belongs
 * to that user.
 */
public class PushInfoManager
{
	public static void unregister(String userName)
	{
		// Same lock as the static synchronized PushSettings.setUserName, so a set and a clear
		// never interleave.
		synchronized (PushSettings.class)
		{
			// Only a matching name is cleared, so a stale unregister cannot wipe a different
			// user's registration; a null name clears nothing.
			if (userName != null && userName.equals(PushSettings.userName))
			{
				PushSettings.userName = null;
			}
		}
	}
}
