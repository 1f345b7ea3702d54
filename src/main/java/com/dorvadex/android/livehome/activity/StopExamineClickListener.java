/*
 * When the stop dialog is confirmed, tells the examine thread to stop and blocks the clicking
 * thread until the thread exits. That includes finishing the item it is on. It then marks the
 * examination stopped on the activity.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class StopExamineClickListener implements DialogInterface.OnClickListener {
	final AppalianceExmineActivity activity;

	StopExamineClickListener(AppalianceExmineActivity aexamine) {
		activity = aexamine;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.examineThread != null) {
			activity.examineThread.stopRunning();
			try {
				activity.examineThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		AppalianceExmineActivity.setExamineStopped(activity, true);
	}
}
