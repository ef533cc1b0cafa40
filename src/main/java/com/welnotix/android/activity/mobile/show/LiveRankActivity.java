/*
 * Gathers the live room rankings into a swipeable pager with a tab strip. In a GM room only the
 * online ranking page is shown; otherwise the online, manager, guard, love-group and society pages
 * follow in that order. The PAGE_NUMBER_INTENT extra can pick the start page. Page swipes and tab
 * taps keep each other in step through onPageSelected and onTabChanged. The screen registers with
 * the shared change notifier and closes itself when a gift is selected or a public message
 * arrives, then leaves the notifier in onDestroy.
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
import com.welnotix.android.fragment.live.mobile.LiveGuardRankFragment;
import com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment;
import com.welnotix.android.fragment.live.mobile.LiveOnlineRankFragment;
import com.welnotix.android.fragment.live.mobile.LiveSocietyRankFragment;
import com.welnotix.android.fragment.live.mobile.MobileLiveLovegGroupRankFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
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
 * 说明：榜单集合
 */
@SensorsDataIgnoreTrackAppViewScreen
@EnableDragToClose
public class LiveRankActivity extends ActionBarActivity implements View.OnClickListener,
        ScrollableTabGroup.OnTabChangeListener, ViewPager.OnPageChangeListener, OnDataChangeObserver {
    /**
     * Intent extra naming the page to open on; absent or 0 means the first page.
     */
    public static String PAGE_NUMBER_INTENT = "PAGE_NUMBER_INTENT";
    /**
     * Page on screen; starts as the online fragment and then follows onPageSelected.
     */
    private Fragment mCurrentFragment;
    @BindView(R.id.action_bar_fav_navigation)
    ScrollableTabGroup mFavNavigation;
    @BindView(R.id.content_viewpager)
    CompatibleViewPager mViewPager;

    /**
     * Pages in tab order: one entry in a GM room, five otherwise.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private static final int OFF_SCREEN_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_rank_layout);
        ButterKnife.bind(this);

        hideActionBar();
        mCurrentFragment = LiveOnlineRankFragment.newInstance();
        mFragmentList.add(mCurrentFragment);
        // The same check picks both the tab titles and the fragment list, so the GM title array
        // goes with the single page and the full array with the five pages.
        if (LiveCommonData.isGMRoom()) {
            mFavNavigation.updateTable(getResources().getStringArray(R.array.live_rank_text_gm));
        } else {
            mFragmentList.add(LiveManagerRankFragment.newInstance());
            mFragmentList.add(LiveGuardRankFragment.newInstance());
            mFragmentList.add(MobileLiveLovegGroupRankFragment.newInstance());
            mFragmentList.add(LiveSocietyRankFragment.newInstance());
            mFavNavigation.updateTable(getResources().getStringArray(R.array.live_rank_text));
        }
        mViewPager.setScrollable(true);
        // The adapter's title array is chosen by the same isGMRoom check as the tab strip above,
        // so page and tab titles agree.
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
                LiveCommonData.isGMRoom() ? getResources().getStringArray(R.array.live_rank_text_gm) : getResources().getStringArray(R.array.live_rank_text), mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);
        findViewById(R.id.A089b001).setOnClickListener(this);
        initColor();
        mFavNavigation.setOnTabChangeListener(this);

        // The default of 0 leaves the pager on its first page. For example, a value of 2 in a
        // non-GM room calls setCurrentItem(2) and opens the guard page.
        int pagerNumber = getIntent().getIntExtra(PAGE_NUMBER_INTENT,0);
        if(pagerNumber > 0){
            selectTabItem(pagerNumber);
        }
        // Both keys are handled in onDataChanged; the removeObserver call in onDestroy takes this
        // screen off the notifier again.
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this);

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
            case R.id.A089b001: {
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
        // Moves the pager, then tags the tapped view for analytics by index: 0, 1 and 2 each get
        // their own id, while 3, 4 and any later index share the last one.
        selectTabItem(newIndex);
        if (newIndex == 0) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A089b002");
        } else if (newIndex == 1) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A089b003");
        } else if (newIndex == 2) {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A089b004");
        } else {
            SensorsAutoTrackUtils.getInstance().setViewPropertiesWithId(view, "A089b005");
        }
    }

    public void selectTabItem(int newIndex) {
        // Guards against a call made before binding has set the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(newIndex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this screen off the shared notifier, so later notifications are not delivered to a
        // destroyed activity.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Either key closes the rank screen; any other key is ignored.
        if (IssueKey.SELECT_SEND_GIFT.equals(key) || IssueKey.PUBLIC_MESSAGE.equals(key)) {
            finish();
        }
    }
}
