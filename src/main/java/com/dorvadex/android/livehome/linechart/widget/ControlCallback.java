package com.dorvadex.android.livehome.linechart.widget;

public interface ControlCallback {
	
	/**
	 * Reports a value change for the entry identified by key and name. The implementer decides
	 * what the boolean result means.
	 */
	boolean onValueChange(int key, String name, double value);

	/**
	 * Indicates that a switch state has been changed.
	 * 
	 * @param enable
	 *            the new state
	 */
	void onPowerToggle(boolean enable);
	
}
