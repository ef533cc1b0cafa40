/*
 * Shows a ranking screen with four tabs (day, week, month, total), each page a RankListFragment
 * built with the same rank sort. newInstance stores that sort in the arguments, onCreate reads it
 * into mRankSort, and onCreateView uses it to build the four pages, so the arguments must be set
 * before the view is created. Clicks on the four tab layouts go through onClick to switchTab,
 * which restyles every tab with selectTab and moves the pager to the chosen page. The lifecycle
 * overrides wrap the superclass calls in tracing and analytics hooks.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.widget.common.IndexViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class LoveGroupRankFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

    /**
     * Bundle key for the rank sort. newInstance writes it and onCreate reads it back.
     */
    public static final String RANK_SORT = "rank_type";
    /**
     * These indexes match the page positions added to mFragmentList, the case values in switchTab
     * and the numbers passed from onClick.
     */
    private static final int TAB_DAY_RANK_INDEX = 0;
    private static final int TAB_WEEK_RANK_INDEX = 1;
    private static final int TAB_MONTH_RANK_INDEX = 2;
    private static final int TAB_TOTAL_RANK_INDEX = 3;

    public NBSTraceUnit _nbs_trace;
    /**
     * Page order is day, week, month, total, matching the TAB_* indexes.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private IndexViewPager mViewPager;
    private LinearLayout mDayRankTab;
    private LinearLayout mWeekRankTab;
    private LinearLayout mMonthRankTab;
    private LinearLayout mTotalRankTab;
    /**
     * Starts at 0, the day tab, which is also the page the pager opens on; switchTab ignores a
     * request equal to this value.
     */
    private int mCurrentIndex;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mRankSort;

    /**
     * Indexed by tab position. The two outer tabs get the left and right drawables, and the two
     * middle tabs get a plain color.
     */
    private final int[] mSelectedTabBg = new int[]{
            R.drawable.shape_fav_star_tab_bg_left,
            R.color.color_fav_second_tab_text,
            R.color.color_fav_second_tab_text,
            R.drawable.shape_fav_star_tab_bg_right};

    /**
     * Use this factory rather than the constructor, because onCreate takes the rank sort only from
     * the arguments bundle.
     */
    public static LoveGroupRankFragment newInstance(int rankSort){
        LoveGroupRankFragment fragment = new LoveGroupRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(RANK_SORT,rankSort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mRankSort = getArguments().getInt(RANK_SORT);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_love_group_rank, null);

        mViewPager = (IndexViewPager) rootView.findViewById(R.id.rank_view_pager);
        mDayRankTab = (LinearLayout) rootView.findViewById(R.id.id_day_rank_tab);
        mTotalRankTab = (LinearLayout) rootView.findViewById(R.id.id_total_rank_tab);
        mWeekRankTab = (LinearLayout) rootView.findViewById(R.id.id_tab_rank_week_layout);
        mMonthRankTab = (LinearLayout) rootView.findViewById(R.id.id_tab_rank_month_layout);

        mDayRankTab.setOnClickListener(this);
        mTotalRankTab.setOnClickListener(this);
        mWeekRankTab.setOnClickListener(this);
        mMonthRankTab.setOnClickListener(this);
        // The titles from this string array are handed to the adapter together with the four
        // pages.
        final String[] titles =  getResources().getStringArray(R.array.love_group_rank_tab_text);

        mFragmentList.add(RankListFragment.newInstance(mRankSort, "day"));
        mFragmentList.add(RankListFragment.newInstance(mRankSort, "week"));
        mFragmentList.add(RankListFragment.newInstance(mRankSort, "month"));
        mFragmentList.add(RankListFragment.newInstance(mRankSort, "total"));

        mViewPager.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), titles, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive, so not all four lists stay loaded
        // at once.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCanScroll(false);
        // Opens on page 0, which agrees with the initial mCurrentIndex of 0.
        mViewPager.setCurrentItem(0, true);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment");
        return rootView;
    }

    /**
     * Casts every child of the tab layout to TextView, so any other child type throws
     * ClassCastException. A selected tab gets its background from mSelectedTabBg[index] and white
     * text. An unselected tab gets a transparent background and the color_rank_tab_item_selected
     * text color.
     */
    private void selectTab(int index,
                            ViewGroup viewGroup,
                            boolean selected) {
        viewGroup.setBackgroundResource(selected ? mSelectedTabBg[index] : R.color.transparent);
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView)viewGroup.getChildAt(i);
            textView.setTextColor(getResources().getColor(selected ? R.color.white : R.color.color_rank_tab_item_selected));
        }
    }

    /**
     * Does nothing before onCreateView has set mViewPager, or when the index is already current.
     * For example, with the week tab showing (1), a tap on month calls switchTab(2): month is
     * styled as selected, the other three as unselected, and the pager moves to item 2. An index
     * outside 0–3 still updates mCurrentIndex and the pager but leaves the tab styles as they are.
     */
    private void switchTab(int nCurTabIndex) {
        if(mViewPager != null) {
            if (mCurrentIndex != nCurTabIndex) {
                mCurrentIndex = nCurTabIndex;
                switch (mCurrentIndex) {
                    case TAB_DAY_RANK_INDEX:
                        selectTab(0, mDayRankTab, true);
                        selectTab(1, mWeekRankTab, false);
                        selectTab(2, mMonthRankTab, false);
                        selectTab(3, mTotalRankTab, false);
                        break;
                    case TAB_WEEK_RANK_INDEX:
                        selectTab(0, mDayRankTab, false);
                        selectTab(1, mWeekRankTab, true);
                        selectTab(2, mMonthRankTab, false);
                        selectTab(3, mTotalRankTab, false);
                        break;
                    case TAB_MONTH_RANK_INDEX:
                        selectTab(0, mDayRankTab, false);
                        selectTab(1, mWeekRankTab, false);
                        selectTab(2, mMonthRankTab, true);
                        selectTab(3, mTotalRankTab, false);
                        break;
                    case TAB_TOTAL_RANK_INDEX:
                        selectTab(0, mDayRankTab, false);
                        selectTab(1, mWeekRankTab, false);
                        selectTab(2, mMonthRankTab, false);
                        selectTab(3, mTotalRankTab, true);
                        break;
                }
                mViewPager.setCurrentItem(mCurrentIndex);
            }
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * Only the tracing hooks run here. The tab styles are changed in switchTab, not when the page
     * changes.
     */
    @Override
    public void onPageSelected(int index) {
        NBSActionInstrumentation.onPageSelectedEnter(index, this);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Maps each tab layout's view ID to its page index. Any other ID switches nothing, but the
     * click is still sent to the analytics tracker before the tracing exit.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int nResId = v.getId();
        switch(nResId){
            case R.id.id_day_rank_tab:
                switchTab(0);
                break;
            case R.id.id_tab_rank_week_layout:
                switchTab(1);
                break;
            case R.id.id_tab_rank_month_layout:
                switchTab(2);
                break;
            case R.id.id_total_rank_tab:
                switchTab(3);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The tracing calls sit before and after the super calls so that each lifecycle step is
     * recorded around the framework work.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupRankFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
