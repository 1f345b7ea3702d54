/*
 * A long press on a list row docks the activity's bind dialog at the bottom of the screen, passes
 * it the row's position and shows it. Returning true marks the long press as handled.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;
import android.widget.AdapterView;

class ApplianceLongClickListener implements AdapterView.OnItemLongClickListener {
	final ApplianceListActivity activity;

	ApplianceLongClickListener(ApplianceListActivity applianceactivity) {
		activity = applianceactivity;
	}

	public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l) {
		activity.bindDialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
		activity.bindDialog.setSelectedOption(i);
		activity.bindDialog.show();
		return true;
	}
}
