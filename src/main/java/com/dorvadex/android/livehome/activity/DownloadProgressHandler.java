/*
 * Applies ApkDownloadThread's messages on the handler's thread: 1 copies owner.progress into the
 * progress bar, and 2 installs the downloaded APK.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {

	DownloadProgressHandler(UpgradeManager upgradeManager) {
		owner = upgradeManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			owner.installApk();
			break;
		}
	}

	final UpgradeManager owner;
}
