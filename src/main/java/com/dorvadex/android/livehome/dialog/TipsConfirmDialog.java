/*
 * Message dialog with confirm and cancel buttons. Both are forwarded to the caller's listener,
 * which tells them apart by view id and decides whether to dismiss. The views are looked up in
 * onCreate, so setTipText needs the dialog to have been shown first, and hideCancelButton has no
 * effect before then. value and tip hold caller data.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sd.android.livehome.R;

public class TipsConfirmDialog extends Dialog implements View.OnClickListener {

    private Button confirmButton = null;

    private Button cancelButton = null;

    private View.OnClickListener listener = null;

    private Context context = null;

    private TextView tipView = null;

    private int value = -1;

    private String tip = null;

    public TipsConfirmDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);

        this.listener = listener;

        this.context = context;
    }

    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setTipText(int resId) {
        // tipView is null until onCreate, so calling this before show() throws a
        // NullPointerException.
        tipView.setText(resId);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public String getTip() {
        return tip;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
            case R.id.cancel:
                listener.onClick(v);
                break;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_tips_confirm);

        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.dialog_tip);
    }
}
