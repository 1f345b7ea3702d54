/*
 * Supplies the fixed TimeOptions.ITEMS labels to a time wheel on PurifyClockPowerOnActivity,
 * drawing each one with the purify_set_show_item layout and its tv_show_item_time text view.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.view.TimeOptions;
import com.dorvadex.android.livehome.view.TimeWheelTextAdapter;

class PurifyTimeAdapter extends TimeWheelTextAdapter {
    private String items[] = TimeOptions.ITEMS;

    final PurifyClockPowerOnActivity activity;

    protected PurifyTimeAdapter(PurifyClockPowerOnActivity purifyclockpoweron, Context context) {
        super(context, R.layout.purify_set_show_item, 0);
        activity = purifyclockpoweron;
        setItemTextResource(R.id.tv_show_item_time);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        return super.getItemView(index, cachedView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Indexes the array directly with no bounds check, so callers must keep index between 0
        // and getItemCount() - 1.
        return items[index];
    }

}
