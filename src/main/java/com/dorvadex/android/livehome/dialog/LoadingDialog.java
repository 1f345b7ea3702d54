/*
 * Loading dialog with a rotating image and a tip line; touching outside does not close it.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.android.livehome.R;

public class LoadingDialog extends AlertDialog {

    private Context context = null;

    private TextView tipsView = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * tipsView exists only after onCreate, so calls made before the dialog is first shown are
     * dropped without effect.
     */
    public void setTipsText(int resId) {
        if (tipsView != null) {
            tipsView.setText(context.getString(resId));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);

        ImageView loadingView = (ImageView) findViewById(R.id.loading);
        tipsView = (TextView) findViewById(R.id.loading_tips);

        // A linear interpolator keeps the rotation at a constant speed instead of easing.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        loadingView.startAnimation(animation);
    }
}
