/*
 * Declares one callback that receives a boolean on or off state.
 */
package com.dorvadex.android.livehome.linechart.widget;

public interface PowerListener {
	void onStateChanged(boolean on);
}
