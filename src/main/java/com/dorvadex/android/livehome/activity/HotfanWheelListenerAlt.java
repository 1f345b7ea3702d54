/*
 * Same logic as HotfanWheelListener: any scroll reformats the timing text from the hour and minute
 * wheels' current items.
 */
package com.dorvadex.android.livehome.activity;

import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.OnWheelChangedListener;
import com.dorvadex.android.livehome.view.WheelView;

class HotfanWheelListenerAlt implements OnWheelChangedListener {
    HotfanWheelListenerAlt(HotfanSettingActivity hotfansettingactivity) {
        activity = hotfansettingactivity;
    }

    @Override
    public void onWheelScrolled(WheelView wheelview, int i, int j) {
        // Reads both wheels instead of the scroll arguments, so the text is correct whichever
        // wheel moved.
        int k = activity.hourWheel.getCurrentItem();
        int l = activity.minuteWheel.getCurrentItem();
        activity.showTimingText.setText(ToastUtil.formatTime(k, l));
    }

    final HotfanSettingActivity activity;
}
