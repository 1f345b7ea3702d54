/*
 * UI-thread handler for a failed curve save. It shows a long toast with the curve's name, puts the
 * cached temperature and humidity series back into the curve, and redraws both charts from them.
 */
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
		t.curve.items = t.activity.tempCache;
		t.curve.history = t.activity.humidityCache;
		t.activity.humidityChart.setSeriesData(t.activity.humidityCache);
		t.activity.temperatureChart.setSeriesData(t.activity.tempCache);
	}
}
