/*
 * Portal client for a box's expert-mode curves, plus a local properties cache of them. saveCurve,
 * renameCurve and deleteCurve each send one request and turn ResultException into "" or false.
 * fetchModes queries the box's curves and overwrites modes_<box>.properties in the session
 * directory. loadModes parses that file back into ApiResult objects holding DeviceConfig points.
 * Network calls block the calling thread.
 */
package com.dorvadex.android.livehome.session;

import android.util.Log;

import app.portal.PortalClient;
import app.protocol.RequestBuilder;
import app.protocol.ResultException;
import app.transport.ServiceInvoker;
import app.xml.JsonRequest;
import app.xml.XmlElement;
import xml.element.Element;

import com.app.model.ApiResult;
import com.app.model.DeviceConfig;
import com.home.api.platform.mode.service.ExpertModeApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A NorviNo box's scene curves (expert modes) on the portal ("samodelserv" at /SAOSSServer/SAModelServ):
 * save, rename, delete, and fetch them into a local file that loadModes reads. A curve is sent as one
 * information per hour point (expert_mode_id, expert_mode_name, pro_id, point, temperature, humidity);
 * a new curve's id is made here, so that the caller knows it at once. Requests are signed with the logged-in
 * user of UserSession2.
 */
public class UserSession
{
	private final File dir;

	private UserSession(File dir)
	{
		this.dir = dir;
	}

	/** A session for the box, keeping fetched curves under dirPath. */
	public static UserSession open(String boxId, String dirPath)
	{
		File dir = new File(dirPath);
		// Creates missing parent folders too; an existing directory is left as it is.
		dir.mkdirs();
		return new UserSession(dir);
	}

	private static String url()
	{
		return PortalClient.getInstance().getServerBaseUrl() + "/SAOSSServer/SAModelServ";
	}

	private static String userId()
	{
		UserSession2 s = UserSession2.getInstance();
		return s == null ? "" : s.getUserId();
	}

	private static String userName()
	{
		UserSession2 s = UserSession2.getInstance();
		return s == null ? "" : s.getUserName();
	}

	/** Saves a curve of the box under its id (null: a new curve); returns its id, or "" when the portal refused it. */
	public String saveCurve(String curveId, String boxId, String name, ArrayList temperatures, ArrayList humidities)
	{
		// A new id has 32 hex characters: a random UUID with its dashes removed.
		String id = curveId != null ? curveId : UUID.randomUUID().toString().replace("-", "");
		ArrayList<XmlElement> points = new ArrayList<XmlElement>();
		// One information element per temperature. For example, temperatures [20, 22, 24] with
		// humidities [50, 55] give points 0, 1 and 2, and point 2 carries an empty humidity. The
		// temperature list sets the count, and extra humidities are ignored.
		for (int i = 0; i < temperatures.size(); i++)
		{
			XmlElement p = new XmlElement("information");
			p.putAttribute("expert_mode_id", id);
			p.putAttribute("expert_mode_name", name);
			p.putAttribute("pro_id", boxId);
			p.putAttribute("point", String.valueOf(i));
			p.putAttribute("temperature", String.valueOf(temperatures.get(i)));
			p.putAttribute("humidity", i < humidities.size() ? String.valueOf(humidities.get(i)) : "");
			points.add(p);
		}
		try
		{
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				ExpertModeApi.addModeCurve(UserSession2.getLocalIp(), "", "", "", userId(), userName(), points), url()));
			// Reached only when copyResponse did not throw, so a returned id means the portal
			// accepted the curve.
			return id;
		}
		catch (ResultException e)
		{
			Log.w("UserSession", "save curve fail : " + e);
			return "";
		}
	}

	public boolean renameCurve(String curveId, String name, String boxId)
	{
		try
		{
			// Sends the curve id, box id and new name; true only when no ResultException came
			// back.
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				ExpertModeApi.updateModeName(UserSession2.getLocalIp(), "", "", "", userId(), userName(), curveId, boxId, name), url()));
			return true;
		}
		catch (ResultException e)
		{
			Log.w("UserSession", "rename curve fail : " + e);
			return false;
		}
	}

	public boolean deleteCurve(String curveId)
	{
		try
		{
			// Deletes by curve id alone; no box is named.
			ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(
				ExpertModeApi.deleteDiyMode(UserSession2.getLocalIp(), "", "", "", userId(), userName(), curveId, ""), url()));
			return true;
		}
		catch (ResultException e)
		{
			Log.w("UserSession", "delete curve fail : " + e);
			return false;
		}
	}

	/** Asks the portal for the box's curves and keeps them in the file loadModes reads. */
	public void fetchModes(String boxId, int timeoutMs) throws ResultException, IOException
	{
		// Blocks until the portal answers; a ResultException leaves any earlier file untouched,
		// because the file is opened only afterwards.
		Element response = ServiceInvoker.copyResponse(ServiceInvoker.sendRequestWithParam(CurveQuery.byBox(boxId), url()));
		Properties points = new Properties();
		List rows = response.getChildren("row");
		for (int i = 0; i < rows.size(); i++)
		{
			Element row = (Element) rows.get(i);
			// Each row becomes three keys under <curve id>.<point>. For example, id "ab", point
			// "0" and temperature "22" give ab.0.name, ab.0.t = 22 and ab.0.h. Missing attributes
			// are stored as empty strings, since Properties rejects null values.
			String key = row.getAttributeValue("expert_mode_id") + "." + row.getAttributeValue("point");
			points.setProperty(key + ".name", orEmpty(row.getAttributeValue("expert_mode_name")));
			points.setProperty(key + ".t", orEmpty(row.getAttributeValue("temperature")));
			points.setProperty(key + ".h", orEmpty(row.getAttributeValue("humidity")));
		}
		// The file is replaced on every fetch, so curves removed on the portal disappear locally
		// too.
		FileOutputStream out = new FileOutputStream(modesFile(dir, boxId));
		try
		{
			points.store(out, "curves of " + boxId);
		}
		finally
		{
			// Closed in finally, so the file handle is released even when store throws.
			out.close();
		}
	}

	/** The curves last fetched for the box: box id (type), curve id (code), name (message), points. */
	public ArrayList loadModes(String dirPath, String boxId) throws IOException
	{
		ArrayList<ApiResult> modes = new ArrayList<ApiResult>();
		File file = modesFile(new File(dirPath), boxId);
		// No fetch yet for this box gives an empty list, not an error.
		if (!file.exists())
		{
			return modes;
		}
		Properties points = new Properties();
		FileInputStream in = new FileInputStream(file);
		try
		{
			points.load(in);
		}
		finally
		{
			in.close();
		}
		Map<String, String> names = new LinkedHashMap<String, String>();
		// Curves are found by their name keys, and parts[0] is the curve id before the first dot.
		// Their order follows the property set's iteration, not the order of the portal's rows.
		for (String key : points.stringPropertyNames())
		{
			if (key.endsWith(".name"))
			{
				String[] parts = key.split("\\.");
				names.put(parts[0], points.getProperty(key));
			}
		}
		for (Map.Entry<String, String> curve : names.entrySet())
		{
			ArrayList<DeviceConfig> items = new ArrayList<DeviceConfig>();
			// Points are read from 0 upwards and stop at the first missing .t key, so with points
			// 0, 1 and 3 stored only 0 and 1 are loaded. A missing humidity reaches DeviceConfig
			// as null.
			for (int i = 0; points.getProperty(curve.getKey() + "." + i + ".t") != null; i++)
			{
				items.add(new DeviceConfig(points.getProperty(curve.getKey() + "." + i + ".t"),
					points.getProperty(curve.getKey() + "." + i + ".h")));
			}
			modes.add(new ApiResult(boxId, curve.getKey(), curve.getValue(), items));
		}
		return modes;
	}

	private static File modesFile(File dir, String boxId)
	{
		// Named modes_<box id>.properties inside the given folder; fetchModes uses the session
		// directory and loadModes its dirPath, so both must name the same folder.
		return new File(dir, "modes_" + boxId + ".properties");
	}

	private static String orEmpty(String s)
	{
		return s == null ? "" : s;
	}

	/** The curves query, which ExpertModeApi lacks: "samodelserv" / "query" by pro_id. */
	static final class CurveQuery extends RequestBuilder
	{
		/**
		 * Builds the query with RequestBuilder's helpers and signs it with the session's user like
		 * the other requests; it filters by pro_id and sends a null box id as empty.
		 */
		static JsonRequest byBox(String boxId)
		{
			XmlElement params = information();
			params.putAttribute("pro_id", orEmpty(boxId));
			return buildRequest(UserSession2.getLocalIp(), "", "", "", userId(), userName(), "samodelserv", "query", params);
		}
	}
}
