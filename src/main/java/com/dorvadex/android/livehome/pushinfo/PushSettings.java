/*
 * Holds, under the class lock, the single push user name that PushInfoManager clears.
 */
package com.dorvadex.android.livehome.pushinfo;

/**
 * The user the push channel is started for (set before PushManager.startWork).
 */
public class PushSettings
{
	static String userName = null;

	public static synchronized void setUserName(String name)
	{
		userName = name;
	}
}
