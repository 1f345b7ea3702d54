/*
 * Wheel adapter that shows the fixed TimeOptions.values strings as the rows of the power-on timer
 * wheel, using the purify_set_show_item layout and its tv_show_item_time text view.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.TimeOptions;
import com.dorvadex.android.livehome.view.WheelItemAdapter;

/**
 * 滚轮时间的显示的适配
 */
class ClockPowerOnTimeAdapter extends WheelItemAdapter {
    /**
     * This is the shared array itself, not a copy; count and item text both read it, so valid
     * indices run from 0 to its length minus one.
     */
    private String[] items = TimeOptions.values;
    final DehumilifierClockPowerOnActivity activity;

    protected ClockPowerOnTimeAdapter(DehumilifierClockPowerOnActivity activity, Context context) {
        super(context, R.layout.purify_set_show_item, 0);
        this.activity = activity;
        this.setTextViewId(R.id.tv_show_item_time);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getView(int index, View itemView, ViewGroup container) {
        return super.getView(index, itemView, container);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }
}
