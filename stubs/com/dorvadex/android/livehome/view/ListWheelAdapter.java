// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

import android.content.Context;

import java.util.List;

/**
 * A wheel adapter over a list of strings, one plain text row each.
 */
public class ListWheelAdapter extends TimeWheelTextAdapter {

	private final List<String> items;

	public ListWheelAdapter(List<String> items, Context context) {
		super(context, 0, 0);
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items.get(index);
	}
}
