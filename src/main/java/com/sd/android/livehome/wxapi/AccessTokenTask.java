/*
 * Runnable that finishes a WeChat OAuth login off the main thread: it trades the authorization
 * code for an access token, fetches the user profile when the granted scope allows it, then starts
 * a new UserSession2 and saves server config through the owning WXEntryActivity. On success it
 * marks the user logged in through loginPrefs, starts Baidu push and opens HomeActivity. Every
 * other outcome, including any exception, opens LoginActivity and finishes the activity. It writes
 * activity.session and relies on loginPrefs having been created in the activity's onCreate.
 */
package com.sd.android.livehome.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.sd.android.livehome.R;
import com.sd.android.livehome.wxapi.http.HttpHelper;
import com.dorvadex.android.livehome.activity.HomeActivity;
import com.dorvadex.android.livehome.activity.LoginActivity;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.session.UserSession2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenTask implements Runnable {
	final WXEntryActivity activity;
	final String code;

	AccessTokenTask(WXEntryActivity activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		// The code delivered in SendAuth.Resp is exchanged here; grant_type authorization_code
		// selects the code-for-token exchange.
		String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "WECHAT_APP_ID"
				+ "&secret="
				+ "WECHAT_APP_SECRET"
				+ "&code="
				+ code
				+ "&grant_type=authorization_code";
		try {
			String v = HttpHelper.get(tokenUrl).body();
			// The response carries the access and refresh tokens, so only its length is logged
			Log.i("WXAPIFactory", "微信第一步返回的数据:" + (v != null ? v.length() : 0));
			JSONObject jo = new JSONObject(v);
			// Error 40003 is found by substring match on the raw body; any other error body has no
			// access_token, so getString throws and the catch below falls back to LoginActivity.
			if (v.contains("\"errcode\":40003")) {
				Log.e("WXAPIFactory", "错误 code:" + jo.getString("errcode"));
				Toast.makeText(activity, "错误 code:" + jo.getString("errcode"),
						Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				String token = jo.getString("access_token");
				int ex = jo.getInt("expires_in");
				String openid = jo.getString("openid");
				String refresh_token = jo.getString("refresh_token");
				String scope = jo.getString("scope");

				// Only a snsapi_userinfo scope leads to the profile request; any other scope
				// returns to the login screen.
				if (scope.contains("snsapi_userinfo")) {
					String userInfo_url = "https://api.weixin.qq.com/sns/userinfo?access_token="
							+ token + "&openid=" + openid;

					String userinfoStr = HttpHelper.get(userInfo_url).body();

					JSONObject userInfoJson = null;
					Log.i("WXAPIFactory", "userInfo:" + userinfoStr);
					userInfoJson = new JSONObject(userinfoStr);

					if (v.contains("\"errcode\":40003")) {
						Toast.makeText(activity, v, Toast.LENGTH_SHORT).show();
						activity.startActivity(new Intent(activity,
								LoginActivity.class));
					} else {
						String nickname = userInfoJson.getString("nickname");
						// A sex value of 1 becomes 男 and every other value, 0 included, becomes 女.
						String sex = userInfoJson.getInt("sex") == 1 ? "男"
								: "女";
						String unionid = userInfoJson.getString("unionid");
						String country = "";
						String headimgurl = "";
						// country and headimgurl are optional: a missing key keeps the empty
						// defaults, and since headimgurl is read second, a missing country also
						// leaves headimgurl empty.
						try {
							country = userInfoJson.getString("country");
							headimgurl = userInfoJson.getString("headimgurl");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Ids are lowercased with a fixed locale so stored and compared values do
						// not depend on the device language.
						openid = openid.toLowerCase(Locale.ENGLISH);

						unionid = unionid.toLowerCase(Locale.ENGLISH);
						// A unionid differing from the stored one means a different account, so
						// the local appliance database is wiped before the new session starts.
						if(!unionid.equals(activity.loginPrefs.getUnionId())){
							ApplianceDatabase.getInstance(activity).clearAll();
						}
						if(UserSession2.getInstance()!=null)
						UserSession2.getInstance().clear();
						
						activity.session = UserSession2.init(openid,
								nickname, sex, unionid, headimgurl,
								"http://portal.example:6819/PortalServer/Server");

						// fetchAndSaveConfig runs on this background thread; a ResultException it
						// throws is handled by the outer catch, which returns to LoginActivity.
						boolean isConfig = activity
								.fetchAndSaveConfig(activity.session
										.getUserId());
						// Login preferences are written only when the server config was fetched
						// and saved.
						if (isConfig) {
							activity.loginPrefs.setLoggedIn(true);
							activity.loginPrefs.setUsername(activity.session.getUserId());
							activity.loginPrefs.setPassword("111111");
							activity.loginPrefs.setLoginExtra("");
							activity.loginPrefs.setLoginHint("");
							activity.loginPrefs.setPushEnabled(true);
							// Push is started with the api_key string resource when the preference
							// reports it enabled.
							if(activity.loginPrefs.isPushEnabled())PushManager.startWork(
									activity.getApplicationContext(),
									PushConstants.LOGIN_TYPE_API_KEY, 
									activity.getResources().getString(R.string.api_key));
							
							activity.startActivity(new Intent(activity,
									HomeActivity.class));
							activity.finish();
						} else {
							activity.startActivity(new Intent(activity,
									LoginActivity.class));
							activity.finish();
						}
					}

				} else {
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
					activity.finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("WXAPIFactory", String.valueOf(e.getMessage()));
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("WXAPIFactory", String.valueOf(e.getMessage()));
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}
	}
}
