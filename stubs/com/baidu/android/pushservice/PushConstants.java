// Stand-in for the Baidu push service SDK, a push service that cannot be had here: only the members
// the app calls. No channel is opened; the calls are recorded so the app can run without it.
package com.baidu.android.pushservice;

public final class PushConstants {

	/** startWork's login type: sign in to the push service with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	private PushConstants() {
	}
}
