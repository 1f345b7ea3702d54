// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a sign-in service that cannot be had here: only
// the members the app calls. It answers that WeChat is not installed, so no request leaves the app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Makes the app's WeChat connection. Here WeChat is never installed. */
public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * Context and checkSignature are ignored; unlike the real SDK, this api always reports WeChat
	 * missing and never calls a handler.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NotInstalledApi(appId);
	}

	/** Keeps the registered app id; reports WeChat missing and sends nothing. */
	private static final class NotInstalledApi implements IWXAPI {
		private String appId;

		NotInstalledApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			// Registration needs the WeChat app, which is not installed.
			this.appId = id;
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i("WXAPIFactory", "WeChat is not installed; request not sent for " + appId);
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only WeChat starts the entry screen with a result; without it there is nothing to hand on.
			return false;
		}
	}
}
