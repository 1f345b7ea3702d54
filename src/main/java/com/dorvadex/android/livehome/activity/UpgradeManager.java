/*
 * Drives an app upgrade. showProgressDialog resets the cancel flag and shows a progress dialog
 * that does not close on an outside touch; its cancel button sets that flag. It then starts
 * ApkDownloadThread with this manager. The download state fields are package-visible for the
 * thread and the progress handler, which both receive this manager. installApk launches the
 * package installer for the downloaded SmartHome.apk.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sd.android.livehome.R;

import java.io.File;

public class UpgradeManager {
	boolean cancelled;
	String downloadDir;
	int progress;
	String url = "";
	private Context context;
    Dialog dialog;
    ProgressBar progressBar;
    Handler handler = new DownloadProgressHandler(this);

    public UpgradeManager(Context context) {
        super();
        this.cancelled = false;
        this.context = context;
        this.downloadDir = getDownloadDir();
    }

	/**
	 * Resolves to a Download folder under external storage, with a trailing slash.
	 */
	public static String getDownloadDir() {
		return Environment.getExternalStorageDirectory() +
				"/" + "Download/";
	}

	private void startDownloadThread() {
        new ApkDownloadThread(this).start();
	}

	final void installApk() {
		File apkfile = new File(downloadDir, "SmartHome.apk");
		// Returns silently when no downloaded file exists.
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void showProgressDialog() {
		// The flag is reset first so that a cancel from an earlier dialog does not stop the new
		// download.
		cancelled = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.upgrading);
		View v = LayoutInflater.from(context).inflate(R.layout.upgrade_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.button_cancel, new UpgradeCancelListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		startDownloadThread();
	}
}
