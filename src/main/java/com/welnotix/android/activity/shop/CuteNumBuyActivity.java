/*
 * Shop screen for buying cute numbers, with one list page each for four-, five- and six-digit
 * numbers in a ViewPager kept in step with a tab group. Switching tabs moves the pager; selecting
 * a page selects the matching tab and calls update on that page's list. The refresh button reloads
 * only the visible page. It shows the user's current number and, when the cached user info holds
 * more than one, a switch button. The number text is redrawn when the REQUEST_USER_INFO_SUCCESS
 * command reaches onRequestUserInfoSuccess through the command map. A static privilege list is
 * built from a string array.
 */
package com.welnotix.android.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.config.CuteNumType;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.ShowUiUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.SwitchCuteNumPopWindow;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.widget.shop.CuteNumListView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 靓号购买界面
 */
@EnableDragToClose()
@NBSInstrumented
public class CuteNumBuyActivity extends ActionBarActivity implements ScrollableTabGroup.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Page indices; they must match the order of viewList in onCreate and the tab order, because
     * refresh, update and tab sync all compare against them.
     */
    private static final int PAGE_FOUR_LEN = 0;
    private static final int PAGE_FIVE_LEN = 1;
    private static final int PAGE_SIX_LEN = 2;
    public NBSTraceUnit _nbs_trace;
    private ScrollableTabGroup mScrollableTabGroup;

    /**
     * Each list keeps a direct reference, so refresh and update can reach the list inside its
     * wrapped pager page.
     */
    private CuteNumListView mFourCuteNumListView;
    private CuteNumListView mFiveCuteNumListView;
    private CuteNumListView mSixCuteNumListView;
    private ViewPager mViewPager;
    private TextView mMyCuteNumTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cute_num_buy);

        mViewPager = (ViewPager) findViewById(R.id.cute_num_view_pager);

        mFourCuteNumListView = new CuteNumListView(this, CuteNumType.FOUR);
        mFiveCuteNumListView = new CuteNumListView(this, CuteNumType.FIVE);
        mSixCuteNumListView = new CuteNumListView(this, CuteNumType.SIX);

        List<View> viewList = new ArrayList<View>();
        // The pager shows the wrapper returned here, not the list itself.
        viewList.add(ShowUiUtils.wrapDefaultEmptyView(mFourCuteNumListView));
        viewList.add(ShowUiUtils.wrapDefaultEmptyView(mFiveCuteNumListView));
        viewList.add(ShowUiUtils.wrapDefaultEmptyView(mSixCuteNumListView));

        mViewPager.setAdapter(new ViewPagerAdapter(viewList));
        mViewPager.setOnPageChangeListener(this);
        // With only three pages, a limit of 3 keeps every page in memory, so swiping never
        // rebuilds a list and loses its loaded data.
        mViewPager.setOffscreenPageLimit(3);

        mScrollableTabGroup = (ScrollableTabGroup) findViewById(R.id.cute_num_navigation);
        mScrollableTabGroup.setOnTabChangeListener(this);

        //搜索按钮
        getActionBarController().addImageAction(R.drawable.icon_search_normal).setOnActionClickListener(new OnActionClickListener() {
            @Override
            public void onClick(Action action) {
                // The click is tracked under a fixed element id before the search screen starts.
                SensorsAutoTrackUtils.getInstance().clickTrack(action.getView(), "A059b001");
                Intent intent = new Intent(CuteNumBuyActivity.this, CuteNumSearchActivity.class);
                startActivity(intent);
            }
        });
        //刷新按钮
        findViewById(R.id.A059b002).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Refreshes only the visible page's list; any other index does nothing.
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem == PAGE_FOUR_LEN) {
                    mFourCuteNumListView.refresh();
                } else if (currentItem == PAGE_FIVE_LEN) {
                    mFiveCuteNumListView.refresh();
                } else if (currentItem == PAGE_SIX_LEN) {
                    mSixCuteNumListView.refresh();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Only the first page is refreshed at start; the five- and six-digit lists are next
        // touched when their page is selected (update) or the refresh button is used.
        mFourCuteNumListView.refresh();//默认选择4位请求数据

        // The switch button shows only when logged in, with cached user info holding more than one
        // number. With exactly one, it is INVISIBLE and keeps its space. The check runs once here,
        // and onRequestUserInfoSuccess updates only the number text.
        List<Long> cuteNumList = null;
        if (UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo() != null) {
            cuteNumList = UserCache.INSTANCE.getUserInfo().getCuteNumList();
        }
        findViewById(R.id.switch_cute_num).setVisibility((cuteNumList != null && cuteNumList.size() > 1 ? View.VISIBLE : View.INVISIBLE));

        findViewById(R.id.switch_cute_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The popup is created fresh on each click and anchored to the button, but only
                // while the user is logged in.
                if (UserUtils.isAlreadyLogin()) {
                    SwitchCuteNumPopWindow popWindow = new SwitchCuteNumPopWindow(CuteNumBuyActivity.this);
                    popWindow.show(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mMyCuteNumTextView = (TextView) findViewById(R.id.txt_my_cute_num);
        updateMyCuteNum();

        initCuteNumPrivViews();

        // Writes a global static, so the cute-number pay channel stays set after this screen
        // closes unless other code overwrites it.
        SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.CUTE_NUMBER.getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, commandMap).
                build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfoSuccess");
    }

    public void onRequestUserInfoSuccess() {
        updateMyCuteNum();
    }

    private void updateMyCuteNum() {
        // Shows the number only when it is positive and differs from the user id; a value of 0, or
        // one equal to userId, shows the placeholder text instead.
        long myCuteNum = UserUtils.getCuteNum();
        long userId = UserUtils.getUserId();
        mMyCuteNumTextView.setText(myCuteNum > 0 && myCuteNum != userId ? myCuteNum + "" : "暂无");
    }

    @Override
    public void onTabChanged(ScrollableTabGroup group, View target, int toIndex) {
        // The guard, together with the matching one in onPageSelected, keeps the
        // tab-to-pager-to-tab callbacks from repeating needlessly.
        if (mViewPager.getCurrentItem() != toIndex) {
            mViewPager.setCurrentItem(toIndex);
        }
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        if (mScrollableTabGroup.getSelectedTabIndex() != position)
            mScrollableTabGroup.selectTab(position);

        // update, not refresh, runs on selection; the refresh button is the path that calls
        // refresh.
        if (position == PAGE_FOUR_LEN) {
            mFourCuteNumListView.update();
        } else if (position == PAGE_FIVE_LEN) {
            mFiveCuteNumListView.update();
        } else if (position == PAGE_SIX_LEN) {
            mSixCuteNumListView.update();
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initCuteNumPrivViews() {
        String[] cuteNumPrivDescArray = getResources().getStringArray(R.array.cute_num_privilege_desc);
        LinearLayout cuteNumPrivDescLayout = (LinearLayout) findViewById(R.id.id_cute_num_privilege_desc_layout);

        // One row per privilege string; the divider is hidden only on the last row. With three
        // strings, rows 0 and 1 show it and row 2 does not; an empty array adds no rows.
        for (int i = 0; i < cuteNumPrivDescArray.length; i++) {
            // Inflated with a null parent, so addView supplies the row's layout params.
            View vipPrivilegeNoteItem = View.inflate(CuteNumBuyActivity.this, R.layout.layout_mall_vip_note_item, null);
            ((TextView) vipPrivilegeNoteItem.findViewById(R.id.id_mall_vip_note_item_text)).setText(cuteNumPrivDescArray[i]);
            vipPrivilegeNoteItem.findViewById(R.id.id_interval_line).setVisibility(i + 1 != cuteNumPrivDescArray.length ? View.VISIBLE : View.INVISIBLE);
            cuteNumPrivDescLayout.addView(vipPrivilegeNoteItem);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
