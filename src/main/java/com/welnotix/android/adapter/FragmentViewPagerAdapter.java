/*
 * Pages a list of fragments with matching tab titles. updateData swaps both and triggers a
 * refresh. Because getItemPosition always returns POSITION_NONE, every page is dropped and looked
 * up again on each refresh. getCount uses titles.length, so a fragments list shorter than the
 * titles makes getItem throw IndexOutOfBoundsException.
 */
package com.welnotix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class  FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = null;

    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public void updateData(String[] tab_titles, List<Fragment> fragments){
        this.titles = tab_titles;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each fragment is keyed by itself, so a fragment kept across updateData keeps its tag.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
