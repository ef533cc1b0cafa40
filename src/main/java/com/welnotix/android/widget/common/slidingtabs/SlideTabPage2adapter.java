package com.welnotix.android.widget.common.slidingtabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter whose pages are the fragments of a list of TabItems; each TabItem caches its
 * fragment, so a page asked for again gets the same instance.
 */
public class SlideTabPage2adapter extends FragmentStateAdapter {

    private final List<TabItem> mTabs = new ArrayList<>();

    public SlideTabPage2adapter(@NonNull FragmentActivity activity, List<TabItem> tabs) {
        super(activity);
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
    }

    /** Replaces the tabs and redraws the pages. */
    public void resetTabData(List<TabItem> tabs) {
        mTabs.clear();
        if (tabs != null) {
            mTabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = position < mTabs.size() ? mTabs.get(position).getFragment() : null;
        // A tab whose fragment could not be made shows an empty page.
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public int getItemCount() {
        return mTabs.size();
    }
}
