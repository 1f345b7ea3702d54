/*
 * Click listener that opens the photo and rename picker dialog, creating it on the first click and
 * showing the same instance on later clicks.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;

/**
 * 弹出添加照片的对话框
 */
class DehumidifierPhotoDialogOpener implements View.OnClickListener {
    final DehumidifierSettingActivity activity;

    DehumidifierPhotoDialogOpener(DehumidifierSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The instance is kept on the activity so the dialog's cancel and rename listeners dismiss
        // this same dialog.
        if (activity.pickerDialog == null) {
            activity.pickerDialog = new PhotoAddDialog(activity, activity, R.style.RememberPasswordDialog);
        }
        activity.pickerDialog.show();
    }
}
