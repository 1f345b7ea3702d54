/*
 * Does the same update as TimeWheelChangeListener without logging. Any wheel change rewrites the
 * time text from both wheels' current items, so the old and new values passed in are unused.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

class TimeWheelListener implements OnWheelChangedListener {
	
	final TimeActivity activity;
	
	TimeWheelListener(TimeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int hour = activity.hourWheel.getCurrentItem();
		int minute = activity.minuteWheel.getCurrentItem();
		activity.timeText.setText(ToastUtil.formatTime(hour, minute));
	}
}
