/*
 * Opens the gallery picker through the host activity of its PhotoPickDialog; the dialog itself
 * never receives the picked image.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从手机相册选择照片: opens the image picker; the settings screen reads the chosen image's Uri
 * under request 205 and closes the dialog there.
 */
class ChoosePhotoListener implements View.OnClickListener {
	final PhotoPickDialog dialog;

	ChoosePhotoListener(PhotoPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Narrows the pick to images of any format.
		intent.setType("image/*");
		dialog.activity.startActivityForResult(intent, 205);
	}
}
