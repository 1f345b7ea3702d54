// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * TimeWheelTextAdapter under the names getCount / getView / setTextViewId: one adapter for both.
 */
public abstract class WheelItemAdapter extends TimeWheelTextAdapter {

	protected WheelItemAdapter(Context context, int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
	}

	public void setTextViewId(int textViewId) {
		setItemTextResource(textViewId);
	}

	public abstract int getCount();

	@Override
	public int getItemCount() {
		return getCount();
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		return super.getItemView(index, convertView, parent);
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		return getView(index, convertView, parent);
	}
}
