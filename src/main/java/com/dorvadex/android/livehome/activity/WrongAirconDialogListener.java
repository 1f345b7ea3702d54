/*
 * Confirms the wrong-aircon dialog from BarcodeNextClickListener by returning to layout 4;
 * applianceModel still holds the rejected code.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;

class WrongAirconDialogListener implements DialogInterface.OnClickListener {
    final BarcodeNextClickListener parent;

    WrongAirconDialogListener(BarcodeNextClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.setLayout(4);
    }
}
