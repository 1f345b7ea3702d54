/*
 * Holds one listed curve in final fields; the points are copied on construction, and a null list
 * becomes an empty one.
 */
package com.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene curve as the server lists it: the box it belongs to (type), the curve id (code), its
 * name (message) and its 24 points (items, DeviceConfig each).
 */
public class ApiResult {
	private final String type;
	private final String code;
	private final String message;
	private final List<DeviceConfig> items;

	public ApiResult(String type, String code, String message, List<DeviceConfig> items) {
		this.type = type;
		this.code = code;
		this.message = message;
		this.items = items == null ? new ArrayList<DeviceConfig>() : new ArrayList<DeviceConfig>(items);
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<DeviceConfig> getItems() {
		// Returns the stored copy itself, so a caller's changes show up here.
		return items;
	}
}
