// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

/**
 * TimeWheelChangeListener under the method name onChanged: one listener type for both names.
 */
public interface TimeWheelChangedListener extends TimeWheelChangeListener {

	void onChanged(TimeWheelView wheel, int oldValue, int newValue);

	@Override
	default void onTimeChanged(TimeWheelView wheel, int oldValue, int newValue) {
		onChanged(wheel, oldValue, newValue);
	}
}
