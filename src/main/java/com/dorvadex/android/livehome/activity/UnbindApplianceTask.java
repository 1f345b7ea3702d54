/*
 * Background job that unbinds one appliance. It maps the action number to a type key, deletes the
 * local database entry and finds the matching module on the device. It then asks the server to
 * unbind that module. Success is reported with the type, while failure schedules the delayed task
 * and reports the failure text.
 */
package com.dorvadex.android.livehome.activity;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.data.ApplianceDatabase;

import java.util.Map;

class UnbindApplianceTask implements Runnable {
	
	final NorviNoHomeActivity activity;
	final int action;
	
	UnbindApplianceTask(NorviNoHomeActivity activity, int action) {
		super();
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void run() {
		// Map the appliance index to its type key
		String type = null;
		if (1 == action) {
			type = "aircon";
		} else if (2 == action) {
			type = "dehumidifier";
		} else if (3 == action) {
			type = "purify";
		} else if (4 == action) {
			type = "hotfan";
		}
		ApplianceDatabase.getInstance(activity).deleteAppliance(activity.applianceId);
		// The box's own table (module id -> type) names the appliance of this type; a module id
		// ends with the module's MAC (12 characters).
		String moduleId = null;
		if (activity.norviNo != null) {
			for (Map.Entry<String, String> entry : activity.norviNo.getSaMap().entrySet()) {
				// With no break, the last match in the map's iteration order wins. With no match
				// or no device, moduleId stays null, and so does type for any action outside 1 to
				// 4.
				if (entry.getValue().equals(type)) {
					moduleId = entry.getKey();
				}
			}
		}
		// For example, an id of 16 characters keeps its last 12, while an id shorter than 12 or a
		// null id is passed unchanged.
		String moduleMac = (moduleId != null && moduleId.length() >= 12) ? moduleId.substring(moduleId.length() - 12) : moduleId;
		boolean result = false;
		try {
			result = activity.serverClient.unbindAppliance(type, activity.serverClient.getUserId(), activity.serverClient.getSessionId(), moduleId, moduleMac);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (result) {
			activity.sendBindResult(type);
		} else {
			activity.scheduleDelayedTask();
			activity.sendDeleteResult(activity.getResources().getString(R.string.unbind_appliance_fail));
		}
	}
}
