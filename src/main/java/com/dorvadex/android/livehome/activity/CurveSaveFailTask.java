package com.dorvadex.android.livehome.activity;

import android.widget.Toast;

class CurveSaveFailTask implements Runnable {
	
	final CurveSaveTask t;
	
	CurveSaveFailTask(CurveSaveTask t) {
		super();
		this.t = t;
	}

	@Override
	public void run() {
		Toast.makeText(t.activity, t.curve.iconUrl + " 曲线修改失败", Toast.LENGTH_LONG).show();
		t.curve.items = t.activity.savedItems;
		t.curve.history = t.activity.savedHistory;
		t.activity.historyView.setData(t.activity.savedHistory);
		t.activity.itemsView.setData(t.activity.savedItems);
	}
}
