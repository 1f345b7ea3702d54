/*
 * Background job that copies the button's text into its tagged curve as the new name. It sends the
 * rename to the server through the shared user session and refreshes the device's curve list on
 * success. Failures and exceptions are only logged, and the new name stays in the tag in every
 * case.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

import com.dorvadex.android.livehome.model.ChannelGroup;
import com.dorvadex.android.livehome.view.DoubleButton;

class CurveRenameTask implements Runnable {
	
	final NorviNoSetActivity activity;
	final DoubleButton button;

	CurveRenameTask(NorviNoSetActivity activity, DoubleButton button) {
		super();
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void run() {
		ChannelGroup group = (ChannelGroup) button.getTag();
		group.iconUrl = button.getText().toString();
		boolean result = false;
		try {
			result = NorviNoHomeActivity.userSession.renameCurve(group.url, group.iconUrl, group.name);
			if (result) {
				if (activity.norviNo != null) {
					activity.norviNo.refreshCurves();
				}
				Log.i("NorviNoSetActivity", "修改名称成功," + "曲线ID:" + group.url + ",newName:" + group.iconUrl + ",boxID:" + group.name);
			}
			Thread.sleep(100);
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("NorviNoSetActivity", "" + e.getMessage());
		}
		if (!result) {
			Log.i("NorviNoSetActivity", "保存名称失败," + "曲线ID:" + group.url + ",newName:" + group.iconUrl + ",boxID:" + group.name);
		}
	}
}
