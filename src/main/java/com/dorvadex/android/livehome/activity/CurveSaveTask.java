/*
 * Background job that sends a curve's two series to the server through the shared user session.
 * Depending on the outcome it posts CurveSaveSuccessTask or CurveSaveFailTask to the UI thread. On
 * success it also refreshes the device's curve list if a device is attached.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.model.ChannelGroup;

import java.util.ArrayList;

class CurveSaveTask implements Runnable {
	
	final NorviNoSetActivity activity;
	final ChannelGroup curve;

	CurveSaveTask(NorviNoSetActivity activity, ChannelGroup curve) {
		super();
		this.activity = activity;
		this.curve = curve;
	}

	@Override
	public void run() {
		try {
			String result = "";
			try {
				result = NorviNoHomeActivity.userSession.saveCurve(curve.url, activity.applianceId, curve.iconUrl, new ArrayList(curve.items), 
						new ArrayList(curve.history));
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("NorviNoSetActivity", "" + e.getMessage());
			}
			// A null or empty result counts as failure, and so does the empty default left when
			// the call threw.
			if (result != null && !"".equals(result)) {
				Log.i("NorviNoSetActivity", "曲线修改成功:" + result);
				activity.runOnUiThread(new CurveSaveSuccessTask(this));
				if (activity.norviNo != null) {
					activity.norviNo.refreshCurves();
				}
			} else {
				Log.i("NorviNoSetActivity", "曲线修改失败");
				activity.runOnUiThread(new CurveSaveFailTask(this));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
