/*
 * Looks up appliance models by code, with one portal query per unknown code. findModel checks the
 * static cache; otherwise it queries the model service and keeps the row whose model_code matches.
 * modelValue reads one attribute from that row, and each public getter picks its attribute. Calls
 * block on the network and throw ResultException when the portal fails.
 */
package com.dorvadex.android.livehome.session;

import app.portal.PortalClient;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import xml.element.Element;

import com.home.api.appliance.service.ApplianceModelApi;

import java.util.Hashtable;
import java.util.List;

/**
 * What a bar-code prefix (the model code, the first 14 characters of an appliance's bar code) stands
 * for, from the portal's model catalogue ("saappliancesmodelserv"): its appliance type name, its
 * brand and its function list. Rows already read are kept.
 */
public class DeviceIdCodec
{
	/**
	 * A static cache shared by all callers; Hashtable's synchronized methods let several threads
	 * read and fill it. Only found rows are stored, so an unknown code is queried again on every
	 * call.
	 */
	private static final Hashtable<String, Element> models = new Hashtable<String, Element>();

	private static Element findModel(String modelCode) throws ResultException
	{
		Element model = models.get(modelCode);
		if (model == null)
		{
			// Without a logged-in session the user fields are sent empty.
			UserSession2 session = UserSession2.getInstance();
			Element response = ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				ApplianceModelApi.queryModel(UserSession2.getLocalIp(), "", "", "", session == null ? "" : session.getUserId(),
					session == null ? "" : session.getUserName(), "", "", "", "", modelCode, "", "", "", "", "", "", "", "", "", "", ""),
				PortalClient.getInstance().getServerBaseUrl() + "/SAOSSServer/SAAppliancesModelServ"));
			List rows = response.getChildren("row");
			for (Object row : rows)
			{
				// Only an exact model_code match is taken; the first one ends the scan and is
				// cached.
				if (modelCode.equals(((Element) row).getAttributeValue("model_code")))
				{
					model = (Element) row;
					models.put(modelCode, model);
					break;
				}
			}
		}
		return model;
	}

	private static String modelValue(String modelCode, String key) throws ResultException
	{
		// A null code returns null without querying the portal.
		Element model = modelCode == null ? null : findModel(modelCode);
		return model == null ? null : model.getAttributeValue(key);
	}

	/** The appliance type name ("aircon", "purify", ...) of the model, or null when it is unknown. */
	public static String getBindType(String modelCode) throws ResultException
	{
		return modelValue(modelCode, "model_type");
	}

	public static String getBrand(String modelCode) throws ResultException
	{
		return modelValue(modelCode, "model_brand");
	}

	/** The function list of an appliance model (its full model or its 14-character code). */
	public static String encode(String model) throws ResultException
	{
		// A full model is cut to its first 14 characters, so "ABCDEFGHIJKLMNOP" becomes
		// "ABCDEFGHIJKLMN"; codes of 14 characters or fewer pass unchanged.
		return modelValue(model == null || model.length() <= 14 ? model : model.substring(0, 14), "parameter");
	}
}
