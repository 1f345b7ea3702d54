/*
 * An immutable pair of two text values, kept exactly as the server sent them, with no parsing or
 * range checks.
 */
package com.app.model;

/**
 * One hour's point of a scene curve: the temperature (location) and the humidity (region), as
 * the server sends them, in text.
 */
public class DeviceConfig {
	private final String location;
	private final String region;

	public DeviceConfig(String location, String region) {
		this.location = location;
		this.region = region;
	}

	public String getLocation() {
		return location;
	}

	public String getRegion() {
		return region;
	}
}
