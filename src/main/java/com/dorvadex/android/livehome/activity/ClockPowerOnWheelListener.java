/*
 * Tracks whether the power-on timer wheel is scrolling through the activity's shared
 * powerOnEnabled flag, which ClockPowerOnTimeChangeListener reads.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.view.TimeWheelScrollListener;
import com.dorvadex.android.livehome.view.TimeWheelView;

/**
 * 开机定时器滚轮停止或开始滚动的事件
 */
class ClockPowerOnWheelListener implements TimeWheelScrollListener {
    final DehumilifierClockPowerOnActivity activity;

    ClockPowerOnWheelListener(DehumilifierClockPowerOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart(TimeWheelView wheel) {
        // The flag stays true until the matching stop callback clears it.
        activity.powerOnEnabled = true;
    }

    @Override
    public void onScrollStop(TimeWheelView wheel) {
        activity.powerOnEnabled = false;
    }

}
