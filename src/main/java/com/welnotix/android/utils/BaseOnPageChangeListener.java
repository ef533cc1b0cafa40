package com.welnotix.android.utils;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager listener whose callbacks do nothing, so a listener overrides only those it needs.
 */
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
