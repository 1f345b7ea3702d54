/*
 * UI-thread handler posted by CurveSaveTask after a successful save; it shows a long toast naming
 * the curve.
 */
package com.dorvadex.android.livehome.activity;

import android.widget.Toast;

class CurveSaveSuccessTask implements Runnable {
	
	final CurveSaveTask t;
	
	CurveSaveSuccessTask(CurveSaveTask t) {
		super();
		this.t = t;
	}

	@Override
	public void run() {
		Toast.makeText(t.activity, t.curve.iconUrl + " 曲线修改成功", Toast.LENGTH_LONG).show();
	}
}
