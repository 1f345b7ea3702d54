/*
 * Channel record with port, label and its own enabled flag. Its overrides leave DeviceData's
 * enabled untouched, and slot has no accessor.
 */
package com.dorvadex.android.livehome.model;

public class ChannelRecord extends DeviceData {

	private int slot = -1;
	private int port = -1;
	private boolean enabled = false;
	private String label = null;

	public void setPort(int port) {
		this.port = port;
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

	public int getPort() {
		return port;
	}
}
