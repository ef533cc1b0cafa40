/*
 * Pages one StarDynamicInfoFragment for each dynamic item. The constructor copies the list held by
 * StarDynamicDataHelper at that moment, and getCount follows this copy. getItem passes only the
 * position to the fragment. setDataList swaps the list by reference and returns this for chaining;
 * it does not call notifyDataSetChanged.
 */
package com.welnotix.android.widget.adapter;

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

    private List<StarDynamicResult.DynamicData> dataList;

    public StarDynamicFragmentAdtapter(FragmentManager fm) {
        super(fm);
        dataList = new ArrayList<>();
        // Copied into a new list, so later changes to the helper's list do not change the page
        // count.
        List<StarDynamicResult.DynamicData> list = StarDynamicDataHelper.instance().getDynamicList();
        dataList.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        return StarDynamicInfoFragment.instance(position);
    }

    @Override
    public int getCount() {
        return CheckUtils.checkNull(dataList) ? 0 : dataList.size();
    }

    /**
     * The count changes only once the pager is notified, since this method does not notify it.
     */
    public StarDynamicFragmentAdtapter setDataList(List<StarDynamicResult.DynamicData> dataList) {
        this.dataList = dataList;
        return this;
    }
}
