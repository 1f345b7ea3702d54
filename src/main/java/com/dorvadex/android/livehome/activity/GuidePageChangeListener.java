/*
 * Keeps the guide's indicator dots in step with the pager: when a page is selected, its dot gets
 * the select image and every other dot gets the unselect image.
 */
package com.dorvadex.android.livehome.activity;

import android.support.v4.view.ViewPager;

import com.sd.android.livehome.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position must be a valid index into dots, so the number of dots has to match the number
        // of pages.
        for (int i = 0; i < activity.dots.length; i++) {
            activity.dots[position].setBackgroundResource(R.drawable.select_dot);
            if (position != i) {
                activity.dots[i].setBackgroundResource(R.drawable.unselect_dot);
            }
        }
    }

}
