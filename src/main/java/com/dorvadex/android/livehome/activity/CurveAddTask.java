/*
 * Background job that builds a curve for a key and stores it as the button's tag. It then posts
 * CurveAddResultTask to the UI thread, which judges success from that tag.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.dorvadex.android.livehome.view.DoubleButton;

class CurveAddTask implements Runnable {
	
	final NorviNoSetActivity activity;
	final DoubleButton button;
	final String key;
	final boolean isNew;
	final View view;
	
	CurveAddTask(NorviNoSetActivity activity, DoubleButton button, String key, boolean isNew, View view) {
		super();
		this.activity = activity;
		this.button = button;
		this.key = key;
		this.isNew = isNew;
		this.view = view;
	}

	@Override
	public void run() {
		// The tag must be set before the result task is posted, because that task reads it.
		button.setTag(activity.buildCurve(key));
		activity.runOnUiThread(new CurveAddResultTask(this));
		activity.activeView = button;
	}
}
