/*
 * Holds a bind row's three TextViews so BindEquipmentAdapter can fill them without repeating
 * findViewById. The adapter sets them after inflating the row.
 */
package com.dorvadex.android.livehome.adapter;

import android.widget.TextView;

public class BindEquipmentViewHolder {
	public TextView idView;
	public TextView typeView;
	public TextView ipView;
	final BindEquipmentAdapter adapter;
	
	public BindEquipmentViewHolder(BindEquipmentAdapter adapter){
		this.adapter = adapter;
		idView=null;
		typeView=null;
		ipView=null;
	}

}
