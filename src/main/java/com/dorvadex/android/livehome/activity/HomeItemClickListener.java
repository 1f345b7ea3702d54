/*
 * Handles taps on the home grid. The "add_device" entry starts binding; any other entry opens
 * ApplianceListActivity for that appliance type, passing the offline flag and expecting a result
 * under request code 100.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    HomeItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // applianceTypes is indexed by the tapped position, so it must stay in the same order as
        // the grid's items.
        String appliceType = (String) activity.applianceTypes.get(position);
        if ("add_device".equals(appliceType)) {
            activity.startBinding();
        } else {
            activity.bindingIntent = new Intent();
            activity.bindingIntent.putExtra("offline", activity.offline);
            activity.bindingIntent.putExtra("APPLIANCETYPE", appliceType);
            activity.bindingIntent.setClass(activity, ApplianceListActivity.class);
            activity.startActivityForResult(activity.bindingIntent, 100);
        }
    }
}
