/*
 * Builds a five-page introduction from layouts, with a row of indicator dots. onCreate inflates
 * the main layout by hand so it can add the dots before making it the content view. It then gives
 * the ViewPager a GuidePagerAdapter and a GuidePageChangeListener, both built with this activity.
 */
package com.dorvadex.android.livehome.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sd.android.livehome.R;

public class GuideActivity extends Activity {

    /**
     * The order of this array sets the page order. The dots array is sized from its length, so
     * adding a layout also adds a dot.
     */
    int[] guideLayouts = new int[]{
            R.layout.guide_one,
            R.layout.guide_two,
            R.layout.guide_three,
            R.layout.guide_foure,
            R.layout.guide_five
    };

    private ViewPager guidePager;
    private ViewGroup mainView, dotGroup;
    private ImageView dot;
    ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        dots = new ImageView[guideLayouts.length];
		mainView = (ViewGroup) inflater.inflate(R.layout.main, null);

        dotGroup = (ViewGroup) mainView.findViewById(R.id.viewGroup);
        guidePager = (ViewPager) mainView.findViewById(R.id.guidePages);
		// One page indicator dot per guide page, the first one selected
		for (int i = 0; i < guideLayouts.length; i++) {
			dot = new ImageView(this);
			// Each dot is 20 by 20 pixels with 10 pixels of padding on the left and right.
			dot.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			dot.setPadding(10, 0, 10, 0);
			dots[i] = dot;
			// Only the first dot starts selected, matching the pager's first page.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.select_dot);
			} else {
				dots[i].setBackgroundResource(R.drawable.unselect_dot);
			}
			dotGroup.addView(dots[i]);
		}

		// The content view is set only after all dots have been added to the inflated tree.
		setContentView(mainView);
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this);
		guidePager.setAdapter(pagerAdapter);
		guidePager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }
}
