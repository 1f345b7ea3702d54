/*
 * Validates the typed appliance bar code on the fourth binding step and moves the binding flow on.
 * A code must be exactly 23 characters and start with "AKK". A wrong length shows a toast, and a
 * wrong prefix opens a dialog whose button returns to layout 4 through WrongAirconDialogListener.
 * Accepted codes are upper-cased, then either checked through checkBindingStatus(1) for a default
 * aircon in online mode or sent straight to layout 5.
 */
package com.dorvadex.android.livehome.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.Locale;

class BarcodeNextClickListener implements View.OnClickListener {
    final BindingActivity activity;

    BarcodeNextClickListener(BindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next_step_fourth:
                // Length is checked before the prefix. A 23-character code with the wrong prefix
                // reaches the dialog, while a 22-character one only gets the toast.
                if (activity.applianceModelInput.getText().toString().length() != 23) {
                    ToastUtil.show(activity, R.string.bind_input_barcode_error_length, Toast.LENGTH_SHORT);
                } else {
                    activity.applianceModel = activity.applianceModelInput.getText().toString();

                    // The prefix check is case-sensitive and runs before upper-casing, so a code
                    // typed as "akk..." is rejected.
                    if (!activity.applianceModel.startsWith("AKK")) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.user_dialog_tips)
                                .setMessage(R.string.wrong_aircon)
                                .setPositiveButton(R.string.user_dialog_sure, new WrongAirconDialogListener(this))
                                .create()
                                .show();
                    } else {
                        if (activity.applianceModel != null) {
                            activity.applianceModel = activity.applianceModel.toUpperCase(Locale.ENGLISH);
                        }

                        if (activity.isDefaultAircon && !activity.offlineMode) {
                            activity.checkBindingStatus(1);
                        } else if (activity.offlineMode) {
                            if (TextUtils.isEmpty(activity.applianceType)) {
                                activity.applianceType = activity.defaultBindType;
                            }
                            Log.d("BindingActivity", "offline bind type= " + activity.applianceType);
                            activity.setLayout(5);
                        } else {
                            activity.setLayout(5);
                        }
                    }
                }
                break;
        }
    }
}
