// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

/**
 * Told when the user starts and stops dragging a TimeWheelView. The wheel calls onScrollStart and
 * onScrollStop; implementers written against onScrollingStarted / onScrollingFinished are reached
 * through the defaults.
 */
public interface TimeWheelScrollListener {

	default void onScrollStart(TimeWheelView wheel) {
		onScrollingStarted(wheel);
	}

	default void onScrollStop(TimeWheelView wheel) {
		onScrollingFinished(wheel);
	}

	default void onScrollingStarted(TimeWheelView wheel) {
	}

	default void onScrollingFinished(TimeWheelView wheel) {
	}
}
