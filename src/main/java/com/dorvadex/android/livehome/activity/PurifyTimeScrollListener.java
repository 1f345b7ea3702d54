/*
 * Change listener for the time wheel on PurifyClockPowerOnActivity; onChanged only tests
 * pendingPowerOn, the flag PurifyTimeTouchListener holds during a scroll, and changes no state.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelChangedListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

class PurifyTimeScrollListener implements TimeWheelChangedListener {
    final PurifyClockPowerOnActivity activity;

    PurifyTimeScrollListener(PurifyClockPowerOnActivity purifyclockpoweron) {
        super();
        activity = purifyclockpoweron;
    }

    @Override
    public void onChanged(TimeWheelView wheel, int oldValue, int newValue) {
        if (!activity.pendingPowerOn);
    }

}
