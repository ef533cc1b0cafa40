/*
 * Runs the star's own mobile live broadcast screen. onCreate resets the shared player and Zego
 * publisher state, fills LiveCommonData for the logged-in user and places only the star fragment.
 * The message area, gift effects, bottom bar, title and task button appear when an
 * ISSUE_LIVE_START notification arrives, and are hidden again on ISSUE_LIVE_STOP, which also shows
 * the closed-state page. Most work arrives as DataChangeNotification keys: they are registered in
 * onCreate, dispatched in onDataChanged, and removed in onDestroy. The volume keys are taken over
 * to step the music stream and mirror the level on the bottom bar.
 */
package com.welnotix.android.activity.mobile.show;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.fragment.live.GiftEffectitveNewFragment;
import com.welnotix.android.fragment.live.MessageControlFragment;
import com.welnotix.android.fragment.live.MobileLiveStarFragment;
import com.welnotix.android.fragment.live.mobile.MobileCloseVideoStateFragment;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.CallMonitor;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.BaseAnimatorListener;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.PlayerManager;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.KeyboardHeightObserver;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.dialog.HistoryRankDialog;
import com.welnotix.android.widget.dialog.LiveRankDialog;
import com.welnotix.android.widget.dialog.LoveGroupRankDialog;
import com.welnotix.android.widget.dialog.PrivilegeDialog;
import com.welnotix.android.widget.live.H5JsActivityComWindow;
import com.welnotix.android.widget.live.bottom.OperControlBottomVew;
import com.welnotix.android.widget.live.gift.GiftListDialog;
import com.welnotix.android.widget.live.title.LiveTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Listens for clicks, phone-state changes, notification keys and keyboard height; the keyboard
 * callback does nothing, and phone states are only rebroadcast.
 */
public class MobileLiveStarActivity extends BaseActivity implements View.OnClickListener, CallMonitor.OnCallStateChangeListener, OnDataChangeObserver, KeyboardHeightObserver {
    /**
     * Parent view for game views and the task popup; onCreate gives it a top margin equal to the
     * status bar height.
     */
    @BindView(R.id.mobile_live_star_rootview)
    View mRootView;

    @BindView(R.id.id_message_control_fragment)
    FrameLayout mMessageControlLayout;

    @BindView(R.id.id_oper_bottom_view)
    OperControlBottomVew mOperControlBottomVew;

    @BindView(R.id.id_gift_eff_fragment)
    FrameLayout mGiftFragment;

    @BindView(R.id.id_title_view)
    LiveTitleView mLiveTitleView;

    /**
     * Slid upward together with tvTaskcomplete, each by its own height, when a star task
     * completes.
     */
    @BindView(R.id.tvStarTask)
    ImageView tvStarTask;
    @BindView(R.id.tvTaskcomplete)
    ImageView tvTaskcomplete;
    /**
     * Clickable task entry; shown on live start only when PropertiesUtils.isStarTaskOpen() is
     * true.
     */
    @BindView(R.id.layoutTasks)
    LinearLayout layoutTasks;
    private FragmentManager mFragmentManager;
    private MessageControlFragment mMessageControlFragment;
    /**
     * Set in initLayout during onCreate; onBackPressed and onActivityResult call it without a null
     * check, so both rely on onCreate having run.
     */
    private MobileLiveStarFragment mStarFragment;
    private GiftEffectitveNewFragment mGiftEffrectFragment;
    /**
     * Created lazily on the first SELECT_SEND_GIFT, reused for later events, and released and
     * nulled in finish.
     */
    private GiftListDialog mGiftListDialog;
    /**
     * Created lazily on the first ISSUE_SHOW_PRIVILEGE and reused afterwards.
     */
    private PrivilegeDialog mPrivilegeDialog;
    /**
     * Started from a posted runnable in onCreate, given this activity as observer in each
     * onResume, closed in onDestroy.
     */
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private AudioManager mAudioMgr;
    /**
     * 最大媒体音量
     */
    private int maxVolume;
    /**
     * 音量调节步长
     */
    private int stepVolume;
    /**
     * Non-null only while the closed-state page has been added and not removed.
     */
    private MobileCloseVideoStateFragment mMobileCloseVideoStateFragment;
    /**
     * Starts true and is cleared once the closed-state page is added, so a later live stop does
     * not add it again.
     */
    private boolean isInitShowVideoStateFragmentFlag = true;

    /**
     * Kept so that a new task-complete event can cancel a set that is still running.
     */
    private AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Releases the shared player and puts the Zego engine into publish mode with loopback off
        // before any of the activity's own setup runs.
        PlayerManager.getInstance().release(true);
        try {
            // Only a request to the VM; any exception is ignored so that setup continues.
            System.gc();
        } catch (Exception e) {
        }
        // A non-zero live state is reset to 0; publish mode is set again just below whichever
        // branch runs.
        if (ZegoApiManager.getInstance().getLiveState() != 0) {
            ZegoApiManager.getInstance().setLiveState(0);
            ZegoApiManager.getInstance().setPublishMode(true);
        }
        ZegoApiManager.getInstance().setPublishMode(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().enableLoopback(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_live_star);
        // Lets the layout extend under the navigation bar, which is why the bottom margins
        // elsewhere add the navigation bar height.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        ButterKnife.bind(this);
        registerDataObserver();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Looks up the system status bar height by resource name. The cast below requires the root
        // view's parent to be a RelativeLayout and throws ClassCastException otherwise.
        int statusBarBeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.topMargin = statusBarBeight;
        mRootView.setLayoutParams(layoutParams);
        initLiveCommonData();
        layoutTasks.setOnClickListener(this);
        mFragmentManager = getSupportFragmentManager();
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Posting defers start() until after the current main-thread message, which means until
        // after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });

        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
        // Integer division, so with a maximum of 15 the step is 1 and with 30 it is 2. Below 15
        // the step is 0, and the volume keys then leave the level where it is.
        stepVolume = maxVolume / 15;

        // Hidden until ISSUE_LIVE_START, when initContentLayout shows them again.
        mOperControlBottomVew.setVisibility(View.GONE);
        mLiveTitleView.setVisibility(View.GONE);
        ThemeColor.getInstance().applyTheme(ThemeEnum.FullScreen);
        initLayout();
        requestInfo();

    }

    private void requestInfo() {
        RequestUtils.requestUpdateUserInfo(this, false, false, true, false, false, false);
    }

    /**
     * Every key registered here is dropped by the single removeObserver call in onDestroy.
     */
    private void registerDataObserver() {
        // Each key here needs a matching branch in onDataChanged. ISSUE_NOTIFY_INCOMING_RING and
        // ISSUE_ONKEY_BACK are only sent by this class, never observed.
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_PRIVILEGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TASK_COMPLETE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_RANK_DIALOG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LOVEGROUP_RANK_DIALOG, this);
    }

    /**
     * Clears the shared live data first, so that nothing from an earlier room survives. For a
     * logged-in user it then puts that user's id (twice), nickname, level and picture into
     * star-zone extras, through a builder on the activity's intent. LiveCommonData parses that
     * intent afterwards. Without a login the intent is parsed as received.
     */
    private void initLiveCommonData() {
        //跟新LiveCommonData数据
        LiveCommonData.clear();
        LiveIntentBuilder liveIntentBuilder = new LiveIntentBuilder(getIntent());
        //登录用户
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserUtils.getUserInfo().getData();
            liveIntentBuilder.putStarZoneExtras(true, userInfo.getId(), userInfo.getId(), userInfo.getNickName(), userInfo.getLevel(), userInfo.getPicUrl(),
                    null, 0, "", 0, 2, 0L);
        }
        LiveCommonData.onNewIntent(this.getIntent());
        // Set after parseIntent, so this screen is always the star's own live, whatever the intent held.
        LiveCommonData.setOnLiveSelf(true);
        //添加最近观看记录
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
    }

    /**
     * Adds only the star fragment. commitAllowingStateLoss avoids the exception a plain commit
     * throws after the state has been saved, at the cost that the transaction may not be restored.
     */
    private void initLayout() {
        mStarFragment = new MobileLiveStarFragment();
        //初始化fragments
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.id_star_fragment, mStarFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs on every ISSUE_LIVE_START. Each call creates new gift-effect and message fragments,
     * which replace those from an earlier start, and shows the views that hideContentLayout hid.
     */
    private void initContentLayout() {
        mGiftEffrectFragment = new GiftEffectitveNewFragment();
        mMessageControlFragment = new MessageControlFragment();
        //初始化fragments
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.id_gift_eff_fragment, mGiftEffrectFragment);
        ft.replace(R.id.id_message_control_fragment, mMessageControlFragment);
        ft.commitAllowingStateLoss();
        //消息区域布局参数修改，距离底部 距离底部 dip
        initMessageView();
        mOperControlBottomVew.setVisibility(View.VISIBLE);
        mOperControlBottomVew.onThemeChange(ThemeEnum.FullScreen);
        mOperControlBottomVew.showShareBtn();
        mOperControlBottomVew.updateLiveModeLayout();
        mOperControlBottomVew.hideFreeGiftIconForLive();
        mOperControlBottomVew.hideTaskBtn();
        mLiveTitleView.setVisibility(View.VISIBLE);
        mLiveTitleView.setCloseBt(View.GONE);
        mMessageControlLayout.setVisibility(View.VISIBLE);
        mGiftFragment.setVisibility(View.VISIBLE);
        if (PropertiesUtils.isStarTaskOpen()) {
            layoutTasks.setVisibility(View.VISIBLE);
        } else {
            layoutTasks.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the views; the gift-effect and message fragments stay attached until the next
     * live start replaces them.
     */
    private void hideContentLayout() {
        mOperControlBottomVew.setVisibility(View.GONE);
        mLiveTitleView.setVisibility(View.GONE);
        layoutTasks.setVisibility(View.GONE);
        mMessageControlLayout.setVisibility(View.GONE);
        mGiftFragment.setVisibility(View.GONE);
    }

    /**
     * Puts the bottom bar just above the navigation bar, and the 200dp message area 48dp above
     * that. For example, at density 3 with a 126px navigation bar, the message area's bottom
     * margin is 144 + 126 = 270px. Unlike setMessageLayout, this resets the top margin to 0.
     */
    private void initMessageView() {
        int bottomMargin = 0;
        if (KeyboardHeightProvider.hasNavigationBar(this, getWindow())) {
            int dimesionId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomMargin = getResources().getDimensionPixelSize(dimesionId);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(48) + bottomMargin);
        layoutParams.height = DisplayUtils.dp2px(200);
        mMessageControlLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mOperControlBottomVew.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, bottomMargin);
        mOperControlBottomVew.setLayoutParams(layoutParams2);
    }

    /**
     * Keeps the current top margin and height; only the bottom margin changes, to 48dp plus the
     * given pixels.
     */
    private void setMessageLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, DisplayUtils.dp2px(48) + bottomMargin);
        mMessageControlLayout.setLayoutParams(layoutParams);
    }

    /**
     * Unlike the message area, the gift area takes the given bottom margin without the extra 48dp.
     */
    private void setGiftFragmentLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGiftFragment.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, bottomMargin);
        mGiftFragment.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the star fragment after the default handling.
        mStarFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPhoneStateChanged(int state) {
        // Rebroadcasts the call state so that observers of ISSUE_NOTIFY_INCOMING_RING can react to
        // calls.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_INCOMING_RING, state);
    }

    @Override
    public void onBackPressed() {
        // With the input method open, back only broadcasts ISSUE_ONKEY_BACK. While live, it asks
        // the star fragment to show its close dialog. The screen leaves on back only when not
        // live.
        if (InputMethodUtils.isInputMethodShowing()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ONKEY_BACK);
        } else {
            if (mStarFragment.isLive()) {
                mStarFragment.showCloseDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path (a finish key, or back while not live) passes here, so the shared live
        // data is cleared and the gift dialog released. The null check on the dialog lets a
        // repeated call skip it.
        super.finish();
        LiveCommonData.clear();
        releaseFragment();
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
            mGiftListDialog = null;
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        // All three keys end the screen; the closed-state-view key does not show the closed page
        // here.
        if (IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH.equals(key) || IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM
                .equals(key) || IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)) {
            finish();
        } else if (IssueKey.ISSUE_OPEN_GAME_WINDOW.equals(key)) {
            // The bottom margin is the navigation bar height, so the game view can clear the bar;
            // the boolean picks the transparent web variant.
            GameUtils.showGameView(this, mRootView, data, false, getBottomMargin());
        } else if (IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB.equals(key)) {
            GameUtils.showGameView(this, mRootView, data, true, getBottomMargin());
        } else if (IssueKey.SELECT_SEND_GIFT.equals(key)) {
            // A To payload selects the recipient, an Integer selects a gift id, and any other
            // payload just opens the dialog. Because show() is skipped while the dialog is open,
            // repeated events update the selection on the open dialog.
            if (mGiftListDialog == null) {
                mGiftListDialog = new GiftListDialog(this);
            }
            if (data instanceof To) {
                To selectedMessageFrom = (To) data;
                mGiftListDialog.setSelectedMessageFrom(selectedMessageFrom);
            } else if (data instanceof Integer) {
                int giftId = (int) data;
                mGiftListDialog.setSelectGift(giftId);
            }
            if (!mGiftListDialog.isShowing()) {
                mGiftListDialog.show();
            }
        } else if (IssueKey.ISSUE_SHOW_PRIVILEGE.equals(key)) {
            if (mPrivilegeDialog == null) {
                mPrivilegeDialog = new PrivilegeDialog(this);
            }
            if (!mPrivilegeDialog.isShowing()) {
                mPrivilegeDialog.show();
            }
        } else if (IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN.equals(key)) {
            // The payload must be an Integer; null or any other type throws here.
            int bottomMargin = (int) data;
            setMessageLayout(bottomMargin);
            setGiftFragmentLayout(bottomMargin);
        } else if (IssueKey.ISSUE_LIVE_START.equals(key)) {
            initContentLayout();
        } else if (IssueKey.ISSUE_LIVE_STOP.equals(key)) {
            // Shows the closed-state page (the first time only) before hiding the live content.
            showMobileCloseVideoState(true);
            hideContentLayout();
        } else if (IssueKey.ISSUE_STAR_TASK_COMPLETE.equals(key)) {
            // An earlier set that is still running is cancelled before the start offsets are read.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }

             final float startY = tvStarTask.getTranslationY();
             final float completeY = tvTaskcomplete.getTranslationY();
            ObjectAnimator taskStarAnimator = new ObjectAnimator();
            // Each image slides up by its own height over 1200ms. For example, an image at 0 with
            // a height of 40px moves to -40. The listener then puts both back at their captured
            // offsets on end or cancel, so the next event starts from the same place.
            taskStarAnimator = ObjectAnimator.ofFloat(tvStarTask, "translationY", startY, startY - tvStarTask.getHeight());
            ObjectAnimator taskCompleteAnimator = new ObjectAnimator();
            taskCompleteAnimator = ObjectAnimator.ofFloat(tvTaskcomplete, "translationY", completeY, completeY - tvTaskcomplete.getHeight());

            taskCompleteAnimator.addListener(new BaseAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    reset(startY, completeY);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    reset(startY, completeY);
                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(taskStarAnimator, taskCompleteAnimator);
            animatorSet.setDuration(1200);
            animatorSet.start();

        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {
            handleVideoSizeByType(true);
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            handleVideoSizeByType(false);
        } else if (IssueKey.ISSUE_SHOW_LIVE_RANK_DIALOG.equals(key)) {
            // No rank dialog is shown while the activity is finishing. Each event creates a new
            // instance, so repeated events can open more than one dialog.
            if (this.isFinishing()) return;
            LiveRankDialog liveRankDialog = new LiveRankDialog();
            liveRankDialog.show(getSupportFragmentManager(), "LiveRankDialog");
        } else if (IssueKey.ISSUE_SHOW_LOVEGROUP_RANK_DIALOG.equals(key)) {
            if (this.isFinishing()) return;
            LoveGroupRankDialog loveGroupRankDialog = new LoveGroupRankDialog();
            loveGroupRankDialog.show(getSupportFragmentManager(), "LoveGroupRankDialog");
        } else if (IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG.equals(key)) {
            if (this.isFinishing()) return;
            HistoryRankDialog historyRankDialog = new HistoryRankDialog();
            // A non-null payload must be an ExpenseType or the cast throws; with null, the dialog
            // keeps its own default type.
            if (data != null) {
                historyRankDialog.setType((ExpenseType)data);
            }
            historyRankDialog.show(getSupportFragmentManager(), "HistoryRankDialog");
        }
    }

    private void reset(final float startY, final float completeY) {
        tvStarTask.setTranslationY(startY);
        tvTaskcomplete.setTranslationY(completeY);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
    }

    /**
     * Returns the navigation bar height in pixels when a navigation bar is present, and 0
     * otherwise; initMessageView uses the same rule.
     */
    public int getBottomMargin() {
        int bottomMargin = 0;
        if (!KeyboardHeightProvider.hasNavigationBar(this, getWindow())) {
            bottomMargin = 0;
        } else {
            int dimesionId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomMargin = getResources().getDimensionPixelSize(dimesionId);
        }
        return bottomMargin;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);

    }

    @Override
    protected void onDestroy() {
        // Observers are removed before super.onDestroy, so no notification reaches this screen
        // during teardown.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
        mKeyboardHeightProvider.close();
        // 释放礼物按钮动画
        if (mOperControlBottomVew != null) {
            // The null check covers a bottom view that has already been cleared by unbinding.
            mOperControlBottomVew.release();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the task entry opens the popup and logs its tracking event; every click is still
        // reported to trackViewOnClick afterwards.
        if (v == layoutTasks) {
            // Opens the star task page as a full-screen popup with a transparent background; the
            // window sets up its web view and loads the page as it is built.
            H5JsActivityComWindow window = new H5JsActivityComWindow(this, APIConfig.getStarTaskHost());
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b026");
            window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            if (!isFinishing()) {
                // The popup is shown only while the activity is not finishing.
                window.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void handleVideoSizeByType(boolean isStart) {


    }

    /**
     * With isAdd true, it adds the page once: the flag turns false after the first add, so later
     * calls return at once. With isAdd false, it hides the container and removes the page if one
     * is present, leaving it null so that it could be added again.
     */
    private void showMobileCloseVideoState(boolean isAdd) {

        /** 直播关闭后显示/移除关闭状态页面 */
        FragmentManager mSupportFragmentManager = getSupportFragmentManager();

        if (isAdd) {
            if (!isInitShowVideoStateFragmentFlag) {
                return;
            }
            if (mMobileCloseVideoStateFragment == null) {
                mMobileCloseVideoStateFragment = new MobileCloseVideoStateFragment();
                // The container is made visible before the commit so that the page shows as soon
                // as the fragment attaches.
                this.findViewById(R.id.mobile_close_state_content).setVisibility(View.VISIBLE);
                mSupportFragmentManager.beginTransaction().replace(R.id.mobile_close_state_content, mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                // 只显示一次
                isInitShowVideoStateFragmentFlag = false;
                mMobileCloseVideoStateFragment.trackViewScreen();
                mLiveTitleView.onThemeChange(ThemeEnum.FullScreen);
            }
        } else {
            if (mMobileCloseVideoStateFragment != null) {
                this.findViewById(R.id.mobile_close_state_content).setVisibility(View.GONE);
                mSupportFragmentManager.beginTransaction().remove(mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                mMobileCloseVideoStateFragment = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed (true is returned), so the system does not change the
        // volume itself. Every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                addMediaVolume(getMediaVolume());
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cutMediaVolume(getMediaVolume());
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取当前媒体音量
     */
    private int getMediaVolume() {
        return mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置音量
     *
     * @param progress 音量
     */
    private void setMediaVolume(int progress) {
        // FLAG_PLAY_SOUND plays a tone at the new level on each change.
        mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 增加媒体音量
     */
    private void addMediaVolume(int progress) {
        // Adds one step and clamps to the maximum. For example, a maximum of 15, a current level
        // of 15 and a step of 1 gives 16, which is clamped to 15. When the bottom view is null,
        // the key is consumed but nothing changes.
        if (mOperControlBottomVew != null) {
            progress = progress + stepVolume;
            if (progress >= maxVolume) {
                progress = maxVolume;
            }
            setMediaVolume(progress);
            mOperControlBottomVew.updateVoiceProgress(progress);
        }
    }

    /**
     * 减小媒体音量
     */
    private void cutMediaVolume(int progress) {
        if (mOperControlBottomVew != null) {
            // Subtracts one step and clamps at 0. For example, a level of 1 with a step of 2 gives
            // -1, which becomes 0.
            progress = progress - stepVolume;
            if (progress <= 0) {
                progress = 0;
            }
            setMediaVolume(progress);
            mOperControlBottomVew.updateVoiceProgress(progress);
        }
    }

}
