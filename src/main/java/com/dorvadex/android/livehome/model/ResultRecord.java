/*
 * Result record holding a message, a string code that starts as 0, and its own enabled flag
 * overriding DeviceData's.
 */
package com.dorvadex.android.livehome.model;

public class ResultRecord extends DeviceData {

	private boolean enabled = false;
	private String code = "0";
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
