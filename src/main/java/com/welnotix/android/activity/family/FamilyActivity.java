/*
 * Shows four swipeable pages of family lists: a rank list, then hot, new and member-count lists.
 * An action-bar tab strip is kept in step with the pager in both directions. Each page gets this
 * activity as its DataProvider, so it can ask which page is selected through getCurPage. On every
 * resume the visible page is updated if it is Updatable. For a logged-in user, resume also
 * rebuilds an action-bar image that either opens the user's family or starts creating one, based
 * on cached family info.
 */
package com.welnotix.android.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.fragment.family.FamilyListFragment;
import com.welnotix.android.fragment.family.FamilyRankListFragment;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.main.ActionBarCustomTabView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
@EnableDragToClose
public class FamilyActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, FamilyListFragment.DataProvider, ScrollableTabGroup.OnTabChangeListener{
    /**
     * ViewPager keeps this many pages on each side of the current one. With four pages the
     * farthest is three away, so every page stays alive while another is shown.
     */
    private final static int OFF_SCREEN_PAGE = 4;

    public NBSTraceUnit _nbs_trace;
    private ViewPager mViewPager;
    private ActionBarCustomTabView mCustomTabView;
    /**
     * Starts as the rank list and is replaced with the selected page in onPageSelected.
     */
    private Fragment mCurrentFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Together with mFamilyName, an id of 0 or an empty name means the user has no family. Both
     * are refreshed in showFamilyActiveView.
     */
    private long mFamilyId;
    private String mFamilyName;
    private FamilyInfoResult mResult;
    /**
     * Passed along as the "applying_family_id" extra when opening the family details screen.
     */
    private String mApplyFamilyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_viewpager);
        setTopMargain(25);
        immersionBar().statusBarColor(R.color.colorWhite).statusBarDarkFont(true).init();
        initActionBar();
        initViews();
        // List order must match the tab array order. The index argument (0 to 3) equals each
        // fragment's page position.
        mCurrentFragment = FamilyRankListFragment.newInstance(0).setDataProvider(this);
        mFragmentList.add(mCurrentFragment);
        mFragmentList.add(FamilyListFragment.newInstance(Enums.FamilyListType.HOT.ordinal(), 1).setDataProvider(this));
        mFragmentList.add(FamilyListFragment.newInstance(Enums.FamilyListType.NEW.ordinal(), 2).setDataProvider(this));
        mFragmentList.add(FamilyListFragment.newInstance(Enums.FamilyListType.MEMBER_COUNT.ordinal(), 3).setDataProvider(this));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initActionBar() {
        mCustomTabView = new ActionBarCustomTabView(this);
        getActionBarController().setCustomActionBarView(mCustomTabView);
        getActionBarController().showCustom();
        getActionBarController().setActionBarHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_second_page_max_height));
        mCustomTabView.setActionBarTitle(getTitle().toString());
        mCustomTabView.updateTabArray(R.array.family_main_page_tab_array);
        mCustomTabView.setOnTabChangeListener(this);
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.content_viewpager);

        String[] titles = getResources().getStringArray(R.array.family_main_page_tab_array);
        // The adapter receives mFragmentList while it is still empty, because onCreate calls
        // initViews before adding the four fragments.
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), titles, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);

    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Uses the pager index directly as a list index. This relies on all four fragments having
        // been added in onCreate.
        Fragment fragment = mFragmentList.get(mViewPager.getCurrentItem());
        if (fragment instanceof Updatable) {
            ((Updatable) fragment).update();
        }
        // When not logged in, no action image is added at all.
        if (UserUtils.isAlreadyLogin()) {
            showFamilyActiveView();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        mCustomTabView.selectTabItem(position);
        // refreshWithoutData reads the pager's current item, which equals position at this point.
        mCurrentFragment = mFragmentList.get(position);
        refreshWithoutData();
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onTabChanged(ScrollableTabGroup tabGroup, View itemPrevView, int position) {
        // This guard prevents a loop. If a swipe's selectTabItem call reports back here, the pager
        // is already on that position and is left alone.
        if (mViewPager.getCurrentItem() != position)
            mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void refreshWithoutData() {
        Fragment fragment = mFragmentList.get(mViewPager.getCurrentItem());

        if (fragment instanceof RefreshDelayWithoutData) {
            ((RefreshDelayWithoutData) fragment).refreshDelayWithoutData();
        }
    }

    @Override
    public int getCurPage() {
        // Returns page 0 before initViews has created the pager.
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }

        return 0;
    }


    private void showFamilyActiveView() {
        // Requests a user-info update, with only the last flag set. The code then reads the family
        // info straight from UserCache.
        RequestUtils.requestUpdateUserInfo(this,false,false,false,
                false,false,true);
       mResult = UserCache.INSTANCE.getFamilyInfo();

        if (mResult != null && mResult.getData() != null) {
            mFamilyId = mResult.getData().getId();
            mFamilyName = mResult.getData().getFamilyName();
        } else {
            mFamilyId = 0;
            mFamilyName = null;
        }

        if (mCustomTabView != null) {
            // Old images are cleared first, so repeated resumes don't stack extra action icons.
            mCustomTabView.removeAllImage();
            // For example, id 12 with a non-empty name shows the enter-family icon, while id 0 or
            // an empty name shows the create-family icon.
            int res =(mFamilyId != 0 && !StringUtils.isEmpty(mFamilyName)) ? R.drawable.icon_enter_family :  R.drawable.icon_create_family;
            mCustomTabView.addImageAction(res).setOnActionClickListener(new OnActionClickListener() {
                @Override
                public void onClick(Action action) {
                    // Login is checked again at click time. A logged-out user is sent to the login
                    // screen instead.
                    if (UserUtils.isAlreadyLogin()) {
                        // Reads the fields at click time, so it follows whatever the most recent
                        // resume loaded.
                        if (mFamilyId != 0 && !StringUtils.isEmpty(mFamilyName)) {
                            Intent intent = new Intent(FamilyActivity.this, FamilyDetailsActivity.class);
                            intent.putExtra("family_id", mFamilyId);
                            intent.putExtra("family_name", mFamilyName);
                            intent.putExtra("applying_family_id", mApplyFamilyId);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(FamilyActivity.this, FamilyCreateActivity.class));
                        }
                    } else {
                        AppUtils.entryLoginActivity(FamilyActivity.this);
                    }
                }
            });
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
