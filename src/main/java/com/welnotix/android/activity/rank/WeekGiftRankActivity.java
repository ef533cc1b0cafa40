/*
 * Shows two gift-rank lists, the current week and the previous one, as swipeable pages. The page
 * titles and the action-bar tabs both come from R.array.week_rank_id, so page index and tab index
 * match. Swiping selects the matching tab through onPageSelected, and tapping a tab moves the
 * pager through onTabChanged. mCurFragment follows the selected page. Both page selection and
 * onResume ask it to refresh when it implements RefreshDelayWithoutData.
 */
package com.welnotix.android.activity.rank;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.main.GiftRankListFragment;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.main.ActionBarCustomTabView;

import java.util.ArrayList;
import java.util.List;

public class WeekGiftRankActivity extends BaseSlideClosableActivity implements ViewPager.OnPageChangeListener,
        ScrollableTabGroup.OnTabChangeListener
{

    private ActionBarCustomTabView mCustomTabView;
    private ViewPager mViewPager;
    /**
     * Holds the pages in pager order: index 0 is the "week" list and index 1 the "last_week" list.
     * onPageSelected relies on this order when it maps a position to a fragment.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private Fragment mCurFragment;
    /**
     * With only two pages, a limit of 2 keeps both pages retained by the ViewPager, so neither is
     * torn down when the user swipes away from it.
     */
    private static final int OFF_SCREEN_PAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_viewpager);

        initActionBar();

        mViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        String[] titleResIdList = getResources().getStringArray(R.array.week_rank_id);

        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), titleResIdList, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);
        // 周贡献榜
        mCurFragment = GiftRankListFragment.newInstance("week");
        mFragmentList.add(mCurFragment);
        // 上期排行榜
        mFragmentList.add(GiftRankListFragment.newInstance("last_week"));
    }

    private void initActionBar()
    {
        mCustomTabView = new ActionBarCustomTabView(this);
        getActionBarController().setCustomView(mCustomTabView);
        getActionBarController().showCustomView();
        getActionBarController().setMaxHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_second_page_max_height));
        mCustomTabView.setActionBarTitle(getTitle().toString());
        mCustomTabView.updateTabArray(R.array.week_rank_id);
        mCustomTabView.setOnTabChangeListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes whichever page is showing each time the activity comes back to the foreground.
        // Fragments that don't implement the interface are left alone.
        if (mCurFragment instanceof RefreshDelayWithoutData)
        {
            ((RefreshDelayWithoutData) mCurFragment).refreshDelayWithoutData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        mCustomTabView.selectTabItem(position);
        // Takes the fragment from mFragmentList at the same position, so later onResume calls
        // refresh the page that is now visible.
        mCurFragment = mFragmentList.get(position);
        if (mCurFragment instanceof RefreshDelayWithoutData)
        {
            ((RefreshDelayWithoutData) mCurFragment).refreshDelayWithoutData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onTabChanged(ScrollableTabGroup scrollableTabGroup, View view, int index)
    {
        // Skips when the pager is already on this page, so a tab change caused by selectTabItem in
        // onPageSelected does not set the pager again.
        if (mViewPager.getCurrentItem() != index)
        {
            mViewPager.setCurrentItem(index);
        }
    }
}
