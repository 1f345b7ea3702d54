// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** The sign-in request and its answer (an authorisation code). */
public final class SendAuth {

	public static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
		public String url;
		public String lang;
		public String country;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
