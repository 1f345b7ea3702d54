/*
 * Background job that deletes the curve tagged on the activity's active view through the shared
 * user session. On success it refreshes the device's curve list if a device is attached, then
 * posts CurveDeleteUiTask to update the screen.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.model.ChannelGroup;

class CurveDeleteTask implements Runnable {
	
	final NorviNoSetActivity activity;
	
	CurveDeleteTask(NorviNoSetActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ChannelGroup group = (ChannelGroup) activity.activeView.getTag();
			boolean result = NorviNoHomeActivity.userSession.deleteCurve(group.url);
			if (result) {
				if (activity.norviNo != null) {
					activity.norviNo.refreshCurves();
				}
				Log.i("NorviNoSetActivity", "删除曲线成功:" + group.iconUrl);
				activity.runOnUiThread(new CurveDeleteUiTask(this));
			}
			if (!result) {
				Log.i("NorviNoSetActivity", "删除曲线失败");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("NorviNoSetActivity", "" + e.getMessage());
		}
	}
}
