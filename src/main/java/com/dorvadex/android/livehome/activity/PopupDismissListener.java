/*
 * Hides NorviNoHomeActivity's coverView whenever the popup this listener is attached to is
 * dismissed, whatever caused the dismissal.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NorviNoHomeActivity activity;

    PopupDismissListener(NorviNoHomeActivity smartboxhomeactivity) {
        super();
        activity = smartboxhomeactivity;
    }

    @Override
    public void onDismiss() {
        activity.coverView.setVisibility(View.GONE);
    }
}
