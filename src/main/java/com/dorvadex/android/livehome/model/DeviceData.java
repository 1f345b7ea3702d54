/*
 * Base serializable device record with plain getters and setters over identity, network and token
 * fields, a type and an enabled flag. Subclasses that override setEnabled and isEnabled keep their
 * own flag. In those subclasses this class's enabled is never read or written.
 */
package com.dorvadex.android.livehome.model;

public class DeviceData implements StorableRecord {

	private String name = null;
	private String serial = null;
	private String mac = null;
	private String model = null;
	/**
	 * -1 marks a type that was never set; no other value is checked here.
	 */
	private int type = -1;
	private String version = null;
	private String firmware = null;
	private String region = null;
	private String address = null;
	private String gateway = null;
	private String token = null;
	private String alias = null;

	/**
	 * Private and used only by the two methods below; a subclass override of that pair bypasses it
	 * entirely.
	 */
	private boolean enabled = false;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getSerial() {
		return serial;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getGateway() {
		return gateway;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getAddress() {
		return address;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getRegion() {
		return region;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getMac() {
		return mac;
	}

	public int getType() {
		return type;
	}

	public String getToken() {
		return token;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * The brand is kept in the model field, which had no accessor.
	 */
	public String getBrand() {
		return model;
	}

	public void setBrand(String brand) {
		this.model = brand;
	}
}
