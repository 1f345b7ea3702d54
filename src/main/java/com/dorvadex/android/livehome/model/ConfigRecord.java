/*
 * Config record adding slot, port, label, visibility and its own enabled flag. The enabled
 * overrides shadow DeviceData's, so the base field never changes through this class.
 */
package com.dorvadex.android.livehome.model;

public class ConfigRecord extends DeviceData {

	/**
	 * Slot and port start at -1.
	 */
	private int slot = -1;
	private int port = -1;
	private boolean enabled = false;
	private boolean visible = false;
	private String label = null;

	public void setPort(int port) {
		this.port = port;
	}

	/** The fan level (the appliance list's status rows write it). */
	public void setSlot(int slot) {
		// Slot can be written, but this class has no getter for it.
		this.slot = slot;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public String getLabel() {
		return label;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getPort() {
		return port;
	}

	public boolean isVisible() {
		return visible;
	}
}
