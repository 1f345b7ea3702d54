/*
 * Holds one appliance found while binding. A single id is exposed under several accessor names.
 * The address and the found flag can change as searches repeat. getTypeCode turns the type name
 * into the numeric code used elsewhere. Serializable lets an entry be passed between screens as a
 * whole.
 */
package com.dorvadex.android.livehome.model;

import java.io.Serializable;

/**
 * An appliance found while binding: its id (the module's SSID / QR code / appliance id, one value
 * under the several names the binding screens use), the address it answered from ("Soft Ap" for
 * an appliance seen as an access point), its type name and whether the latest search saw it.
 */
public class DeviceEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction. Every id accessor returns this same value.
	 */
	private final String id;
	private String ip;
	private String type = "";
	private String barCode = "";
	/**
	 * Starts false, and setFound changes it after each search.
	 */
	private boolean found = false;

	public DeviceEntry(String id, String ip) {
		this.id = id;
		this.ip = ip;
	}

	public String getId() {
		return id;
	}

	public String getDeviceId() {
		return id;
	}

	public String getSsid() {
		return id;
	}

	public String getQrCode() {
		return id;
	}

	public String getApplianceId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public void setAddress(String ip) {
		this.ip = ip;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// A null type is stored as "", so getTypeCode and callers never see null.
		this.type = type == null ? "" : type;
	}

	/**
	 * The appliance type code of the type name, as the device service uses it: aircon 1,
	 * dehumidifier 0x15, purify 0x18, hotfan 0x19, norvino 136; 0 for any other.
	 */
	public int getTypeCode() {
		// Names are matched exactly and case-sensitively. For example, "Aircon" is not "aircon"
		// and gives 0.
		if ("aircon".equals(type)) {
			return 1;
		} else if ("dehumidifier".equals(type)) {
			return 0x15;
		} else if ("purify".equals(type)) {
			return 0x18;
		} else if ("hotfan".equals(type)) {
			return 0x19;
		} else if ("norvino".equals(type)) {
			return 136;
		}
		return 0;
	}

	public String getBarCode() {
		return barCode;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}
}
