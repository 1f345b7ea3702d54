package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field used as a button (a NorviNo curve name) that reports double taps to the
 * listener set with setDoubleClickListener.
 */
public class DoubleButton extends EditText {

	private final GestureDetector detector;

	public DoubleButton(Context context) {
		this(context, null);
	}

	public DoubleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
		detector.setOnDoubleTapListener(null);
	}

	public void setDoubleClickListener(GestureDetector.OnDoubleTapListener listener) {
		detector.setOnDoubleTapListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		return super.onTouchEvent(event) || handled;
	}
}
