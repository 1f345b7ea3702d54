// Stand-in for the Baidu push service SDK, a push service that cannot be had here: only the members
// the app calls. No channel is opened; the calls are recorded so the app can run without it.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/** The push SDK's application base; initialising it sets nothing up here. */
public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
		// the push SDK needs no setup here
	}
}
