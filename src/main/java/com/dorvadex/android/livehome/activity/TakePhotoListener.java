/*
 * Launches the camera to save a photo into the dialog's photoDir, creating the folder if needed.
 * The target file's Uri is passed as the camera output and kept in the static pendingImageUri for
 * when the result with request code 204 returns.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class TakePhotoListener implements View.OnClickListener{
	
	final PhotoPickDialog dialog;
	
	TakePhotoListener(PhotoPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		File path = new File(dialog.photoDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // Names follow yyyyMMdd_HHmmss plus .jpg, so two shots within the same second get the
		 // same path.
		 SimpleDateFormat dateFormat = new SimpleDateFormat(
				 "yyyyMMdd_HHmmss");
		 PurifySettingActivity.pendingImageUri = Uri.fromFile(new File(path, dateFormat.format(new Date())+".jpg"));
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, PurifySettingActivity.pendingImageUri);
         dialog.activity.startActivityForResult(intent, 204);
	}
}
