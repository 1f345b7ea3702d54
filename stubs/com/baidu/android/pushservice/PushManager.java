// Stand-in for the Baidu push service SDK, a push service that cannot be had here: only the members
// the app calls. No channel is opened; the calls are recorded so the app can run without it.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/** Starts and stops the push channel; here there is no channel, so it only logs. */
public final class PushManager {

	private PushManager() {
	}

	/**
	 * Unlike the real SDK's startWork, no bind result ever reaches the app's push receiver.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push channel started (stand-in, nothing is received)");
	}

	public static void stopWork(Context context) {
		Log.i("PushManager", "push channel stopped");
	}
}
