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
		NorviNoSetActivity.selectCurve(activity, editText);
		if (activity.editMode) {
			activity.editLayout.setVisibility(View.VISIBLE);
			NorviNoSetActivity.enableEditing(activity, editText);
			editText.setEnabled(true);
			activity.inputMethodManager.showSoftInput(editText, 0);
			activity.selectedView = editText;
			ChannelGroup group = (ChannelGroup) editText.getTag();
			group.summary = group.iconUrl;
			activity.renaming = true;
		} else {
			activity.onClick(editText);
			if (!(activity.selectedView == editText || activity.editLayout.getVisibility() != View.VISIBLE)) {
				activity.editLayout.setVisibility(View.INVISIBLE);
			}
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		NorviNoSetActivity.selectCurve(activity, editText);
		if (activity.editMode) {
			if (activity.selectedView != editText) {
				if (!(activity.editLayout.getVisibility() == View.VISIBLE)) {
					activity.editLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (activity.selectedView != editText) {
				if (activity.editLayout.getVisibility() == View.VISIBLE) {
					activity.editLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		activity.onClick(editText);
		return false;
	}
}
