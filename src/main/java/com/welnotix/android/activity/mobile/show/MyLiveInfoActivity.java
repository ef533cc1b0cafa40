/*
 * Shows the signed-in user's profile screen: a header with nickname, id, wealth-level progress,
 * VIP and coin balance; a list of favorited stars; and a swipeable strip of randomly picked hot
 * rooms. Data arrives through the command center. onCreate forces a favorite-list request and each
 * resume requests user info, and the reflective route in onLoadCommandMap turns the matching
 * success commands into setHeaderData or a RefreshDataAsyncTask run. That task rebuilds mStarsList
 * in the background, then on the UI thread decides whether to request hot rooms. Hot rooms go to a
 * background HandlerThread that drops favorited and current rooms and picks a few at random, then
 * back to a UI handler that builds the pager pages. Clicks open other screens, refresh the
 * recommendations or enter a live room.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.mobile.room.view.DigitalProgressBar;
import com.welnotix.android.activity.user.account.AccountSettingsActivity;
import com.welnotix.android.activity.user.account.ModifyNicknameActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.Utils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.MyFavListAdapter;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Drag-to-close is enabled by the annotation. Implementing View.OnClickListener lets every header
 * button share the single onClick dispatch below, which matches views by identity or by id.
 */
@NBSInstrumented
@EnableDragToClose()
public class MyLiveInfoActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private LinearLayout mLayoutRightEdit;
    /**
     * 收藏的明星列表
     */
    private List<FavStarInfo> mStarsList = new ArrayList<FavStarInfo>();
    /**
     * Rooms currently shown in the recommendation pager. mUIHandler replaces this list with each
     * new pick; showRecommendView reads it to build pages, and a click on a recommended room hands
     * it to LiveUtils as scroll data.
     */
    private List<RoomListResult.Data> mRecommendRoomList = new ArrayList<RoomListResult.Data>();
    private ListView mListView = null;
    private MyFavListAdapter mAdapter;

    /**
     * Keeps the latest refresh task so a running one can be cancelled before a new one starts, and
     * again in onDestroy.
     */
    private RefreshDataAsyncTask mRefreshDataAsyncTask;

    /**
     * True from requestFavStarList until the next favorite-list success or failure callback, so
     * list successes started elsewhere do not trigger a refresh from here.
     */
    private boolean mManualRefresh;

    /**
     * Bound by ButterKnife.bind in onCreate. Its background switches between main_bg and white
     * depending on whether any favorites exist.
     */
    @BindView(R.id.lLayout_main)
    LinearLayout mRootView;
    /**
     * Scrolled back to the top after every refresh.
     */
    @BindView(R.id.id_content_sv)
    NestedScrollView mScrollView;

    private RelativeLayout my_setting;
    private RelativeLayout my_center;
    private ImageView left_arrow_img;
    private RelativeLayout mHeadTitle;
    private ImageView ivMyInfoBg;
    private ImageView mUserHeadImage;
    private TextView mUserNameTextView;
    private TextView mUserIdTextView;
    private TextView mUserLevelTextView;
    private TextView mUserCoinTextView;
    private ImageView vipIconImage, mLiangImage;
    private ViewPager mViewPager;
    private RelativeLayout mRecommendLayout;
    private RelativeLayout mViewPagerLayout;
    private RelativeLayout info_layout;
    private TextView mWealthLevelIvTwo, mLevelDetailTxt;
    private DigitalProgressBar mProgressBar;


    /**
     * The background thread and both handlers are created lazily on the first recommendation
     * result and reused afterwards. mChildHandler runs on mHandleThread; mUIHandler runs on the
     * looper of the thread that created it.
     */
    private HandlerThread mHandleThread;
    private Handler mUIHandler;
    private Handler mChildHandler;
    /**
     * Pages for the recommendation pager, cleared and refilled on each showRecommendView call.
     */
    private ArrayList<View> pageViews;
    //最热的Top条件
    private int TOP_HOT_STAR = 50;
    /**
     * Number of rooms the random pick asks for. It is also the margin added to the favorites count
     * when deciding whether enough hot rooms exist.
     */
    private int TOP_HOT_STAR_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it as the last
        // step, so the measured span covers the whole creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_live_info);
        // The immersion bar uses viewStatusBar as the status-bar spacer. ButterKnife then binds
        // mRootView and mScrollView, which needs the content view set just above.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.viewStatusBar)).init();
        ButterKnife.bind(this);

        mListView = (ListView) findViewById(R.id.tag_star_list_view);
        // Dividers are removed so list rows sit flush.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        ivMyInfoBg = (ImageView) findViewById(R.id.ivMyInfoBg);
        mLayoutRightEdit = (LinearLayout) findViewById(R.id.layout_RightEdit);
        mAdapter = new MyFavListAdapter(this);

        // setHeaderView must run before any data arrives, because setHeaderData and the
        // recommendation code use the views it looks up.
        setHeaderView();
        mListView.setAdapter(mAdapter);

        // Forces a favorite-list fetch. Its success callback starts the first
        // RefreshDataAsyncTask, which fills the list and may then trigger recommendations.
        requestFavStarList();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Only looks up header and recommendation views and registers this activity as their click
     * listener. The values are filled in later by setHeaderData.
     */
    private void setHeaderView() {
        //用户部分数据
        mUserHeadImage = (ImageView) findViewById(R.id.id_userinfo_portrait);
        mUserNameTextView = (TextView) findViewById(R.id.id_userinfo_nickname);
        mUserIdTextView = (TextView) findViewById(R.id.txt_num_view);
        mUserLevelTextView = (TextView) findViewById(R.id.id_wealth_level_iv);
        mUserCoinTextView = (TextView) findViewById(R.id.id_my_assets_coin_tv);
        vipIconImage = (ImageView) findViewById(R.id.id_member_center_vip_img);
        mLiangImage = (ImageView) findViewById(R.id.id_liang_img);
        mWealthLevelIvTwo = findViewById(R.id.id_wealth_level_icon2);
        mLevelDetailTxt = findViewById(R.id.txt_wealth_level_detail);
        mProgressBar = findViewById(R.id.progress_line_root);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mRecommendLayout = (RelativeLayout) findViewById(R.id.recommend_layout);
        mViewPagerLayout = (RelativeLayout) findViewById(R.id.view_pager_layout);
        mHeadTitle = (RelativeLayout) findViewById(R.id.A088b001);
        left_arrow_img = (ImageView) findViewById(R.id.left_arrow_img);
        my_center = (RelativeLayout) findViewById(R.id.my_center);
        my_setting = (RelativeLayout) findViewById(R.id.my_setting);
        info_layout = findViewById(R.id.info_layout);


        // Both the title area and the back arrow finish the activity in onClick.
        mHeadTitle.setOnClickListener(this);
        left_arrow_img.setOnClickListener(this);
        my_center.setOnClickListener(this);
        my_setting.setOnClickListener(this);
        findViewById(R.id.A088b004).setOnClickListener(this);
        findViewById(R.id.modify_name).setOnClickListener(this);

        // The close button and the change button both lead to a fresh recommendation request in
        // onClick.
        findViewById(R.id.close_recommend).setOnClickListener(this);
        findViewById(R.id.imChange).setOnClickListener(this);

    }


    /**
     * Fills the header from the cached UserInfo. When not logged in it does nothing, leaving
     * whatever the views showed before.
     */
    private void setHeaderData() {
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();

            mUserNameTextView.setText(userInfo.getNickName());
            ImageUtils.requestImage(mUserHeadImage, userInfo.getPicUrl(), DisplayUtils.dp2px(66), DisplayUtils.dp2px(66),
                    R.drawable.default_user_bg);
            mUserIdTextView.setText(String.format("%s：%d", getString(R.string.meme_id), userInfo.getId()));

            // A null finance counts as zero spending and zero coins, so such an account shows the
            // level for 0 spent and a balance of 0.
            Finance finance = userInfo.getFinance();
            //等级数据
            LevelUtils.UserLevelInfo userLevelInfo = LevelUtils.getUserLevelInfo(finance != null ? finance.getCoinSpendTotal() : 0);
            long starLevel = userLevelInfo.getDigitalLevel();
            // The first icon shows the current level. The second shows the next digital level
            // (starLevel + 1) with the level from LevelUtils.getNextLevel; for example, digital
            // level 5 gives the target icon for 6.
            LevelSpanUtils.setUserLevelIcon(this, mUserLevelTextView, (int) userLevelInfo.getLevel(), (int) starLevel);
            LevelSpanUtils.setUserLevelIcon(this, mWealthLevelIvTwo, (int) LevelUtils.getNextLevel(starLevel + 1),
                    (int) (starLevel + 1));
            long cur = userLevelInfo.getDigitalCurLevelExtraNum();
            long grade = userLevelInfo.getDigitalUpgradeNeedAllNum();
            // The bar maximum is the total needed for the next upgrade, and its progress is the
            // amount already gained inside the current level.
            mProgressBar.setMaxData(userLevelInfo.getDigitalUpgradeNeedAllNum());
            mProgressBar.updateProgress(userLevelInfo.getDigitalCurLevelExtraNum());
            //vip数据
            if (userInfo.getVipType() == VipType.NONE) {
                vipIconImage.setVisibility(View.GONE);
            } else {
                vipIconImage.setImageResource(R.drawable.sv_vip_gifspan);
                vipIconImage.setVisibility(View.VISIBLE);
            }

            // The special-number badge appears only when a cute number exists (greater than zero)
            // and differs from the plain user id.
            if (UserUtils.getCuteNum() > 0 && UserUtils.getCuteNum() != UserUtils.getUserId()) {
                mLiangImage.setImageResource(R.drawable.img_cute_num);
                mLiangImage.setVisibility(View.VISIBLE);
            } else {
                mLiangImage.setVisibility(View.GONE);
            }
            long coin = finance != null ? finance.getCoinCount() : 0;

            StringBuilder coinText = new StringBuilder();
            // Balances above 9,999,999 are capped in the text. A balance of 12,345,678 shows the
            // formatted 9999999 followed by a plus sign, while 500 shows just the formatted 500.
            if (coin > 9999999) {
                coinText.append(StringUtils.formatNumber(9999999));
                coinText.append("+");
            } else {
                coinText.append(StringUtils.formatNumber(coin));
            }

            mUserCoinTextView.setText(coinText.toString());
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        // Requests fresh user info on every resume. The success command routes to
        // onUpdateUserInfoFinish, which redraws the header, so changes made in screens opened from
        // here appear on return.
        updateUserInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The title area and the pager area are always shown or hidden together.
     */
    private void setRecommendViewVisible(boolean isShowRecommend) {
        mRecommendLayout.setVisibility(isShowRecommend ? View.VISIBLE : View.GONE);
        mViewPagerLayout.setVisibility(isShowRecommend ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests the hot-room list, passing TOP_HOT_STAR (50), and uses the returned count to decide
     * whether the recommendation strip is shown.
     */
    private void requestRecommendList() {
        PublicAPI.getHotRoomList(0, 0, 0, TOP_HOT_STAR).execute(new RequestCallback<RoomItemListResult>() {
            @Override
            public void onRequestSuccess(final RoomItemListResult result) {
                if ((result != null) && (result.getDataList() != null) && !result.getDataList().isEmpty()) {
                    // The strip hides when the list is short and too few rooms remain beyond the
                    // favorites. With 20 rooms and 18 favorites, 20 < 50 and 18 + 3 = 21 > 20, so
                    // it hides. With 10 favorites, 13 is not above 20, so it shows. A list of 50
                    // or more always shows.
                    if (result.getDataList().size() < (MyLiveInfoActivity.this.TOP_HOT_STAR) && (getFavStarOnLiveSize()
                            + MyLiveInfoActivity.this.TOP_HOT_STAR_COUNT) > result.getDataList().size()) {
                        setRecommendViewVisible(false);
                    } else {
                        setRecommendViewVisible(true);
                        prepareRecommendStarList(result);
                    }
                } else {
                    setRecommendViewVisible(false);
                }
            }

            @Override
            public void onRequestFailure(final RoomItemListResult result) {
                // A failed request hides the strip.
                setRecommendViewVisible(false);
            }
        });
    }

    /**
     * Sends the hot-room result to a background thread for filtering and random picking. The
     * thread and handlers are created once here and reused on later calls.
     */
    private void prepareRecommendStarList(final RoomItemListResult mTopHotStarResultData) {
        if (mHandleThread == null) {
            mHandleThread = new HandlerThread("MyLiveInfoActivity-handler_thread");
            mHandleThread.start();
        }

        if (mUIHandler == null) {
            // Created with the no-argument constructor, so it uses the looper of the calling
            // thread. It runs showRecommendView there unless the activity is finishing.
            this.mUIHandler = new Handler() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void handleMessage(Message msg) {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    if (!MyLiveInfoActivity.this.isFinishing()) {
                        // The picked list replaces mRecommendRoomList rather than being merged, so
                        // the pager only shows the latest pick.
                        mRecommendRoomList = (List<RoomListResult.Data>) msg.obj;
                        showRecommendView();
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            };
        }

        if (mChildHandler == null) {
            // Runs on mHandleThread, keeping the filtering and the random pick off the thread that
            // received the request callback.
            mChildHandler = new Handler(mHandleThread.getLooper()) {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void handleMessage(Message msg) {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    super.handleMessage(msg);
                    final List<RoomListResult.Data> tempList = new ArrayList<RoomListResult.Data>();
                    final List<RoomListResult.Data> pickedList = new ArrayList<RoomListResult.Data>();
                    final RoomItemListResult resultData = (RoomItemListResult) msg.obj;
                    for (final RoomListResult.Data roomItem : resultData.getDataList()) {
                        // Drops rooms whose id matches a favorite's room id, and the room
                        // currently held in LiveCommonData.
                        if (!recommendIsInFav(roomItem) && (roomItem.getId() != LiveCommonData.getRoomId())) {
                            tempList.add(roomItem);
                        }
                    }
                    // Even with nothing left, an empty list is still sent, so the UI side reaches
                    // the hidden branch of showRecommendView. This early return has to close the
                    // tracing span itself.
                    if (tempList.isEmpty()) {
                        mUIHandler.sendMessage(mUIHandler.obtainMessage(1, pickedList));
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                        return;
                    }
                    HashSet<Integer> mIntegerSet = new HashSet<Integer>();
                    // Utils.getRandomSet fills mIntegerSet with indexes between the bounds 0 and
                    // tempList.size(), with TOP_HOT_STAR_COUNT as its count. The HashSet keeps
                    // them unique, and its iteration order, not the draw order, sets the page
                    // order.
                    Utils.getRandomSet(0, tempList.size(), TOP_HOT_STAR_COUNT, mIntegerSet);
                    for (Integer index : mIntegerSet) {
                        final RoomListResult.Data roomItem = tempList.get(index);
                        pickedList.add(roomItem);
                    }

                    // A fresh Message with what = 1 carries the picked rooms; mUIHandler does not
                    // check what.
                    final Message message = new Message();
                    message.what = 1;
                    message.obj = pickedList;
                    mUIHandler.sendMessage(message);
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            };
        }

        // The message carries this call's room list; the child handler filters it and hands the
        // picked rooms to mUIHandler, which sets mRecommendRoomList.
        mChildHandler.sendMessage(mChildHandler.obtainMessage(1, mTopHotStarResultData));
    }

    /**
     * Turns each picked room into a FavStarInfo so the shared card builder can render it, then
     * sizes and fills the pager. A null or empty list hides the strip instead.
     */
    private void showRecommendView() {
        if ((mRecommendRoomList != null) && !mRecommendRoomList.isEmpty()) {
            if (pageViews == null) {
                pageViews = new ArrayList<>();
            }
            pageViews.clear();
            for (int i = 0; i < mRecommendRoomList.size(); i++) {
                final RoomListResult.Data roomListData = mRecommendRoomList.get(i);
                final FavStarInfo temp = new FavStarInfo();
                temp.setIsLive(roomListData.getIsLive());
                temp.setRoomId(roomListData.getId());
                // The room id is also used as the star id here.
                temp.setStarId(roomListData.getId());
                Finance finance;
                // A room without a finance object gets one holding just its benefit total, so the
                // star level in buildOneRecommendItemView has data to work from.
                if (roomListData.getFinance() == null) {
                    finance = new Finance();
                    finance.setBenefitTotal(roomListData.getBenefit_total());
                } else {
                    finance = roomListData.getFinance();
                }
                temp.setFinance(finance);
                temp.setVisitorCount(roomListData.getFakeVisitorCount());
                temp.setNickName(roomListData.getNickName());
                // Falls back to the app cover URL when the room has no portrait URL.
                temp.setUserPicUrl(
                        TextUtils.isEmpty(roomListData.getPicUrl()) ? roomListData.getAppCoverUrl() : roomListData.getPicUrl());
                temp.setTimestamp(roomListData.getTimestamp());
                pageViews.add(buildOneRecommendItemView(temp, i));
            }

            // Touches anywhere on the surrounding layout are forwarded to the pager, so the areas
            // beside the narrower pager can also be swiped.
            mViewPagerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mViewPager.dispatchTouchEvent(event);
                }
            });
            RelativeLayout.LayoutParams pageLayoutParams =
                    (RelativeLayout.LayoutParams) mViewPagerLayout.getLayoutParams();
            // The container is 42dp wider than the screen, while the pager takes 4/5 of the screen
            // width. On a 1080px screen the pager is 864px wide and the container is 1080px plus
            // 42dp.
            pageLayoutParams.width = DisplayUtils.widthPixels + DisplayUtils.dp2px(42);
            pageLayoutParams.height = DisplayUtils.dp2px(78);
            mViewPagerLayout.setLayoutParams(pageLayoutParams);

            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            pagerParams.width = DisplayUtils.widthPixels * 4 / 5;
            pagerParams.height = DisplayUtils.dp2px(78);
            mViewPager.setLayoutParams(pagerParams);
            final ViewPagerAdapter<View> adapter = new ViewPagerAdapter<>(pageViews);
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one created.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setPageMargin(DisplayUtils.dp2px(0));
            mViewPager.setCurrentItem(0);
        } else {
            setRecommendViewVisible(false);
        }
    }

    /**
     * Inflates one recommendation card. index is the page position and is used only in the
     * analytics click code.
     */
    private View buildOneRecommendItemView(final FavStarInfo temp, final int index) {
        View contentView = getLayoutInflater().inflate(R.layout.layout_my_recommend_list_item, null);
        ImageView userImageView = (ImageView) contentView.findViewById(R.id.userImageView);
        ImageUtils.requestImage(userImageView, temp.getUserPicUrl(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72),
                R.drawable.default_star_img);
        TextView userNameTextView = (TextView) contentView.findViewById(R.id.userNameTextView);
        userNameTextView.setText(temp.getNickName());

        TextView userTime = (TextView) contentView.findViewById(R.id.star_timestamp);

        // A star that is neither live nor showing gets the timestamp description from
        // FollowedStarUtils and no live badge. Otherwise the badge is shown with the formatted
        // visitor count followed by a viewer suffix.
        if (!temp.isLive() && !temp.isShowing()) {
            userTime.setText(FollowedStarUtils.getStarTimestampDsc(temp.isLive(), temp.getTimestamp()));
            (contentView.findViewById(R.id.start_note_layout)).setVisibility(View.GONE);
        } else {
            (contentView.findViewById(R.id.start_note_layout)).setVisibility(View.VISIBLE);
            userTime.setText(StringUtils.formatNumber(temp.getVisitorCount()) + "人正在观看");
        }
        // The level uses the finance set in showRecommendView, which is never null for cards built
        // there.
        long starLevel = LevelUtils.getStarLevelInfo(temp.getFinance()).getLevel();
        TextView mLevelTextView = (TextView) contentView.findViewById(R.id.id_wealth_level_iv);
        Context context = this;
        LevelSpanUtils.INSTANCE
                .setStarLevelIcon(context, mLevelTextView, (int) starLevel, DisplayUtils.dp2px(15), 10, false, "");
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every exit path calls trackViewOnClick and onClickEventExit before returning,
                // keeping the instrumentation enter and exit calls paired.
                NBSActionInstrumentation.onClickEventEnter(v);
                // While LiveCommonData reports a live state, the click is ignored with no message.
                if (LiveCommonData.getLiveState()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (LiveCommonData.isOnLiveSelf()) {
                    PromptUtils.showToast("当前正在连麦，不能进行此操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Clicking the room already held in LiveCommonData, while a BroadCastRoomActivity
                // is in the activity history, only shows a toast.
                if ((temp.getRoomId() == LiveCommonData.getRoomId()) && ActivityManager.instance()
                        .isActivityInHistory(BroadCastRoomActivity.class)) {
                    PromptUtils.showToast("您已在该直播间...");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Sets the video channel so analytics attribute the entered room to this
                // recommendation source.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MY_LIVE_RECOMMEND.getValue();
                StarRoomInfo starRoomInfo = new StarRoomInfo(temp.isLive(), temp.getRoomId(), temp.getStarId(),
                        temp.getUserPicUrl(), temp.getRoomPicUrl(), temp.getNickName(), 0, 0, "", temp.getVisitorCount(),
                        (int) LevelUtils.getStarLevelInfo(temp.getFinance() != null ? temp.getFinance().getBenefitTotal() : 0)
                                .getLevel(), temp.getFollowers(), 0, temp.getLiveType(), temp.getFinance());
                // The room currently in LiveCommonData and its picture are stored as preview data
                // on the new StarRoomInfo.
                starRoomInfo.setPreviewId(LiveCommonData.getRoomId());
                starRoomInfo.setPreviewHead(LiveCommonData.getAppPicUrl());
                // The recommended rooms become the scroll data for the room screen.
                // ISSUE_RESET_SCROLL_DATA is then announced before the room or zone is opened.
                LiveUtils.setScroolDataOutSide(temp.isLive(), temp.getRoomId(), mRecommendRoomList,"");
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESET_SCROLL_DATA);
                ShowUtils.autoEnterLiveOrZone(MyLiveInfoActivity.this, starRoomInfo);

                // The page index is appended to a fixed prefix; index 2 gives A088b008l002.
                String  code = "A088b008l00"+index;
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, code, starRoomInfo.getStarId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return contentView;
    }

    /**
     * Compares the room's id with each favorite's room id. A null or empty favorites list matches
     * nothing.
     */
    private boolean recommendIsInFav(final RoomListResult.Data data) {
        if ((mStarsList == null) || mStarsList.isEmpty()) {
            return false;
        }
        for (final FavStarInfo fav : mStarsList) {
            if (data.getId() == fav.getRoomId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result arrives through the REQUEST_USER_INFO_SUCCESS route, not as a return value.
     */
    private void updateUserInfo() {
        final Command command = new Command(CommandID.REQUEST_USER_INFO);
        CommandCenter.instance().exeCommand(command);
    }

    private void requestFavStarList() {
        // The flag is set before the forced request is sent, so the success route knows to start a
        // refresh.
        mManualRefresh = true;
        Command command = new Command(CommandID.REQUEST_FAV_STAR_LIST_FORCE);
        CommandCenter.instance().exeCommand(command);
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> route) throws NoSuchMethodException {
        CommandMapBuilder.from(this, route).build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
                .build(CommandID.REQUEST_FAV_STAR_LIST_FAIL, "onRequestFavStarListFailed")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess").build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish");
    }

    public void onUploadUserInfoFinished(final CommonResult commonResult) {
        // Refreshes user info when the upload succeeded or ended with ERROR_GENERAL and the result
        // type is the Integer 1. A result type that is not an Integer fails the cast.
        if ((commonResult.getResultCode() == ResultCode.SUCCESS) || (commonResult.getResultCode() == ResultCode.ERROR_GENERAL)) {
            if ((Integer) commonResult.getResultType() == 1) {
                updateUserInfo();
            }
        }
    }


    public void onLoginFinish(final CommonResult commonResult) {
        // After a successful login, both the favorites and the header are reloaded.
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            requestFavStarList();
            updateUserInfo();
        }
    }

    public void onUpdateUserInfoFinish() {
        setHeaderData();
    }

    public void onRequestFavStarListSuccess() {
        // Only a success that follows this activity's own forced request starts a refresh; the
        // flag is then cleared.
        if (mManualRefresh) {
            startRefreshDataAsyncTask();
            mManualRefresh = false;
        }
    }

    public void onRequestFavStarListFailed() {
        //返回数据失败
        if (mManualRefresh) {
            mManualRefresh = false;
        }
    }

    /**
     * Adding or removing a favorite starts a refresh regardless of mManualRefresh.
     */
    public void onDelFavStarSuccess(Long starId) {
        startRefreshDataAsyncTask();
    }

    public void onAddFavStarSuccess(Long starId) {
        startRefreshDataAsyncTask();
    }

    /**
     * A running task is cancelled before the new one starts. A cancelled AsyncTask skips
     * onPostExecute, so it does not update the screen.
     */
    private void startRefreshDataAsyncTask() {
        if ((mRefreshDataAsyncTask != null) && (mRefreshDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mRefreshDataAsyncTask.cancel(true);
        }
        mRefreshDataAsyncTask = new RefreshDataAsyncTask();
        mRefreshDataAsyncTask.execute();
    }

    @NBSInstrumented
    private class RefreshDataAsyncTask extends AsyncTask<Void, Integer, Integer> {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        protected Integer doInBackground(Void... params) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            // refreshData replaces mStarsList and the adapter's room list off the UI thread; the
            // list adapter is only told to redraw in onPostExecute.
            refreshData();

            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Recommendations are requested only when LiveUtils allows them and there are fewer
            // than 20 favorites. For example, 25 favorites hide the strip without a request.
            if (LiveUtils.needShowRecommendInfo() && getFavStarOnLiveSize() < 20) {
                setRecommendViewVisible(true);
                requestRecommendList();
            } else {
                setRecommendViewVisible(false);
            }
            if ((mStarsList != null) && !mStarsList.isEmpty()) {
                mRootView.setBackgroundColor(getResources().getColor(R.color.main_bg));
            } else {
                mRootView.setBackgroundColor(Color.WHITE);
            }

            mAdapter.setResult(mStarsList);
            mAdapter.notifyDataSetChanged();
            mScrollView.scrollTo(0, 0);
        }
    }


    /**
     * Returns the number of entries in mStarsList, live or not, and 0 when the list is null.
     */
    private int getFavStarOnLiveSize() {
        int size = 0;
        if (mStarsList == null) {
            return size;
        }
        size = mStarsList.size();
        return size;
    }


    private void refreshData() {
        // Converts each favorite from LiveUtils into a RoomListResult.Data item for the adapter's
        // room list. The FavStarInfo list itself becomes mStarsList after the adapter is updated.
        List<FavStarInfo> list = LiveUtils.getFavedRoomList(false, 3);
        final ArrayList<RoomListResult.Data> mOnLiveStarList = new ArrayList<RoomListResult.Data>();
        if (list.size() > 0) {
            for (FavStarInfo favStarItem : list) {
                RoomListResult.Data item = new RoomListResult.Data();
                item.setIsLive(favStarItem.isLive());
                item.setStarId(favStarItem.getStarId());
                item.setRoomId(favStarItem.getRoomId());
                item.setPicUrl(favStarItem.getUserPicUrl());
                item.setNickName(favStarItem.getNickName());
                item.setCoverUrl(favStarItem.getRoomPicUrl());
                item.setmVtype(favStarItem.getVtype());
                mOnLiveStarList.add(item);
            }
        }
        mAdapter.setRoomList(mOnLiveStarList);
        mStarsList = list;
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Header views are matched by identity and the other buttons by id.
        if (view == mHeadTitle || view == left_arrow_img) {
            this.finish();
        } else if (view == my_center) {
            myCenter();
        } else if (view == my_setting) {
            mySetting();
        } else if (view.getId() == R.id.A088b004) {
            // Recharge requires a login; without one, the login screen opens instead.
            if (UserUtils.isAlreadyLogin()) {
                AppUtils.entryRechargeActivity(this);
            } else {
                AppUtils.entryLoginActivity(this);
            }
        } else if (view.getId() == R.id.modify_name) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A088b006");
            Intent intent = new Intent(this, ModifyNicknameActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.close_recommend || view.getId() == R.id.imChange) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A088b007");
            requestRecommendList();
            LiveUtils.saveClickRecommendInfo();
        }
        // Every branch falls through to these calls, so the tracking exit always pairs with the
        // enter call above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Logs the click code and opens the room settings screen, with no login check here.
     */
    public void mySetting() {
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A088b003");
        Intent intent = new Intent(this, MyRoomSettingActivity.class);
        startActivity(intent);
    }


    /**
     * Blocked with a long toast while LiveCommonData reports the user on live. The click code is
     * logged only when the screen actually opens.
     */
    public void myCenter() {
        if (LiveCommonData.isOnLiveSelf()) {
            PromptUtils.showLongToast("当前正在连麦，不能进行此操作");
            return;
        }
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A088b002");
        Intent intent = new Intent(this, AccountSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Cancels a running refresh, empties the lists and page views, stops the background thread and
     * drops messages still queued on both handlers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((mRefreshDataAsyncTask != null) && (mRefreshDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mRefreshDataAsyncTask.cancel(true);
        }
        //清空集合中的数据
        if ((mStarsList != null)) {
            mStarsList.clear();
        }
        if ((mRecommendRoomList != null)) {
            mRecommendRoomList.clear();
        }
        if ((pageViews != null)) {
            pageViews.clear();
        }
        if (mHandleThread != null) {
            mHandleThread.quit();
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mChildHandler != null) {
            mChildHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Restart is wrapped by instrumentation hooks placed before and after the super call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public void onStart() {
        // The application state monitor is told about the start before super.onStart, and about
        // the stop before super.onStop.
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
