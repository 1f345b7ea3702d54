/*
 * Two-button confirmation dialog whose message comes from the subclass's getTipText, which
 * onCreate reads once when the dialog is first shown. Both buttons report to the caller's
 * listener, which tells them apart by view id. Cancel also closes the dialog, while OK leaves
 * closing to the listener.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sd.android.livehome.R;

public abstract class AbstractConfirmDialog extends Dialog implements View.OnClickListener {

    public abstract String getTipText();

    private Context context = null;

    private Button okButton = null;

    private Button cancelButton = null;

    private View.OnClickListener listener = null;

    public AbstractConfirmDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_box_mode_switch_confirm_ok:
                listener.onClick(v);
                break;
            // The listener is told before dismiss, so it can still act on the dialog during the
            // call.
            case R.id.delete_box_mode_switch_confirm_cancel:
                listener.onClick(v);
                dismiss();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_box_mode_switch_confirm);

        TextView tipText = (TextView) findViewById(R.id.delete_tip);
        tipText.setText(getTipText());

        okButton = (Button) findViewById(R.id.delete_box_mode_switch_confirm_ok);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.delete_box_mode_switch_confirm_cancel);
        cancelButton.setOnClickListener(this);
    }
}
