/*
 * Supplies a ViewPager with tab titles and fragments held in two parallel collections. The page
 * count follows the titles, and a position with no matching fragment gets a placeholder
 * BaseFragment. updateTitle swaps both collections and asks the pager to refresh.
 */
package com.welnotix.android.widget.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnotix.android.base.BaseFragment;

import java.util.List;

/**
 * 类描述：标签切换控件适配器
 * <p/>
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * 标签名称
     */
    private String[] mTitles;
    /**
     * Fragment列表
     */
    private List<Fragment> mFragmentList;

    public FragmentViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragmentList) {
        super(fm);
        this.mTitles = titles;
        mFragmentList = fragmentList;

    }

    /**
     * 描述：更新标签数据
     */
    public void updateTitle(String[] titles, List<Fragment> fragmentList) {
        this.mTitles = titles;
        this.mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check, so the position must be below mTitles.length, which getCount
        // already ensures.
        return mTitles[position];
    }

    @Override
    public int getCount() {
        // The count follows the titles, not the fragments. With 3 titles and 2 fragments, page 2
        // is a new BaseFragment.
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragmentList == null) {
            return new BaseFragment();
        }
        if (position < mFragmentList.size()) {
            return mFragmentList.get(position);
        }
        return new BaseFragment();
    }

    @Override
    public long getItemId(int position) {
        if (mFragmentList == null) {
            return super.getItemId(position);
        }
        if (position < mFragmentList.size()) {
            Fragment fragment = mFragmentList.get(position);
            // FragmentPagerAdapter uses this id to find fragments it has already added. Keying it
            // on the fragment's hashCode gives a new fragment instance at the same position its
            // own id, so a stale cached fragment is not reused for it.
            return fragment.hashCode();
        }
        return super.getItemId(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * 清除缓存
     */
    public void clearData() {
        // The list is cleared in place, which also empties the caller's list since it is the same
        // object. No refresh is triggered here.
        this.mTitles = null;
        if(mFragmentList != null){
            mFragmentList.clear();
        }
        this.mFragmentList = null;
    }

}
