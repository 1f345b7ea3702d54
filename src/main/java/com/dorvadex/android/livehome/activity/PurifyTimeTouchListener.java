/*
 * Tracks whether the time wheel is scrolling: it sets the activity's pendingPowerOn to true when
 * scrolling starts and false when it finishes, and PurifyTimeScrollListener reads that same flag.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelScrollListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

class PurifyTimeTouchListener implements TimeWheelScrollListener {
    final PurifyClockPowerOnActivity activity;

    PurifyTimeTouchListener(PurifyClockPowerOnActivity purifyclockpoweron) {
        super();
        activity = purifyclockpoweron;
    }

    @Override
    public void onScrollingStarted(TimeWheelView view) {
        activity.pendingPowerOn = true;
    }

    @Override
    public void onScrollingFinished(TimeWheelView view) {
        activity.pendingPowerOn = false;
    }

}
