/*
 * Rename button handler that closes the picker dialog and shows the activity's ChangeNameDialog,
 * creating that dialog once with the current bedroomName.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.dialog.ChangeNameDialog;

/**
 * 修改昵称的点击事件
 */
class PhotoChangeNickNameClickListener implements View.OnClickListener {
    final PhotoAddDialog dialog;

    PhotoChangeNickNameClickListener(PhotoAddDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.activity.pickerDialog != null) {
            dialog.activity.pickerDialog.dismiss();
        }
        if (dialog.activity.renameDialog == null) {
            // bedroomName is passed only when the dialog is first created; later clicks show the
            // existing instance.
            dialog.activity.renameDialog = new ChangeNameDialog(dialog.activity, R.style.RememberPasswordDialog, dialog.activity.bedroomName, dialog.activity);
        }
        dialog.activity.renameDialog.show();
    }
}
