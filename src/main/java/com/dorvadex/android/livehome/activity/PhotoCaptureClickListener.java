/*
 * Starts the camera to take a photo into the dialog's photo folder. The target Uri is kept in the
 * static DehumidifierSettingActivity.photoUri, so the result for request code 204 can find the
 * file.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照按钮的点击事件
 */
class PhotoCaptureClickListener implements View.OnClickListener {
    final PhotoAddDialog dialog;

    PhotoCaptureClickListener(PhotoAddDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 照片目录不存在时创建
        File file = new File(dialog.photoDirectory);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String imageName = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is the current local time to the second plus ".jpg", so two shots within the
        // same second share a name.
        imageName = dateFormat.format(new Date());
        imageName += ".jpg";
        File saveDir = new File(file, imageName);
        DehumidifierSettingActivity.photoUri = Uri.fromFile(saveDir);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DehumidifierSettingActivity.photoUri);
        dialog.activity.startActivityForResult(intent, 204);
    }
}
