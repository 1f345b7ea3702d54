// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {

	public String transaction;
	public String openId;

	/** The request kind (see the subclasses). */
	public abstract int getType();
}
