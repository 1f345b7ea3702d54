/*
 * Asks for the account password before the caller's action. Confirm stores the typed text and
 * notifies the listener only if FileUtils.isValidPassword accepts it; otherwise it shows an error
 * toast and stays open. Cancel just closes the dialog. firstValue and secondValue hold two caller
 * ints, -1 until set, for the listener to read back.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.FileUtils;
import com.dorvadex.android.livehome.util.ToastUtil;

public class PasswordConfirmDialog extends Dialog implements View.OnClickListener {

    private Button confirmButton = null;

    private Button cancelButton = null;

    private TextView tipView = null;

    private View.OnClickListener listener = null;

    private int firstValue = -1;

    private int secondValue = -1;

    private EditText passwordInput = null;

    private Context context = null;

    private String password = "";

    public PasswordConfirmDialog(Context context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;

        this.context = context;
    }

    public String getPassword() {
        return password;
    }

    public void setFirstValue(int value) {
        this.firstValue = value;
    }

    public int getFirstValue() {
        return this.firstValue;
    }

    public void setSecondValue(int value) {
        this.secondValue = value;
    }

    public int getSecondValue() {
        return this.secondValue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_confirm_ok:
                // Stored before the check, so getPassword returns the last attempt even when it
                // was rejected.
                password = passwordInput.getText().toString();

                if (FileUtils.isValidPassword(password))
                {
                    // The dialog stays open after a valid entry; the listener reads getPassword
                    // and decides whether to dismiss.
                    listener.onClick(v);
                } else {
                    ToastUtil.showToast(context, R.string.error_invalid_password);
                }
                break;
            case R.id.delete_confirm_cancel:
                dismiss();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_delete_confirm);

        tipView = (TextView) findViewById(R.id.delete_tip);
        confirmButton = (Button) findViewById(R.id.delete_confirm_ok);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.delete_confirm_cancel);
        cancelButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.input_password);
        // For WEIXIN users the field is prefilled with a fixed value, hidden and made unfocusable.
        // The appended tip says WeChat users can tap confirm directly, so confirm goes to the
        // validity check without any typing.
        if (UserSession2.getInstance() != null
                && "WEIXIN".equals(UserSession2.getInstance().getUserType())) {
            passwordInput.setText("111111");
            passwordInput.setFocusable(false);
            passwordInput.setVisibility(View.INVISIBLE);
            tipView.setText(tipView.getText() + "(微信用户,可直接点击确定!)");
        }

    }
}
