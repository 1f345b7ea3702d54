// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView under the name the timer screens use, with their listener types: change listeners
 * (addListener / addScrollListener) and drag start/stop listeners (addListener / addTouchListener).
 */
public class TimeWheelView extends WheelView {

	private final List<TimeWheelScrollListener> scrollListeners = new ArrayList<TimeWheelScrollListener>();

	public TimeWheelView(Context context) {
		super(context);
	}

	public TimeWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addListener(final TimeWheelChangeListener listener) {
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				listener.onTimeChanged(TimeWheelView.this, oldValue, newValue);
			}
		});
	}

	public void addScrollListener(TimeWheelChangedListener listener) {
		addListener((TimeWheelChangeListener) listener);
	}

	public void addListener(TimeWheelScrollListener listener) {
		scrollListeners.add(listener);
	}

	public void addTouchListener(TimeWheelScrollListener listener) {
		addListener(listener);
	}

	@Override
	protected void onScrollingStarted() {
		for (TimeWheelScrollListener listener : new ArrayList<TimeWheelScrollListener>(scrollListeners)) {
			listener.onScrollStart(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		for (TimeWheelScrollListener listener : new ArrayList<TimeWheelScrollListener>(scrollListeners)) {
			listener.onScrollStop(this);
		}
	}
}
