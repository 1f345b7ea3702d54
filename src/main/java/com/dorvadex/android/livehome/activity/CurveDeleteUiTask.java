/*
 * UI-thread follow-up to a successful delete. It removes the deleted curve's row from the custom
 * mode list and makes another row's first child the active view. It then selects that mode and
 * redraws both charts from its curve data.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.ChannelGroup;
import com.dorvadex.android.livehome.util.ToastUtil;

class CurveDeleteUiTask implements Runnable {
	
	final CurveDeleteTask t;

	CurveDeleteUiTask(CurveDeleteTask t) {
		super();
		this.t = t;
	}

	@Override
	public void run() {
		ToastUtil.showToast(t.activity, R.string.delete_curve_succeed, Toast.LENGTH_SHORT);
		t.activity.customModeLayout.removeView((View) t.activity.activeView.getParent());
		// Picks the row two before the end, or the first row when two or fewer rows remain. For
		// example, with 5 rows left it picks index 3, and with 2 rows it picks index 0.
		int currentIndex = t.activity.customModeLayout.getChildCount();
		if (currentIndex > 2) {
			currentIndex = currentIndex - 2;
		} else {
			currentIndex = 0;
		}
		Log.d("NorviNoSetActivity", "currentIndex : " + currentIndex);
		t.activity.activeView = ((LinearLayout) t.activity.customModeLayout.getChildAt(currentIndex)).getChildAt(0);
		ChannelGroup group = (ChannelGroup) t.activity.activeView.getTag();
		t.activity.selectMode(t.activity.activeView);
		t.activity.updateModeStates();
		t.activity.temperatureChart.setSeriesData(group.items);
		t.activity.humidityChart.setSeriesData(group.history);
	}
}
