/*
 * Receives WeChat SDK callbacks for a login authorization and either hands the returned
 * authorization code to a background task or sends the user back to LoginActivity. Each time the
 * activity is created or gets a new intent, the API object is rebuilt and made to handle the
 * current intent, which leads the SDK to call onReq or onResp on this instance. Server details
 * fetched for a user as an XML element are turned into a ServerInfo record and saved to the
 * appliance database.
 */
package com.sd.android.livehome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.protocol.ResultException;
import com.sd.android.livehome.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dorvadex.android.livehome.activity.LoginActivity;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.session.UserSession2;
import xml.element.Element;
import xml.element.NotFoundException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class WXEntryActivity extends Activity implements View.OnClickListener,
		IWXAPIEventHandler {

	/**
	 * Replaced by initApi on every onCreate and onNewIntent, so it always reflects the latest
	 * intent.
	 */
	public IWXAPI api = null;
	SettingsStore loginPrefs = null;
	UserSession2 session;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXAPIFactory", "WXEntryActivity:");
		loginPrefs = new SettingsStore(this);
		initApi();

	}

	private void initApi() {
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
		api.registerApp("WECHAT_APP_ID");
		// The SDK parses the result carried by the intent and calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("WXAPIFactory", "onNewIntent : "+intent);
		// setIntent has to come before initApi because initApi reads getIntent(); without it the
		// SDK would handle the intent that first started the activity again.
		setIntent(intent);
		initApi();
	}

	@Override
	public void onReq(BaseReq arg0) {
		Log.i("WXAPIFactory", "onReq : "+arg0.toString());

	}

	@Override
	public void onResp(BaseResp arg0) {
		Log.i("WXAPIFactory", "onResp errCode:" + arg0.errCode);
		// Denial, cancel and any other code all return to LoginActivity and finish this activity;
		// only ERR_OK goes on.
		switch (arg0.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "拒绝授权", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes that a successful response here always comes from an auth request.
			SendAuth.Resp resp = (SendAuth.Resp) arg0;
			String code = resp.code;
			Log.i("WXAPIFactory", "c:" + resp.country + ",state"
					+ resp.state);

			// The code is passed to AccessTokenTask on a new thread, and in this case the activity
			// is not finished.
			new Thread(new AccessTokenTask(this, code)).start();

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
			finish();

			break;
		default:
			startActivity(new Intent(this, LoginActivity.class));
			finish();

			break;
		}
	}

	/**
	 * The address is chosen by resolving DOMAIN to an IP. If DOMAIN is missing or empty, or the
	 * lookup fails, ipaddr stays null and IPADDR is read instead. The method returns true whenever
	 * no exception escapes.
	 */
	private boolean saveServerConfig(Element info) {
		ApplianceDatabase database = ApplianceDatabase.getInstance(this);
		ServerInfo sInfo = new ServerInfo();
		String domain = null;
		try {
			domain = info.getAttributeValue("DOMAIN");
		} catch (NotFoundException e) {
			// no DOMAIN: the IPADDR below is used
		}
		sInfo.setHost(domain);
		String ipaddr = null;
		if (domain != null && !"".equals(domain))
			try {
				// The DNS lookup blocks, so this method should be called off the main thread.
				InetAddress inetAddress = InetAddress.getByName(domain);
				ipaddr = inetAddress.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		if (ipaddr == null)
			ipaddr = info.getAttributeValue("IPADDR");
		sInfo.setUsername(ipaddr);
		String accsPort = info.getAttributeValue("ACCESS_PORT");
		// For example, an ACCESS_PORT of "5819" is stored as "5820"; any other value is kept as
		// is. PHONE_PORT 7819 is handled the same way below.
		if ("5819".equals(accsPort))
			accsPort = "5820";
		sInfo.setPassword(accsPort);
		String phonePort = info.getAttributeValue("PHONE_PORT");
		if ("7819".equals(phonePort))
			phonePort = "7820";
		sInfo.setPath(phonePort);
		sInfo.setScheme(info.getAttributeValue("ACCESS_PROTOCOL"));
		sInfo.setQuery(info.getAttributeValue("RUN_STATE"));
		database.saveServerInfo(sInfo);
		return true;
	}

	/**
	 * Returns true only when getCdnInfo yields an element and it is saved. A null element shows
	 * the network error toast and returns false.
	 */
	boolean fetchAndSaveConfig(String username) throws ResultException {
		boolean result = false;
		Element element = UserSession2.getInstance().getCdnInfo(username);
		if (element == null) {
			Toast.makeText(this, getString(R.string.error_network),
					Toast.LENGTH_SHORT).show();
		} else {
			result = saveServerConfig(element);
			return result;
		}
		return false;
	}

}
