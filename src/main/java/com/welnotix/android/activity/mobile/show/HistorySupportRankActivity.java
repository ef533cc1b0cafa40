/*
 * Shows weekly, monthly and, when the total-rank switch is on, total support rankings as pages of
 * a view pager with a matching tab strip. The fragment list and tab titles are built once in
 * onCreate, and their counts must match: two pages with the first two titles, or three pages with
 * the full title array. Swiping a page updates the tab selection and mCurrentFragment, and tapping
 * a tab moves the pager, so onPageSelected and onTabChanged keep the two in step.
 */
package com.welnotix.android.activity.mobile.show;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.widget.common.CompatibleViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：历史助力榜，包含周榜、月榜与总榜
 */
@SensorsDataIgnoreTrackAppViewScreen
@EnableDragToClose
public class HistorySupportRankActivity extends ActionBarActivity implements View.OnClickListener,
        ScrollableTabGroup.OnTabChangeListener, ViewPager.OnPageChangeListener {
    /**
     * Page on screen; starts as the weekly fragment and then follows onPageSelected.
     */
    private Fragment mCurrentFragment;
    /**
     * Set by ButterKnife.bind in onCreate; null until that call.
     */
    @BindView(R.id.action_bar_fav_navigation)
    ScrollableTabGroup mFavNavigation;
    @BindView(R.id.content_viewpager)
    CompatibleViewPager mViewPager;

    /**
     * Pages in tab order; a position in this list is both the page index and the tab index.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Keeps one page on each side of the current one alive.
     */
    private static final int OFF_SCREEN_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_support_rank_layout);
        ButterKnife.bind(this);

        // The action bar is hidden; the back view and title area in this layout take its place.
        hideActionBar();
        mCurrentFragment = SupportWeeklyRankFragment.newInstance();
        mFragmentList.add(mCurrentFragment);
        mFragmentList.add(SupportMonthlyRankFragment.newInstance());
        String[] tabTitles = getResources().getStringArray(R.array.live_support_tab_text);
        // When the switch is off, the title array is cut to its first two entries to match the two
        // fragments. For example, a three-entry array becomes two and no total tab is shown. The
        // array must hold at least two entries.
        if (LiveCommonData.isTotalRankSwitch()) {
            mFragmentList.add(SupportTotalRankFragment.newInstance());
        } else {
            String[] temp = tabTitles;
            tabTitles = new String[2];
            tabTitles[0] = temp[0];
            tabTitles[1] = temp[1];
        }
        mViewPager.setScrollable(true);
        // The adapter gets the same titles and list, so page i and tab i describe the same
        // ranking.
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), tabTitles, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);
        // This view acts as back and closes the screen through onClick.
        findViewById(R.id.A090t01b001).setOnClickListener(this);
        initColor();
        mFavNavigation.setOnTabChangeListener(this);
        mFavNavigation.updateTable(tabTitles);

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Paints the back button, title bar and pager in one dark color.
     */
    private void initColor() {
        View view = findViewById(R.id.back_btn);
        view.setBackgroundColor(Color.parseColor("#2d2741"));

        view = findViewById(R.id.title_layout);
        view.setBackgroundColor(Color.parseColor("#2d2741"));


        view = findViewById(R.id.content_viewpager);
        view.setBackgroundColor(Color.parseColor("#2d2741"));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.A090t01b001: {
                finish();
                break;
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        MethodInfo.onPageSelectedEnter(i, this);
        // Keeps the current fragment and the tab highlight in step when the user swipes.
        mCurrentFragment = mFragmentList.get(i);
        mFavNavigation.selectTab(i);
        MethodInfo.onPageSelectedEnd();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(ScrollableTabGroup tab, View view, int newIndex) {
        // Moves the pager first, then tags the tapped view for analytics: index 0 weekly, index 1
        // monthly, and any other index the total-rank id.
        selectTabItem(newIndex);
        if (newIndex == 0) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A090t01b002");
        } else if (newIndex == 1) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A090t01b003");
        } else {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A090t01b004");
        }
    }

    public void selectTabItem(int newIndex) {
        // Guards against a call made before binding has set the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(newIndex);
        }
    }
}
