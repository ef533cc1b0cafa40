/*
 * Serves a caller-supplied list of fragments as pager pages. As each page is created, it records
 * the fragment in a position-keyed map of scroll tab holders and, if one is set, hands it the
 * shared scroll listener. The list, listener and titles are plain setters, so they must be set
 * before the pager first asks for pages; a listener set later reaches only pages created
 * afterwards.
 */
package com.welnotix.android.adapter;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolder;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;

import java.util.List;

public class ScrollPagerAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments;
    /**
     * Filled only in getItem and keyed by page position. FragmentPagerAdapter calls getItem only
     * when no fragment exists yet for a position, so fragments it finds already in the manager are
     * not added here.
     */
    private SparseArrayCompat<ScrollTabHolder> tabHolders;
    private ScrollTabHolder scrollTabHolder;
    private String[]pageTitles;

    public ScrollPagerAdapter(FragmentManager fm) {
        super(fm);
        this.tabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    public SparseArrayCompat<ScrollTabHolder> getTabHolders() {
        return this.tabHolders;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public void setPageTitles(String[] pageTitles) {
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Every fragment in the list must be a ScrollTabHolderFragment, or this cast throws
        // ClassCastException.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) fragments.get(position);
        tabHolders.put(position, fragment);
        if (scrollTabHolder != null) {
            fragment.setScrollTabHolder(scrollTabHolder);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs setPageTitles with at least getCount entries; a null array throws here.
        return pageTitles[position];
    }

}
