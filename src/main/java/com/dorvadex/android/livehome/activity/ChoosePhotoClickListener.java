/*
 * Starts the system image picker on the dialog's host activity, so the result reaches that
 * activity rather than the dialog.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从手机相册选择照片: opens the image picker; the settings screen reads the chosen image's Uri
 * under request 205 and closes the dialog there.
 */
class ChoosePhotoClickListener implements View.OnClickListener {
	final PhotoAddDialog2 dialog;

	ChoosePhotoClickListener(PhotoAddDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// 205 must match the request code the settings screen checks.
		dialog.activity.startActivityForResult(intent, 205);
	}
}
