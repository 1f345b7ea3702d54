package com.dorvadex.android.livehome.linechart.widget;

public interface ControlListener {

	/**
	 * Reports a value set for the entry identified by key and name. The implementer decides what
	 * the boolean result means.
	 */
	boolean onValueSet(int key, String name, double value);

	/**
	 * Indicates that a switch state has been changed.
	 * 
	 * @param newState
	 *            the new state
	 */
	void onToggle(boolean newState);
	
}
