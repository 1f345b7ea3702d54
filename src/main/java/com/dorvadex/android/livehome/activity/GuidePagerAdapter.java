/*
 * Pager adapter that builds one guide page for each layout id in the activity's guideLayouts
 * array. Each page is inflated on demand into the ViewPager, and only the guide_five page gets its
 * login button wired. Each page is keyed by its inflated View, which isViewFromObject compares by
 * reference.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sd.android.livehome.R;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * This View overload detaches the page; the ViewGroup overload below defers to the base class,
     * which calls this one.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return activity.guideLayouts.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The view is inflated without a parent; addView then attaches it, and the same View is
        // returned as the page key.
        View view = activity.getLayoutInflater().inflate(activity.guideLayouts[position], null);
        ((ViewPager) container).addView(view);
        if (activity.guideLayouts[position] == R.layout.guide_five) {
            Button loginButton = (Button) view.findViewById(R.id.guide_five_bnt);
            // A guide_five layout that has no such button is skipped instead of failing.
            if (loginButton != null) loginButton.setOnClickListener(new GuideLoginClickListener(this));
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

}
