/*
 * Click handler on the last guide page that opens LoginActivity with the zoom transition and
 * finishes the guide activity, so Back does not return to it.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

import com.sd.android.livehome.R;

class GuideLoginClickListener implements View.OnClickListener {
    final GuidePagerAdapter adapter;

    GuideLoginClickListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // 到达登录页
        Intent intent = new Intent(adapter.activity, LoginActivity.class);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        adapter.activity.finish();
    }
}
