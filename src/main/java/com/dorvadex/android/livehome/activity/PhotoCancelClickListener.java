/*
 * Cancel button handler that dismisses the activity's shared pickerDialog, the same instance that
 * DehumidifierPhotoDialogOpener shows.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

/**
 * 取消按钮的点击事件
 */
class PhotoCancelClickListener implements View.OnClickListener {
    final PhotoAddDialog dialog;

    PhotoCancelClickListener(PhotoAddDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 隐藏dialog
        dialog.activity.pickerDialog.dismiss();
    }
}
