package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PhotographClickListener implements View.OnClickListener {
	final PhotoAddDialog2 dialog;

	PhotographClickListener(PhotoAddDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		File folder = new File(dialog.photoDirectory);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The file name is the current time in yyyyMMdd_HHmmss form plus .jpg. The URI is kept
		// static so the result handler for request 204 can find the file the camera writes to
		// EXTRA_OUTPUT.
		AirconSettingActivity.cameraUri = Uri.fromFile(new File(folder, sdf.format(new Date()) + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, AirconSettingActivity.cameraUri);
		dialog.activity.startActivityForResult(intent, 204);
	}
}
