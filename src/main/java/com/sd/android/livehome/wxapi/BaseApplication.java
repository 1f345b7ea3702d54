/*
 * Application subclass that creates and registers the shared WeChat IWXAPI at startup and
 * initialises Baidu Frontia. The static api field holds the instance; getApi lazily builds and
 * registers one if onCreate has not yet done so, and both paths only log whether registerApp
 * succeeded.
 */
package com.sd.android.livehome.wxapi;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.frontia.FrontiaApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {
	public static IWXAPI api = null;
	public static IWXAPI getApi(Context context){
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
			if (api.registerApp("WECHAT_APP_ID")) {
				Log.i("WXAPIFactory", "注册成功");
			} else {
				Log.i("WXAPIFactory", "注册失败");
				
			}
		}
		return api;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("WXAPIFactory", "开始注册微信");
		api =WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID",true);
		if (api.registerApp("WECHAT_APP_ID")) {
			Log.i("WXAPIFactory", "注册成功");
		} else {
			Log.i("WXAPIFactory", "注册失败");
			
		}
		FrontiaApplication.initFrontiaApplication(getApplicationContext());

	}
}
