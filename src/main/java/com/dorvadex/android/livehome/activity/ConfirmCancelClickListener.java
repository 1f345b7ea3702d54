/*
 * Handles the two buttons of a confirm dialog on the set screen. OK passes the stored view to the
 * activity's dismissAndSave. Cancel copies the cached humidity and temperature series back into
 * the active curve's tag and clears the activity's dataChanged flag.
 */
package com.dorvadex.android.livehome.activity;

import android.view.View;

import com.sd.android.livehome.R;
import com.dorvadex.android.livehome.model.ChannelGroup;

class ConfirmCancelClickListener implements View.OnClickListener{

	final NorviNoSetActivity activity;
	final View view;
	

	ConfirmCancelClickListener(NorviNoSetActivity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_box_mode_switch_confirm_ok:
			activity.dismissAndSave(view);
			break;
		case R.id.delete_box_mode_switch_confirm_cancel:
			ChannelGroup group = (ChannelGroup) activity.activeView.getTag();
			group.history = activity.humidityCache;
			group.items = activity.tempCache;
			activity.activeView.setTag(group);
			activity.dataChanged = false;
			break;
		}
	}
}
