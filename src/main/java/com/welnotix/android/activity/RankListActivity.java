/*
 * Shows one rank board, chosen by the rank id passed in the intent, as swipeable pages with a
 * matching tab strip. onCreate looks the id up in the rank list from
 * PropertiesUtils.getSearchRank() and sets the title. It then derives a sort code from the
 * children's URLs and builds one fragment per period from the child count. Tabs and pager stay in
 * step both ways: a tab tap moves the pager, and a page change selects the tab and records the
 * index in the static pageIndex. Missing data makes onCreate finish the activity before the pager
 * is set up.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.result.SearchRankResult;
import com.welnotix.android.fragment.main.GiftRankListFragment;
import com.welnotix.android.fragment.main.RankListFragment;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.widget.common.NestedViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单列表页面
 */
@NBSInstrumented
@SensorsDataIgnoreTrackAppViewScreen
public class RankListActivity extends BaseActivity implements View.OnClickListener, ScrollableTabGroup.OnTabChangeListener, ViewPager.OnPageChangeListener
{
    /**
     * 红人榜
     */
    public final static int RANK_LIST_STAR = 0;
    /**
     * 贵族榜
     */
    public final static int RANK_LIST_USER = 1;
    /**
     * 恋爱榜
     */
    public final static int RANK_LIST_LOVEGROUP = 2;
    /**
     * 周星榜
     */
    public final static int RANK_LIST_WEEKSTAR = 100;

    /**
     *家族总排行
     */
    public final static int RANK_LIST_FAMILY = 6;

    private static final int TAB_DAY_RANK_INDEX = 0;
    private static final int TAB_WEEK_RANK_INDEX = 1;
    private static final int TAB_MONTH_RANK_INDEX = 2;
    private static final int TAB_TOTAL_RANK_INDEX = 3;



    /**
     * Static, so every instance of this activity shares it; it holds the index of the last page
     * selected in any of them and is written only in onPageSelected.
     */
    public static int pageIndex;

    public NBSTraceUnit _nbs_trace;

    /**
     * Sort code handed to each RankListFragment; it stays 0 (RANK_LIST_STAR) when no child URL
     * contains any of the tested substrings.
     */
    private int mRankSort;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private Fragment mCurFragment;
    /**
     * The rank entry whose id matched the intent extra; it is non-null from the title step onward,
     * because onCreate returns earlier otherwise.
     */
    private SearchRankResult.RankInfo mRankInfo;

    /**
     * Intent extra key for the rank id to show; a missing or empty value makes onCreate close the
     * page with the error toast.
     */
    public static final String INTENT_KEY_RANK_ID = "INTENT_KEY_RANK_ID";

    private NestedViewPager mViewPager;
    private ScrollableTabGroup mRankNavigation;
    private TextView img_close;
    private TextView rank_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Tracing starts here, and every return from onCreate, the early ones included, calls
        // activityCreateEndIns first, so each traced start is closed.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_list_layout);

        img_close = (TextView) findViewById(R.id.img_close);
        mViewPager = (NestedViewPager) findViewById(R.id.rank_view_pager);
        rank_title_tv = (TextView) findViewById(R.id.rank_title_tv);
        SearchRankResult searchRankResult = PropertiesUtils.getSearchRank();

        String rank_id = getIntent().getStringExtra(INTENT_KEY_RANK_ID);

        // The lookup needs a non-empty rank list and a non-empty id; otherwise the page closes at
        // once with the server-error toast.
        if(null != searchRankResult && null != searchRankResult.getLists() && !searchRankResult.getLists().isEmpty() && !TextUtils.isEmpty(rank_id))
        {
            for(int i = 0; i < searchRankResult.getLists().size(); i++)
            {
                // The first entry whose rank_id equals the extra wins; any later entry with the
                // same id is ignored.
                if(rank_id.equals(searchRankResult.getLists().get(i).getRank_id()))
                {
                    mRankInfo = searchRankResult.getLists().get(i);
                    break;
                }
            }

            // An id that matches no entry closes the page without a toast, unlike the other early
            // exits.
            if(mRankInfo == null)
            {
                finish();
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }else{
                rank_title_tv.setText(mRankInfo.getRank_name());
                // The analytics channel starts as the rank name; the URL loop below may overwrite
                // it with a fixed channel value for star_, lovegrouprank and week_gift URLs.
                SensorsConfig.TEMP_VIDEO_CHANNEL=mRankInfo.getRank_name();
            }
        }else{
            finish();
            PromptUtils.showToast("服务器内部错误!");
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        img_close.setOnClickListener(this);

        // With no children there would be no tabs and no pages, so the page closes here.
        if (mRankInfo.getChildren().isEmpty())
        {
            finish();
            PromptUtils.showToast("服务器内部错误!");
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        String[] tabNames = new String[mRankInfo.getChildren().size()];


        // Each child gives one tab name. The sort code is reassigned for every child whose URL
        // matches, so the last matching child decides it; the checks run in order, so a URL
        // containing both star_ and user_ gives RANK_LIST_STAR.
        for (int i = 0; i < mRankInfo.getChildren().size(); i++)
        {
            tabNames[i] = mRankInfo.getChildren().get(i).getName();


            String url = mRankInfo.getChildren().get(i).getUrl();

            if(!TextUtils.isEmpty(url) && url.contains("star_"))
            {
                mRankSort = RANK_LIST_STAR;
                SensorsConfig.TEMP_VIDEO_CHANNEL= SensorsConfig.VideoChannelType.RANK_SHOUYI.getValue();
            }else if(!TextUtils.isEmpty(url) && url.contains("user_")){
                mRankSort = RANK_LIST_USER;
            }else if(!TextUtils.isEmpty(url) && url.contains("lovegrouprank")){
                mRankSort = RANK_LIST_LOVEGROUP;
                SensorsConfig.TEMP_VIDEO_CHANNEL= SensorsConfig.VideoChannelType.RANK_ZHENAI.getValue();
            }else if(!TextUtils.isEmpty(url) && url.contains("week_gift")){
                mRankSort = RANK_LIST_WEEKSTAR;
                SensorsConfig.TEMP_VIDEO_CHANNEL= SensorsConfig.VideoChannelType.RANK_ZHOUXING.getValue();
            }else if(!TextUtils.isEmpty(url) && url.contains("family_rank")){
                mRankSort = RANK_LIST_FAMILY;
            }
        }

        // The tab strip gets the same names as the pager adapter, so tab index i and page index i
        // refer to the same child.
        mRankNavigation = (ScrollableTabGroup) findViewById(R.id.action_bar_rank_navigation);
        mRankNavigation.updateTable(tabNames);
        mRankNavigation.setOnTabChangeListener(this);

        // Pages are chosen by child count, not by child URL. Four children give day, week, month
        // and total in that order. Two children give week and last_week, but only for the
        // week-star and family sorts. Any other count or sort leaves mFragmentList empty, and the
        // page then closes with the same toast.
        if (mRankInfo.getChildren().size() == 4)
        {
            // mCurFragment starts as the first page, matching setCurrentItem(0) below.
            mCurFragment = RankListFragment.newInstance(mRankSort, "day");
            mFragmentList.add(mCurFragment);
            mFragmentList.add(RankListFragment.newInstance(mRankSort, "week"));
            mFragmentList.add(RankListFragment.newInstance(mRankSort, "month"));
            mFragmentList.add(RankListFragment.newInstance(mRankSort, "total"));

        } else if (mRankInfo.getChildren().size() == 2)
        {
            if (mRankSort == RANK_LIST_WEEKSTAR)
            {
                mCurFragment = GiftRankListFragment.newInstance("week");
                mFragmentList.add(mCurFragment);
                mFragmentList.add(GiftRankListFragment.newInstance("last_week"));

            } else if (mRankSort == RANK_LIST_FAMILY){
                mCurFragment = RankListFragment.newInstance(mRankSort, "week");
                mFragmentList.add(mCurFragment);
                mFragmentList.add(RankListFragment.newInstance(mRankSort, "last_week"));
            }

        }

        if (mFragmentList.isEmpty())
        {
            finish();
            PromptUtils.showToast("服务器内部错误!");
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Reached only with four or two pages, and tabNames then has the same length as
        // mFragmentList.
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), tabNames, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        // Keeps the page on each side of the current one loaded while the user swipes.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0, true);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View view)
    {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Only the close button is handled; any other view id falls through to the tracking calls.
        switch (view.getId())
        {
            case R.id.img_close:
                finish();
                break;
            default:
                break;
        }
        // Every click, whatever its id, is reported to analytics, and the instrumentation exit
        // pairs with the entry call above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onTabChanged(ScrollableTabGroup view, View tabItem, int index)
    {
        // A tab tap only moves the pager; the tab highlight, mCurFragment and pageIndex are then
        // updated through onPageSelected.
        selectTabItem(index);
    }

    public void selectTabItem(int index)
    {
        if (null != mViewPager)
        {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int index)
    {
        NBSActionInstrumentation.onPageSelectedEnter(index, this);
        // The index is used directly on mFragmentList, which holds exactly as many fragments as
        // the adapter shows.
        pageIndex = index;
        mCurFragment = mFragmentList.get(index);
        if (null != mRankNavigation)
        {
            // Keeps the tab strip in step when the user swipes instead of tapping a tab.
            mRankNavigation.selectTab(index);
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture instrumentation before normal dispatch; the return value
        // is the framework's own.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        // Each lifecycle hook brackets the super call with the instrumentation's begin and end
        // calls under this class name.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop()
    {
        // The stop is recorded before the framework handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
