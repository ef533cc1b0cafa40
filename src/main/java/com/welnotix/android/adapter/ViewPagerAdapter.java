/*
 * Shows a fixed list of ready-made views as ViewPager pages, with each view serving as its own
 * page key.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter <T extends View> extends PagerAdapter {
    private List<T> views = null;

    public ViewPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0 ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view must have no other parent here; returning the view itself lets
        // isViewFromObject match by identity and destroyItem remove it.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
