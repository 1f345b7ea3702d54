/*
 * Dialog for editing a name. It opens with the given name, reports confirm and cancel clicks to
 * the caller's listener, and exposes the accepted text through getName. NameLengthWatcher trims
 * the input while the user types, and onClick checks it again on confirm.
 */
package com.dorvadex.android.livehome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

public class ChangeNameDialog extends Dialog implements View.OnClickListener {

    EditText nameInput = null;

    private String name = null;

    private Button confirmButton = null;

    private Button cancelButton = null;

    private View.OnClickListener listener = null;

    private Context context = null;

    public ChangeNameDialog(Context context, int theme, String name, View.OnClickListener listener) {
        super(context, theme);

        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_name_confirm_btn:
                // Empty input shows an error toast. Input longer than 20 characters is ignored
                // with no message. Otherwise name is updated before the listener runs, so getName
                // already returns the new value.
                if (nameInput.getText().toString() == null
                        || nameInput.getText().toString().length() == 0) {
                    ToastUtil.showToast(context, R.string.error_nikename_change, Toast.LENGTH_SHORT);
                } else {
                    if (nameInput.getText().toString().length() <= 20) {
                        name = nameInput.getText().toString();
                        listener.onClick(v);
                    }
                }
                break;
            case R.id.change_name_cancel_btn:
                // Cancel leaves name unchanged and clears the field; closing is left to the
                // listener.
                listener.onClick(v);
                nameInput.setText("");
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nikename_change);

        confirmButton = (Button) findViewById(R.id.change_name_confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.change_name_cancel_btn);
        cancelButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.input_nikename);
        if (name != null) {
            nameInput.setText(name);
            // Places the cursor after the prefilled text.
            nameInput.setSelection(name.length());
        }

        NameLengthWatcher nlWatcher = new NameLengthWatcher(this);
        nameInput.addTextChangedListener(nlWatcher);
    }
}
