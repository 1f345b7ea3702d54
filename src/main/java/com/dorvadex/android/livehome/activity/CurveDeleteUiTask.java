package com.dorvadex.android.livehome.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
		ToastUtil.showToast(t.activity, R.string.delete_curve_succeed, 0);
		t.activity.curveContainer.removeView((View) t.activity.selectedView.getParent());
		int currentIndex = t.activity.curveContainer.getChildCount();
		if (currentIndex > 2) {
			currentIndex = currentIndex - 2;
		} else {
			currentIndex = 0;
		}
		Log.d("NorviNoSetActivity", "currentIndex : " + currentIndex);
		t.activity.selectedView = ((LinearLayout) t.activity.curveContainer.getChildAt(currentIndex)).getChildAt(0);
		ChannelGroup group = (ChannelGroup) t.activity.selectedView.getTag();
		NorviNoSetActivity.selectCurve(t.activity, t.activity.selectedView);
		t.activity.refreshView();
		t.activity.itemsView.setData(group.items);
		t.activity.historyView.setData(group.history);
	}
}
