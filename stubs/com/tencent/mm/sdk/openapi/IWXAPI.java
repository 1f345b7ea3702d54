// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's connection to WeChat. */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
