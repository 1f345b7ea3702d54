/*
 * Static helpers that create, center and show a TipsConfirmDialog with a message and a caller
 * value. Each calls show() before setting text or hiding the cancel button. TipsConfirmDialog
 * looks up its views in onCreate, which runs on the first show, so before it setTipText would hit
 * a null view and hideCancelButton would do nothing.
 */
package com.dorvadex.android.livehome.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

public class DialogFactory {

    public static TipsConfirmDialog showTipsDialog(Context context, View.OnClickListener listener, int resId, int value) {
        TipsConfirmDialog dialog = null;
        // Only this variant checks whether the context is finishing. In that case it returns null
        // without showing anything, so callers must handle null.
        if (!ToastUtil.isFinishing(context)) {
            dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
            dialog.setValue(value);
            dialog.hideCancelButton();
            dialog.setTipText(resId);
        }
        return dialog;
    }

    /**
     * Unlike the others, this one keeps the cancel button visible.
     */
    public static TipsConfirmDialog showTipsDialogWithId(Context context, View.OnClickListener listener, String tip, int value) {

        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog,
                listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setValue(value);
        dialog.setTipText(tip);
        return dialog;
    }

    public static TipsConfirmDialog showTipsDialogWithTextAndId(Context context, View.OnClickListener listener,
                                                                String tipText, int value) {
        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog, listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setValue(value);
        dialog.hideCancelButton();
        dialog.setTipText(tipText);
        return dialog;
    }

    public static TipsConfirmDialog showNonCancelableTipsDialog(Context context, View.OnClickListener listener, String text) {
        TipsConfirmDialog dialog = new TipsConfirmDialog(context, R.style.RememberPasswordDialog,
                listener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // With setCancelable(false) the back key does not close it, and the cancel button is
        // hidden.
        dialog.setTip(null);
        dialog.setTipText(text);
        dialog.setCancelable(false);
        dialog.hideCancelButton();
        return dialog;
    }
}
