// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

/**
 * Told when the wheel's current item changes. The wheel calls onChanged; implementers written
 * against the name onWheelScrolled are reached through the default onChanged.
 */
public interface OnWheelChangedListener {

	default void onChanged(WheelView wheel, int oldValue, int newValue) {
		onWheelScrolled(wheel, oldValue, newValue);
	}

	default void onWheelScrolled(WheelView wheel, int oldValue, int newValue) {
	}
}
