/*
 * Per-box client for the portal's binding service. getBindedList reads the bound product ids once
 * and caches them. A successful bind or unbind, or reset, drops that cache so the next read asks
 * again. Reads throw ResultException, while bind and unbind catch every failure, log it and return
 * false. The user id and name come from UserSession2 at call time and are empty when no one is
 * logged in.
 */
package com.dorvadex.android.livehome.session;

import android.util.Log;

import app.portal.PortalClient;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import xml.element.Element;

import com.norvino.request.NorvinoProductRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cloud portal's view of one NorviNo box (module number): which appliances are bound to it
 * ("smartboxproductserv" at /SAOSSServer/NorviNoProductServ), binding and unbinding them. Requests
 * are signed with the logged-in user of UserSession2, as its own requests are.
 */
public class ServerClient
{
	private final String moduleNo;
	/**
	 * Null means not read yet; an empty list means the box has no bindings.
	 */
	private ArrayList<String> bindedList = null;

	public ServerClient(String moduleNo)
	{
		this.moduleNo = moduleNo;
	}

	private static String serviceUrl()
	{
		return PortalClient.getInstance().getServerBaseUrl() + "/SAOSSServer/NorviNoProductServ";
	}

	/** Forgets the bound list read before, so the next read asks the portal again. */
	public void reset()
	{
		bindedList = null;
	}

	public String getUserId()
	{
		UserSession2 session = UserSession2.getInstance();
		return session == null ? "" : session.getUserId();
	}

	public String getSessionId()
	{
		UserSession2 session = UserSession2.getInstance();
		return session == null ? "" : session.getUserName();
	}

	/** The ids of the appliances bound to this box. */
	public ArrayList getBindedList() throws ResultException
	{
		if (bindedList == null)
		{
			// Blocks on the network; on failure the cache stays null, so the next call retries.
			Element response = ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				NorvinoProductRequest.queryProductBind(UserSession2.getLocalIp(), "", "", "", getUserId(), getSessionId(),
					"", moduleNo, "", "", "", "", "", "1", "100", ""), serviceUrl()));
			ArrayList<String> list = new ArrayList<String>();
			List rows = response.getChildren("row");
			for (Object row : rows)
			{
				// One product_id per returned row, in response order.
				list.add(((Element) row).getAttributeValue("product_id"));
			}
			bindedList = list;
		}
		return bindedList;
	}

	/** Binds the appliance to this box; true when the portal accepted it. */
	public boolean bindAppliance(String applianceId, String applianceModel, String wifiSsid, String wifiPassword, String applianceSsid, String applianceType)
	{
		try
		{
			// The bind time uses yyyy-MM-dd HH:mm:ss with an English locale, so the digits come
			// out ASCII whatever the device language.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				NorvinoProductRequest.addProductBind(UserSession2.getLocalIp(), "", "", "", getUserId(), getSessionId(),
					applianceId, moduleNo, applianceModel, now, "", applianceType), serviceUrl()));
			bindedList = null;
			return true;
		}
		catch (Throwable e)
		{
			Log.w("ServerClient", moduleNo + " bind " + applianceId + " fail : " + e);
			return false;
		}
	}

	/** Removes the appliance's binding to this box; true when the portal accepted it. */
	public boolean unbindAppliance(String applianceType, String userId, String sessionId, String applianceId, String applianceMac)
	{
		try
		{
			// Unlike bind, this request is signed with the user id and session id the caller
			// passes in, not with the current session.
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				NorvinoProductRequest.deleteProductBind(UserSession2.getLocalIp(), "", "", "", userId, sessionId,
					applianceId, moduleNo, applianceType), serviceUrl()));
			bindedList = null;
			return true;
		}
		catch (Throwable e)
		{
			Log.w("ServerClient", moduleNo + " unbind " + applianceId + " fail : " + e);
			return false;
		}
	}
}
