/*
 * Flag record exposing only the enabled overrides, backed by its own field rather than
 * DeviceData's.
 */
package com.dorvadex.android.livehome.model;

public class FlagRecord extends DeviceData {

	private int slot = -1;
	private int port = -1;
	private boolean enabled = false;
	private boolean hidden = false;
	private String label = null;

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
