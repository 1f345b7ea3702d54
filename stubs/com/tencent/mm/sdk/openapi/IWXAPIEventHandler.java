// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Gets the requests and answers WeChat hands back to the app. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
