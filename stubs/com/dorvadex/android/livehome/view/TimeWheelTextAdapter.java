// Stand-in for the outside wheel-picker widget library (WheelView and its adapters/listeners), which
// the app uses under renamed packages and cannot be had here: a small working replacement with
// only the members the app calls.
package com.dorvadex.android.livehome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The wheel's item adapter: each item is a row view (inflated from the given layout, or a plain
 * centred TextView when the layout is 0) whose text view shows getItemText(index).
 */
public abstract class TimeWheelTextAdapter {

	protected final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected TimeWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** The id of the TextView inside the row layout that shows the text. */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemCount();

	protected abstract CharSequence getItemText(int index);

	public View getItemView(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				text.setTextColor(Color.BLACK);
				text.setPadding(0, 12, 0, 12);
				view = text;
			}
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		TextView textView = null;
		if (itemTextResource != 0) {
			textView = (TextView) view.findViewById(itemTextResource);
		}
		if (textView == null && view instanceof TextView) {
			textView = (TextView) view;
		}
		if (textView != null) {
			textView.setText(getItemText(index));
		}
		return view;
	}
}
