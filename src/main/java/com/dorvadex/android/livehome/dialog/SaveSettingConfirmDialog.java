/*
 * Confirmation dialog asking whether to save the current settings, with OK and cancel handling
 * from AbstractConfirmDialog.
 */
package com.dorvadex.android.livehome.dialog;

import android.content.Context;
import android.view.View;

public class SaveSettingConfirmDialog extends AbstractConfirmDialog {

    public SaveSettingConfirmDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme, listener);
    }

    @Override
    public String getTipText() {
        return "是否需要保存当前设置";
    }
}
