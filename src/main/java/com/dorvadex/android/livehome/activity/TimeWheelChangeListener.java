/*
 * Wheel listener for the time screen that rebuilds the time text from the current hour and minute
 * items whenever a wheel moves, logging the hour first. The wheel and value arguments are ignored.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelChangeListener implements OnWheelChangedListener {
	
	final TimeActivity activity;
	
	TimeWheelChangeListener(TimeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Log.v("addChangingListener", "tempInt" + activity.hourWheel.getCurrentItem());
		int hour = activity.hourWheel.getCurrentItem();
		int minute = activity.minuteWheel.getCurrentItem();
		activity.timeText.setText(ToastUtil.formatTime(hour, minute));
	}
}
