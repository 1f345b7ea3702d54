/*
 * Shows a result message with one OK button whose clicks go straight to the caller's listener. The
 * dialog does not close itself.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sd.android.livehome.R;

public class RememberPasswordDialog extends AlertDialog {

    private TextView resultView = null;

    private Button okButton = null;

    private Context context = null;

    private View.OnClickListener listener = null;

    private String result = null;

    public RememberPasswordDialog(Context context, View.OnClickListener listener, int value) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Works before or after the dialog is shown: the text is stored, pushed to the view once it
     * exists, and applied again by onCreate.
     */
    public void setResult(String result) {
        this.result = result;
        if (resultView != null) {
            resultView.setText(result);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_remember_password);

        resultView = (TextView) findViewById(R.id.reset_password_result);
        okButton = (Button) findViewById(R.id.reset_password_ok);

        if (okButton != null) {
            okButton.setOnClickListener(listener);
        }

        resultView.setText(result);
    }
}
