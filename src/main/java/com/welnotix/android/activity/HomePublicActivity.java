/*
 * Hosts one of several room-list, ranking, nearby or banner-list fragments in a single content
 * container, choosing which from the integer extra under INTENT_ID. onCreate builds that fragment
 * and sets up the action bar for it. onResume marks the fragment visible, refreshes it if it is
 * Updatable and still visible, and sets a shared analytics video channel. getScreenUrl maps the
 * same ID to a page code. The chosen ID and, for topic lists, the label ID are kept in fields so
 * later callbacks can branch on them again. Lifecycle and touch callbacks also report to the NBS
 * instrumentation agent.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.BannerType;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.fragment.main.LBSCategoryRoomListFragment;
import com.welnotix.android.fragment.main.RankPageFragment;
import com.welnotix.android.fragment.main.RoomListFragment;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.banner.BannerListFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.Arrays;

@NBSInstrumented
@EnableDragToClose
public class HomePublicActivity extends ActionBarActivity {
    /**
     * Intent extra key for one of the ID constants below; any value without a branch in onCreate,
     * including the default 0, leaves the container with no fragment.
     */
    public static final String INTENT_ID = "intent_id";
    public static final int INTENT_MOBILE_ID = 1;//手机星
    public static final int INTENT_RANK_ID = 2;//人气榜
    public static final int INTENT_LBS_ID = 4;//附近
    public static final int SINTENT_BANNER_MSG = 5;//活动福利

    public static final int INTENT_JUST_STARTED = 6;//新开播房间列表，不是新人新星列表
    public static final int INTENT_NEW_STAR = 7;//新人新星榜
    public static final int INTENT_TREND = 8;//话题标签房间列表
    public static final int HOT_ACTIVITYS = 9;//热门活动


    /**
     * Extras read only for INTENT_TREND: the label ID as a long (default 0) and the action-bar
     * title.
     */
    public static final String INTENT_TREND_ID = "trend_id";
    public static final String INTENT_TREND_TITLE = "trend_title";
    public NBSTraceUnit _nbs_trace;
    /**
     * Read once in onCreate; onResume and getScreenUrl branch on it again later.
     */
    private int intentID;
    private String mTitle = "";
    /**
     * Label ID for INTENT_TREND; it stays 0 for other screens and is appended to the trend page
     * code in getScreenUrl.
     */
    private long mId = 0;
    /**
     * Fragment placed in the container; null when no branch matched, which both onCreate and
     * onResume check before using it.
     */
    private Fragment mCurFragment;

    /**
     * Extras read only for INTENT_LBS_ID: the city name and whether the category variant of the
     * nearby list is shown.
     */
    public static final String INTENT_CITY = "intent_city";
    public static final String CATEGORY_TYPE = "category_type";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        //作为fragment占位的布局，下面用mCurFragment替换R.id.id_currency_content
        setContentView(R.layout.activity_currency);
        final Intent intent = getIntent();
        // A missing extra yields 0, which matches none of the branches below.
        this.intentID = intent.getIntExtra(HomePublicActivity.INTENT_ID, 0);
        if (intentID == INTENT_MOBILE_ID) {//手机新星
            hideActionBar();
            RoomListFragment roomList = RoomListFragment.Companion.newInstance();
            roomList.setRoomType(RoomListType.MOBILE_STAR);
            roomList.setPageId("A017t01");
            mCurFragment = roomList;

        } else if (intentID == INTENT_RANK_ID) {//人气榜
            hideActionBar();
            getActionBarController().setTitle("星河TV");
            getActionBarController().getActionBarBottomDivide().setVisibility(View.GONE);
            getActionBarController().setBackgroundResource(R.color.white);
            mCurFragment = RankPageFragment.newInstance();
        } else if (intentID == INTENT_LBS_ID) {//附近的房间
            String currentCity = intent.getStringExtra(INTENT_CITY);
            boolean isCategoryType = intent.getBooleanExtra(CATEGORY_TYPE, false);
            hideActionBar();
            // Category mode passes an empty city string; otherwise the city extra is passed as is,
            // which is null if the caller did not supply it.
            if (isCategoryType) {
                mCurFragment = LBSCategoryRoomListFragment.Companion.newInstance(true, "");
            } else {
                mCurFragment = LBSCategoryRoomListFragment.Companion.newInstance(false, currentCity);
            }
        } else if (intentID == SINTENT_BANNER_MSG) {
            getActionBarController().setTitle("活动福利");
            mCurFragment = BannerListFragment.newInstance(BannerType.MESSAGE);

        } else if (intentID == INTENT_JUST_STARTED) {//新开播
            hideActionBar();
            RoomListFragment roomList = RoomListFragment.Companion.newInstance();
            roomList.setRoomType(RoomListType.LATEST);
            roomList.setPageId("A015t01");
            mCurFragment = roomList;
        } else if (intentID == INTENT_NEW_STAR) {//新人新星
            hideActionBar();
            RoomListFragment roomList = RoomListFragment.Companion.newInstance();
            roomList.setRoomType(RoomListType.NEW_STAR_RECOMMEND);
            roomList.setPageId("A016t01");
            mCurFragment = roomList;
        } else if (intentID == INTENT_TREND) {//话题标签
            // The title is null if the extra is absent and is passed to the action bar unchanged.
            mTitle = intent.getStringExtra(INTENT_TREND_TITLE);
            getActionBarController().setTitle(mTitle);
            getActionBarController().setBackImage(getResources().getString(R.string.icon_font_close_new));
            getActionBarController().setBackImageSize(8 + 6);
            RoomListFragment roomList = RoomListFragment.Companion.newInstance();
            roomList.setRoomType(RoomListType.TREND_LABLE);
            // mId must be assigned before getScreenUrl is called for the page ID, because the
            // trend page code is built from it; for example, label 42 gives the page ID "A50142".
            mId = intent.getLongExtra(INTENT_TREND_ID, 0);
            roomList.setLableId(mId);
            roomList.setPageId(getScreenUrl());
            mCurFragment = roomList;
        } else if (intentID == HOT_ACTIVITYS) {//热门活动
            getActionBarController().setTitle("热门活动");
            mCurFragment = BannerListFragment.newInstance(BannerType.HOT_ACTIVITYS);
        }

        // replace leaves this fragment as the only one in the container; the transaction is
        // skipped when no branch matched.
        if (mCurFragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.id_currency_content, mCurFragment).commit();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The fragment is marked visible on every resume, and an Updatable fragment that is
        // currently visible is asked to refresh each time the activity comes back.
        if (mCurFragment != null)
            mCurFragment.setUserVisibleHint(true);
        if (mCurFragment instanceof Updatable && mCurFragment.isVisible())
            ((Updatable) mCurFragment).update();

        // Sets the static SensorsConfig channel shared across the app; the rank, banner, trend and
        // hot-activity screens leave whatever value it already had.
        if (intentID == INTENT_MOBILE_ID) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MORE_MOBILE_STAR_HOT.getValue();
        } else if (intentID == INTENT_RANK_ID) {
            //人气榜不设置频道
        } else if (intentID == INTENT_JUST_STARTED) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.JUST_LIVE.getValue();
        } else if (intentID == INTENT_NEW_STAR) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEW_STAR.getValue();
        } else if (intentID == INTENT_LBS_ID) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEARBY.getValue();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public String getScreenUrl() {
        // Page code for analytics. Trend screens append the label ID, so mId 7 gives "A5017".
        // Screens with no code fall back to the class's simple name, here "HomePublicActivity".
        if (intentID == INTENT_JUST_STARTED) {
            return "A015";
        } else if (intentID == INTENT_NEW_STAR) {
            return "A016";
        } else if (intentID == INTENT_MOBILE_ID) {
            return "A017";
        } else if (intentID == INTENT_LBS_ID) {
            return "A018";
        } else if (intentID == INTENT_TREND) {
            return "A501" + mId;
        } else {
            return getClass().getSimpleName();
        }
    }

    /**
     * 请求权限回调方法
     *
     * @param requestCode  请求代码
     * @param permissions  权限组
     * @param grantResults 允许结果组
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判定它的请求代码
        if (requestCode == 3) {
            // Only request code 3 is handled; other codes are ignored. The helper checks the
            // location permission set and calls back. When the permission is granted, a LOCATION
            // command runs through the CommandCenter with an empty Class array as its single
            // argument. When it is refused, a toast names the missing permissions. When it is
            // refused with "don't ask again", a dialog leading to the app settings is shown as
            // well.
            PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.LOCATION_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    CommandCenter.instance().exeCommand(new Command(CommandID.LOCATION, new Object[]{new Class[0]}));

                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    PermissionUtils.showToAppSettingDialog(HomePublicActivity.this);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is reported to the agent before normal dispatch, and the dispatch result is
        // returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        boolean result = super.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart and start wrap the super call with the agent's begin/end hooks, while start and
        // stop also report the class name to the agent's application state monitor.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
