/*
 * Serves a fixed list of fragments and titles to a pager, where page count follows the fragment
 * list and titles are read by the same positions. Each fragment handed out by getItem is recorded
 * by position in a sparse array that getScrollTabHolders exposes. If a scroll listener has been
 * set, each fragment also receives it.
 */
package com.welnotix.android.widget.adapter;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolder;
import com.welnotix.android.widget.common.headerviewpager.ScrollTabHolderFragment;

import java.util.List;

/**
 * ViewPager Adapter
 */
public class ScrollPagerAdapter extends FragmentPagerAdapter {

    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
    private String[] mTitles;
    private ScrollTabHolder mListener;
    private List<Fragment> mFragmentList;

    public ScrollPagerAdapter(FragmentManager fm) {
        super(fm);
        mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        this.mListener = listener;
    }

    public void setFragmentList(List<Fragment> list) {
        this.mFragmentList = list;
    }

    public void setTitles(String[] titles) {
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setTitles must be called first, with at least as many titles as fragments, before the
        // pager asks for titles.
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mFragmentList != null ? mFragmentList.size() : 0;
    }

    //获取实例
    @Override
    public Fragment getItem(int position) {
        // Every fragment in the list must be a ScrollTabHolderFragment, or the cast fails. The
        // listener is attached only here, so setTabHolderScrollingContent must come before pages
        // are created for them to receive it.
        ScrollTabHolderFragment fragment = (ScrollTabHolderFragment) mFragmentList.get(position);
        mScrollTabHolders.put(position, fragment);
        if (mListener != null) {
            fragment.setScrollTabHolder(mListener);
        }
        return fragment;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return mScrollTabHolders;
    }
}
