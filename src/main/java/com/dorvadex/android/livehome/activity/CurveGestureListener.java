/*
 * Gesture callbacks for one curve button on the set screen, and both taps first select the
 * button's mode. In editing mode a double tap turns the button into an editable field, shows the
 * icon row and the keyboard, and marks a rename. Outside editing mode a double tap acts as a
 * click. A single tap shows or hides the icon row depending on editing state and then forwards the
 * click to the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorvadex.android.livehome.model.ChannelGroup;
import com.dorvadex.android.livehome.view.DoubleButton;

class CurveGestureListener implements GestureDetector.OnDoubleTapListener {
	
	final NorviNoSetActivity activity;
	EditText editText;
	
	public CurveGestureListener(NorviNoSetActivity activity, DoubleButton button) {
		super();
		this.activity = activity;
		this.editText = button;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		activity.selectMode(editText);
		if (activity.editing) {
			activity.iconLayout.setVisibility(View.VISIBLE);
			editText.setEnabled(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			activity.inputMethodManager.showSoftInput(editText, 0);
			activity.activeView = editText;
			ChannelGroup group = (ChannelGroup) editText.getTag();
			// Copies the current name from iconUrl, which CurveRenameTask later overwrites with
			// the button text, into summary.
			group.summary = group.iconUrl;
			activity.renamed = true;
		} else {
			activity.onClick(editText);
			if (!(activity.activeView == editText || activity.iconLayout.getVisibility() != View.VISIBLE)) {
				activity.iconLayout.setVisibility(View.INVISIBLE);
			}
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		activity.selectMode(editText);
		if (activity.editing) {
			if (activity.activeView != editText) {
				if (!(activity.iconLayout.getVisibility() == View.VISIBLE)) {
					activity.iconLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (activity.activeView != editText) {
				if (activity.iconLayout.getVisibility() == View.VISIBLE) {
					activity.iconLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		activity.onClick(editText);
		return false;
	}
}
