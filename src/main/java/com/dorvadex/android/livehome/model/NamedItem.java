package com.dorvadex.android.livehome.model;

public class NamedItem extends DeviceData {

	private boolean enabled = false;
	private String label = null;

	public void setLabel(String label) {
		this.label = label;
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
