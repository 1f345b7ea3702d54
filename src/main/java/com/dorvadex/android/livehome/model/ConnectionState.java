/*
 * Connection record whose only accessors are the enabled overrides, backed by a field of its own.
 */
package com.dorvadex.android.livehome.model;

public class ConnectionState extends DeviceData {

	private int lastIndex = -1;
	private boolean enabled = false;
	private boolean ready = false;
	private String lastError = null;
	private int attempts = 0;
	private int retries = 0;

	/**
	 * Static, so these values are shared by every instance.
	 */
	private static int maxAttempts = 3;
	private static int retryStep = 1;
	private static int defaultState = 0;

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
}
