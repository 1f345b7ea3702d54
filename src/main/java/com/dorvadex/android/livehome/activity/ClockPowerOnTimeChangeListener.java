/*
 * Listener for value changes on the power-on timer wheel that reads the activity's powerOnEnabled
 * flag, which ClockPowerOnWheelListener sets while scrolling; it changes no state.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelChangeListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

/**
 * 开机定时器滚轮数值发生变化事件
 */
class ClockPowerOnTimeChangeListener implements TimeWheelChangeListener {
    final DehumilifierClockPowerOnActivity activity;

    ClockPowerOnTimeChangeListener(DehumilifierClockPowerOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimeWheelView wheel, int oldValue, int newValue) {
        if (!activity.powerOnEnabled) {
        }
    }

}
