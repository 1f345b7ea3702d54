/*
 * Lock record mapping the enabled pair onto locked, so setEnabled(true) marks it locked.
 */
package com.dorvadex.android.livehome.model;

public class LockRecord extends DeviceData {

	private boolean locked = false;

	@Override
	public void setEnabled(boolean enabled) {
		this.locked = enabled;
	}

	@Override
	public boolean isEnabled() {
		return locked;
	}
}
