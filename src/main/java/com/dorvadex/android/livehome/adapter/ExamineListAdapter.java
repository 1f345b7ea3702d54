/*
 * Shows examine items as rows of status icon, index text and description. ExamineHandler uses it
 * to list only the error items once a run ends.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.ExamineItem;

import java.util.ArrayList;
import java.util.List;

public class ExamineListAdapter extends BaseAdapter {
	private Context context = null;
	private List items;

	/**
	 * The list is kept by reference, not copied, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public ExamineListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public Context getContext() {
		return context;
	}

	public ExamineItem getItemAt(int index) {
		return (ExamineItem) items.get(index);
	}

	@Override
	public int getCount() {
		// items must not be null.
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		LinearLayout itemLayout = null;
		// Recycled rows are reused as they are, but their children are looked up with findViewById
		// on every call.
		if (convertView != null) {
			itemLayout = (LinearLayout) convertView;

		} else {
			itemLayout = (LinearLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.appaliance_exmine_listcell, null);
		}
		ExamineItem item = getItemAt(index);
		ImageView statusImage = (ImageView) itemLayout
				.findViewById(R.id.status_img);
		TextView itemIndex = (TextView) itemLayout
				.findViewById(R.id.item_index);
		TextView desc = (TextView) itemLayout.findViewById(R.id.item_desc);
		statusImage.setImageResource(item.getStatusIcon());
		itemIndex.setText(item.getIndexText());
		desc.setText(item.getDescription());
		return itemLayout;
	}
}
