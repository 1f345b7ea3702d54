// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

/**
 * Told when a TimeWheelView's current item changes.
 */
public interface TimeWheelChangeListener {

	void onTimeChanged(TimeWheelView wheel, int oldValue, int newValue);
}
