// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A request to open an official account's profile in WeChat. */
public final class JumpToBizProfile {

	public static final int TYPE = 7;

	private JumpToBizProfile() {
	}

	public static class Req extends BaseReq {
		public String toUserName;
		public String extMsg;
		public int profileType;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
