/*
 * A plain holder with no behavior: nine view slots for one row, plus the adapter that made it.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvadex.android.livehome.view.CircleImageView;

/**
 * Holds one ApplianceListAdapter row's views, stored as that row's tag.
 */
class ApplianceViewHolder {

	final ApplianceListAdapter adapter;

	/**
	 * All slots start null and are filled from outside, since the holder looks up no views itself.
	 */
	CircleImageView image = null;
	ImageView modeImage = null;
	ToggleButton powerToggle = null;
	TextView rootTempText = null;
	TextView nameText = null;
	TextView roomTempText = null;
	TextView modeText = null;
	TextView connectTypeText = null;
	TextView statusText = null;

	ApplianceViewHolder(ApplianceListAdapter adapter) {
		this.adapter = adapter;
	}
}
