/*
 * Downloads the upgrade APK from owner.url into owner.downloadDir as SmartHome.apk and reports
 * through the owner's handler. Message 1 follows every read, with owner.progress updated, and
 * message 2 follows the end of the stream. The loop also stops when owner.cancelled is set, and
 * the owner's dialog is dismissed on every outcome, including an IOException.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadThread extends Thread {
	ApkDownloadThread(UpgradeManager upgradeManager) {
		owner = upgradeManager;
	}

	@Override
	public void run() {
		try {
			// With no mounted external storage nothing is downloaded and only the dialog is
			// dismissed.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				URL url = new URL(owner.url);
				HttpURLConnection httpURLConnection = (HttpURLConnection) url
						.openConnection();
				httpURLConnection.connect();
				int length = httpURLConnection.getContentLength();
				InputStream is = httpURLConnection.getInputStream();

				File file = new File(owner.downloadDir);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(owner.downloadDir, "SmartHome.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];

				while (true) {
					int numread = is.read(buf);
					count += Math.max(numread, 0);
					// Percent of the reported content length; for example, 512000 of 1024000 bytes
					// gives 50.
					owner.progress = (int) (((float) count / length) * 100);
					owner.handler.sendEmptyMessage(1);
					if (numread > 0) {
						fos.write(buf, 0, numread);
					} else {
						// A read of -1 or 0 ends the loop and asks the handler to install the
						// file.
						owner.handler.sendEmptyMessage(2);
						break;
					}

					// Cancel is checked after each write, so a cancelled download leaves a partial
					// file and sends no message 2.
					if (owner.cancelled) {
						break;
					}
				}

				fos.close();
				is.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.dialog.dismiss();
	}

	final UpgradeManager owner;

}
