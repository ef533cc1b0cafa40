package com.welnotix.android.widget.common.slidingtabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewPager2 adapter whose pages are the fragments of a list of TabItems; each TabItem caches its
 * fragment, so a page asked for again gets the same instance.
 */
public class SlideTabPage2adapter extends FragmentStateAdapter {

    private final List<TabItem> mTabs = new ArrayList<>();
    private final Map<TabItem, Long> mIds = new IdentityHashMap<>();
    private long mNextId;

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
        mIds.keySet().retainAll(mTabs);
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

    @Override
    public long getItemId(int position) {
        TabItem tab = mTabs.get(position);
        Long id = mIds.get(tab);
        if (id == null) {
            id = mNextId++;
            mIds.put(tab, id);
        }
        return id;
    }

    @Override
    public boolean containsItem(long itemId) {
        for (TabItem tab : mTabs) {
            Long id = mIds.get(tab);
            if (id != null && id == itemId) {
                return true;
            }
        }
        return false;
    }
}
