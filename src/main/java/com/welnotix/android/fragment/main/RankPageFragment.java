/*
 * Hosts the ranking screen: a tab group above a view pager holding four child rank fragments, plus
 * a close button that finishes the activity. onCreateView builds the fragment list and passes it,
 * with the tab titles from R.array.rank_tab_text, to the pager adapter. Tabs and pager are kept in
 * step both ways: a tab change sets the pager item and records mCurFragment, and a page selection
 * selects the matching tab.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.common.IndexViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页
 */
@NBSInstrumented
public class RankPageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollableTabGroup.OnTabChangeListener {
    public NBSTraceUnit _nbs_trace;


    /**
     * Sort values passed to the child fragments' newInstance calls. They are static but not final,
     * so other code can reassign them.
     */
    public static int STAR_RANK_TAB_SORT = 0;
    public static int RICH_USER_RANK_TAB_SORT = 1;
    public static int LOVE_GROUP_RANK_TAB_SORT = 2;
    public static int GIFT_WEEK_STAR_RANK_TAB_SORT = 3;
    public static int WONDER_DAY_RANK_TAB_SORT = 4;


    /**
     * 标签栏
     */
    private ScrollableTabGroup mTab;

    /**
     * 关闭
     */
    private IFontTextView mBackBtn;

    /**
     * Tab对应的Fragment List
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * 指定Fragment展示
     */
    private Fragment mCurFragment;

    /**
     * 排行榜分页
     */
    private IndexViewPager mPager;

    public static RankPageFragment newInstance() {
        RankPageFragment fragment = new RankPageFragment();
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        this.setHasOptionsMenu(true);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment", container);
        View contentView = inflater.inflate(R.layout.rank_page_fragment, null);

        mBackBtn = (IFontTextView) contentView.findViewById(R.id.img_abc_close);

        mPager = (IndexViewPager) contentView.findViewById(R.id.rank_pager);

        // Scrolling is switched on here but switched off again below before the view is returned,
        // so the pager ends with it false and pages change through setCurrentItem in onTabChanged.
        mPager.setCanScroll(true);

        mTab = (ScrollableTabGroup) contentView.findViewById(R.id.action_bar_fav_navigation);

        String starRankTabTitle[] = getResources().getStringArray(R.array.rank_tab_text);

        // The star rank page comes first; mCurFragment starts on it and onTabChanged updates it.
        mCurFragment = StarWealthRankFragment.newInstance(STAR_RANK_TAB_SORT);

        // List order is page order, and tab positions index this list directly, so it holds four
        // pages at positions 0 to 3.
        mFragmentList.add(mCurFragment);
        mFragmentList.add(StarWealthRankFragment.newInstance(RICH_USER_RANK_TAB_SORT));
        mFragmentList.add(LoveGroupRankFragment.newInstance(LOVE_GROUP_RANK_TAB_SORT));
        mFragmentList.add(WeekGiftRankFragment.newInstance());

        // Using the child fragment manager ties the pages to this fragment's lifecycle instead of
        // the activity's.
        FragmentViewPagerAdapter pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), starRankTabTitle, mFragmentList);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);

        mTab.setOnTabChangeListener(this);

        mPager.setCanScroll(false);

        mBackBtn.setOnClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment");
        return contentView;
    }

    @Override
    public void onTabChanged(ScrollableTabGroup tab, View v, int position) {
        if (mPager != null) {
            // Position indexes mFragmentList directly, so a tab position of four or more throws
            // IndexOutOfBoundsException.
            mCurFragment = mFragmentList.get(position);
            mPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Moves the tab highlight to match the page that became current.
        mTab.selectTab(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the close button acts; any other view just passes through the tracking calls.
        if (v == mBackBtn) {
            this.getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.RankPageFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
