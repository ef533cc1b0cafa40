/*
 * Serves a list of fragments as pager pages: the page count is the list's size, and each page is
 * the fragment at that index.
 */
package com.welnotix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MobilePanelFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected MobilePanelFragmentViewPagerAdapter() {
        super(null);
    }
}
