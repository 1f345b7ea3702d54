package com.dorvadex.android.livehome.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands every touch to the gesture detector set with setGestureDetector,
 * so a sideways fling over the scrolled content still reaches the screen.
 */
public class FriendlyScrollView extends ScrollView {

	private GestureDetector gestureDetector = null;

	public FriendlyScrollView(Context context) {
		super(context);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// a row's touch listener hands the detector its down in the row's coordinates: the down again, in this view's
		if (gestureDetector != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			gestureDetector.onTouchEvent(ev);
		}
		return handled;
	}
}
