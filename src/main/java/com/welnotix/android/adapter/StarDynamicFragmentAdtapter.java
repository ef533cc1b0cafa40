/*
 * Pages through the dynamics held by the shared StarDynamicDataHelper, one StarDynamicInfoFragment
 * per entry, each created from its index alone. The list is copied at construction, so the page
 * count stays fixed at that snapshot even if the helper's list changes later.
 */
package com.welnotix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.fragment.main.StarDynamicInfoFragment;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.StarDynamicDataHelper;

import java.util.ArrayList;
import java.util.List;

public class StarDynamicFragmentAdtapter extends FragmentPagerAdapter {

    private List<StarDynamicResult.DynamicData> dynamics;

    public StarDynamicFragmentAdtapter(FragmentManager fm) {
        super(fm);
        List<StarDynamicResult.DynamicData> dynamics =  StarDynamicDataHelper.getInstance().getDynamics();
        this.dynamics = new ArrayList<>();
        this.dynamics.addAll(dynamics);
    }

    @Override
    public int getCount() {
        return CheckUtils.checkNull(dynamics) ? 0 : dynamics.size();
    }

    @Override
    public Fragment getItem(int position) {
        return StarDynamicInfoFragment.instance(position);
    }
}
