/*
 * Builds a fragment pager adapter over a list of TabItem entries, each of which makes and keeps
 * its own fragment. The pager asks getCount and getItem for pages and getPageTitle for labels.
 * Each tab's icon-font string serves as its title. onDestory walks every position and hands pages
 * whose fragments are added back to destroyItem.
 */
package com.welnotix.android.widget.common.slidingtabs;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.base.BaseFragment;

import java.util.List;

public class SlidingTabPageAdapter extends FragmentStatePagerAdapter {

    private final List<TabItem> mTabs;
    private FragmentManager fragmentManager;

    public SlidingTabPageAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.fragmentManager = fm;
        mTabs = tabs;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A position at or past the list size gets a fresh empty BaseFragment instead of an
        // exception; otherwise the TabItem's cached fragment is returned, so repeated calls for
        // one position yield the same instance.
        if (mTabs != null && position < mTabs.size()) {
            fragment = mTabs.get(position).getFragment();
        } else {
            fragment = new BaseFragment();
        }
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {
        // The title is the tab's icon-font string, not readable text, so a title view must use the
        // matching font.
        return mTabs.get(position).getIconFont();
    }

    public void onDestory(ViewPager pager){
        // Only the pages the pager instantiated (their fragments are added) are destroyed; the
        // base adapter holds no slot for a page it never instantiated.
        for(int currentPos = 0; currentPos < getCount(); currentPos++){
            // Because TabItem caches its fragment, this is the same instance the pager added,
            // which makes the isAdded test meaningful.
            Fragment fragment = getItem(currentPos);
            if (fragment.isAdded()) {
                this.destroyItem(pager, currentPos, fragment);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Passes straight through to the base class, which removes the fragment and keeps its
        // saved state.
        super.destroyItem(container, position, object);
    }
}
