package com.welnotix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The pager of a rank screen's periods: one fragment for each period id, the id as its page title.
 */
public class RankPagerAdapter extends FragmentViewPagerAdapter {

    public RankPagerAdapter(FragmentManager fm, String[] rankIds, List<Fragment> fragments) {
        super(fm, rankIds, fragments);
    }
}
