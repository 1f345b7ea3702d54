/*
 * Turns the back key on a dialog into a double-press exit for HomeActivity. It keeps the toast and
 * the last press time in fields on the activity, so consecutive presses compare against each
 * other.
 */
package com.dorvadex.android.livehome.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sd.android.livehome.R;

class HomeExitKeyListener implements DialogInterface.OnKeyListener {
    HomeExitKeyListener(HomeActivity homeactivity) {
        activity = homeactivity;
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        // back key released: a second press within two seconds closes the activity
        if (i == 4 && 1 == keyevent.getAction())
            if (System.currentTimeMillis() - activity.lastBackPressTime > 2000L) {
                // The first press, or any press more than 2000 ms after the last one, shows the
                // hint and restarts the timing window.
                activity.exitToast = Toast.makeText(activity.getApplicationContext(), R.string.dblclick_to_logout, Toast.LENGTH_SHORT);
                activity.exitToast.show();
                activity.lastBackPressTime = System.currentTimeMillis();
            } else {
                // exitToast is only assigned in the branch above, so this branch relies on an
                // earlier press inside the window having created it.
                activity.exitToast.cancel();
                activity.finish();
            }
        // Returning false leaves the event unconsumed, so the dialog still applies its own key
        // handling.
        return false;
    }

    final HomeActivity activity;
}
