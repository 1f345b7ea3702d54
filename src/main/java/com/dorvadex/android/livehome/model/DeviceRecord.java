/*
 * Device record with a label and its own enabled flag overriding DeviceData's. Slot and channel
 * have no accessors.
 */
package com.dorvadex.android.livehome.model;

public class DeviceRecord extends DeviceData {

	private int slot = -1;
	private int channel = -1;
	private boolean enabled = false;
	private String label = null;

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
}
