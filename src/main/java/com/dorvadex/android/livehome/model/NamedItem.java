package com.dorvadex.android.livehome.model;

public class NamedItem extends DeviceData {

	private boolean enabled = false;
	private String label = null;
	private int port = -1;

	public void setLabel(String label) {
		this.label = label;
	}

	/** The box's temperature (the appliance list's status rows write it), -1 until set. */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Enabled is held in this class's field, separate from DeviceData's.
	 */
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
}
