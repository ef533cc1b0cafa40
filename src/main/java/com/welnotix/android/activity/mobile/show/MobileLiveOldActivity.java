/*
 * Hosts a portrait mobile live room in one of two modes chosen by the INTENT_KEY_LIVE_SHOW_MODE
 * extra: broadcasting through LiveShowInBeautyFaceFragment with an edit-info panel, or watching
 * through MobileLivePlayerFragment with vertical swipes between the rooms held in the static
 * sRoomList at sRoomIndex. onCreate builds the views, fills the shared static LiveRoomState and
 * registers this activity on EventBus for many EventType values. onDataChanged then sends each
 * event to the chat views, red packet view, gift effects, dialogs or to ModuleRequest commands
 * sent through ControlManager. LiveRoomState is reset and refilled on entry, on every room switch
 * and in finish, so all other components read the current room from it. mMessageHandler runs the
 * delayed work: a foreground check loop after onStop, speech restore after a mute, and a
 * fast-speak prompt 30 seconds after entry or login.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.android.sdk.GtDialog;
import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.adapter.PanelPagerAdapter;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.friend.ConversationActivity;
import com.welnotix.android.activity.user.account.TelephonePrefixCodeActivity;
import com.welnotix.android.cloudapi.AudienceApi;
import com.welnotix.android.cloudapi.CompetitionApi;
import com.welnotix.android.cloudapi.RecommendApi;
import com.welnotix.android.cloudapi.RoomListApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.enums.RoomType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketSuccessMessage;
import com.welnotix.android.cloudapi.data.Message.Gift;
import com.welnotix.android.cloudapi.data.Message.MobileAuth;
import com.welnotix.android.cloudapi.data.Message.ReceiveModel;
import com.welnotix.android.cloudapi.data.Message.RedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.cloudapi.data.Message.SendRedPacketFromSomeoneMessage;
import com.welnotix.android.cloudapi.data.Message.ShareAwards;
import com.welnotix.android.cloudapi.data.Message.ShutupRoom;
import com.welnotix.android.cloudapi.data.Message.SystemMessageModel;
import com.welnotix.android.cloudapi.data.ShareAwardsData;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.FreeGiftResult;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult.MobileGift;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.cloudapi.result.ShutupRoomCountResult;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.live.GiftEffectFragment;
import com.welnotix.android.fragment.live.mobile.LiveShowInBeautyFaceFragment;
import com.welnotix.android.fragment.live.mobile.MobileLiveEditInfoFragment;
import com.welnotix.android.fragment.live.mobile.MobileLivePlayerFragment;
import com.welnotix.android.fragment.live.mobile.MobileOperPanelFragment;
import com.welnotix.android.fragment.live.mobile.MobileTransparentFragment;
import com.welnotix.android.framework.FilePaths;
import com.welnotix.android.framework.storage.prefs.LocalPrefs;
import com.welnotix.android.framework.storage.data.CacheTimeUtils;
import com.welnotix.android.framework.stats.sensors.GlobalState;
import com.welnotix.android.framework.base.ActivityCallbacks;
import com.welnotix.android.framework.base.ActivityStack;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.control.command.ControlManager;
import com.welnotix.android.framework.control.command.LoginEvent;
import com.welnotix.android.framework.control.command.ModuleRequest;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.ModuleEvent;
import com.welnotix.android.framework.modules.live.LiveRoomState;
import com.welnotix.android.framework.util.ActivityLoader;
import com.welnotix.android.framework.util.CoinUtils;
import com.welnotix.android.framework.util.DisplayUtils;
import com.welnotix.android.framework.util.ErrorHandler;
import com.welnotix.android.framework.util.GiftTargetFactory;
import com.welnotix.android.framework.util.ImageLoader;
import com.welnotix.android.framework.util.KeyboardUtils;
import com.welnotix.android.framework.util.LoadingDialogHelper;
import com.welnotix.android.framework.util.LoginUtils;
import com.welnotix.android.framework.util.SocketManager;
import com.welnotix.android.framework.util.SwfLoader;
import com.welnotix.android.framework.widget.dialog.ChoiceDialog;
import com.welnotix.android.framework.widget.dialog.ConfirmDialog;
import com.welnotix.android.helper.GuideHelper;
import com.welnotix.android.sdk.core.image.BaseImageLoader;
import com.welnotix.android.sdk.lib.format.DateUtils;
import com.welnotix.android.sdk.lib.format.DurationUtils;
import com.welnotix.android.sdk.lib.format.FileUtils;
import com.welnotix.android.sdk.lib.format.LiveSdkInit;
import com.welnotix.android.sdk.lib.format.Logger;
import com.welnotix.android.sdk.lib.format.StringUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ActivityCleaner;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.ChatHelper;
import com.welnotix.android.utils.GameConfig;
import com.welnotix.android.utils.LiveScreenHelper;
import com.welnotix.android.utils.RedPacketHelper;
import com.welnotix.android.utils.ResultCache;
import com.welnotix.android.utils.ZegoManager;
import com.welnotix.android.widget.GtTestDialog;
import com.welnotix.android.widget.dialog.BottomMenuListener;
import com.welnotix.android.widget.dialog.FastSpeakDialog;
import com.welnotix.android.widget.dialog.GuardBuyDialog;
import com.welnotix.android.widget.dialog.RecommendDialog;
import com.welnotix.android.widget.dialog.ShowRoomDialog;
import com.welnotix.android.widget.common.VerticalScrollableViewGroup;
import com.welnotix.android.widget.menu.MoreMenuView;
import com.welnotix.android.widget.live.H5GameWindow;
import com.welnotix.android.widget.live.panel.RecommendType;
import com.welnotix.android.widget.live.bottom.GiftComboQueueLayout;
import com.welnotix.android.widget.live.bottom.MobileLiveBottomArea;
import com.welnotix.android.widget.live.bottom.combo.SelectedVideoResolutionView;
import com.welnotix.android.widget.live.chat.LargeChatView;
import com.welnotix.android.widget.live.chat.MobileChatView;
import com.welnotix.android.widget.live.chat.MobilePrivateChatView;
import com.welnotix.android.widget.live.chat.cache.ChatCleaner;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.welnotix.android.widget.live.gift.GiftBagDialog;
import com.welnotix.android.widget.live.title.MobileLiveTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机直播主页，处理直播间界面逻辑
 */
public class MobileLiveOldActivity extends BaseActivity implements View.OnClickListener,
        MobileLiveEditInfoFragment.BeginLiveListener,
        ActivityCallbacks.LiveActivityListener, DataChangeListener, GuideHelper.StateListener,
        VerticalScrollableViewGroup.ScrollListener, MobileLiveBottomArea.StateListeners, MobileChatView.ChatListener {

    /**
     * Boolean extra read once in onCreate; true builds the broadcasting UI, false or absent builds
     * the viewer UI with room swiping.
     */
    public final static String INTENT_KEY_LIVE_SHOW_MODE = "INTENT_KEY_LIVE_SHOW_MODE";
    /**
     * Set to this instance at the very start of onCreate and cleared in finish, so it is non-null
     * only while this activity is alive and not finishing.
     */
    public static MobileLiveOldActivity mMobileLiveActivity;

    /**
     * Rooms the viewer can swipe through; filled by the launching code, read by playRoom and
     * setStarPicForScroll, and set to null in finish so a later launch never reuses a stale list.
     */
    public static ArrayList<RoomListResult.Data> sRoomList;
    /**
     * Position of the current room in sRoomList; -1 means swiping is off. Every scroll-related
     * branch below checks sRoomIndex >= 0 before touching mVerticalScrollView, and finish resets
     * it to -1.
     */
    public static int sRoomIndex = -1;
    /**
     * While the app is in the foreground, MSG_CHECK_FOREGROUND re-posts itself every
     * MSG_CHECK_FOREGROUND_INTERVAL (500) milliseconds; CHECK_RECOVER is posted once with the mute
     * length as delay.
     */
    private static final int MSG_CHECK_FOREGROUND = 5;
    private static final int MSG_CHECK_FOREGROUND_INTERVAL = 500;
    private static final int CHECK_RECOVER = 6;
    /**
     * Width and height passed to ImageLoader when fetching neighbour room covers; the images are
     * only shown blurred behind the swipe, so a small decode size is enough.
     */
    public static final int mBlurPicSize = DisplayUtils.dpToPx(20);
    //oritation表示手机旋转的度数
    private int mOrientation = 0;
    private int mOrientationCompensation = 0;
    /**
     * Starts from the intent extra but closeLive sets it to false after a broadcast ends, which
     * changes later back-press and close behaviour to the viewer path.
     */
    private boolean mIsLiveShowMode;
    private FragmentManager mFragmentManager;
    private MobileLiveEditInfoFragment mMobileLiveEditInfoFragment;
    private LiveShowInBeautyFaceFragment mLiveShowFragment;
    private MobileLiveBottomArea mMobileLiveBottomArea;
    private ViewPager mOperationPanelViewPager;
    private ImageView mBackBtn;
    private long mStartTime;
    private long mEndTime;
    private MobileLivePlayerFragment mLivePlayerFragment;
    private MobileChatView mIntegratedChatWindow;
    private MobilePrivateChatView mPrivateChatView;
    private RelativeLayout mGuardButton;
    private TextView mGuardWaterDrop;
    private VerticalScrollableViewGroup mVerticalScrollView;
    private GiftEffectFragment mGiftEffectFragment;
    private FastSpeakDialog mFastSpeakDialog;
    private GuideHelper mGuideHelper;
    //直播间标题(主播昵称)
    private MobileLiveTitleView mMobileLiveTitleView;
    private RelativeLayout mGiftEffectLayout;
    private MoreMenuView mMoreMenuView;
    private long mLatestCustomInputCloseTime;
    /**
     * Set to true only by the ShowRoomDialog switch button; finish then keeps LiveRoomState and
     * saves the room to ResultCache instead of possibly starting MainActivity.
     */
    private boolean isSwitchRoomTypeRequest;
    /**
     * Makes openCamera start the preview at most once; onNewIntent clears it so a new intent can
     * start the preview again.
     */
    private boolean mIsCameraPreviewOpenFlag = false;
    /**
     * True from onCreate until the first REQUEST_LIVE_STAR_INFO_SUCCESS event, so the
     * recommendation notice is added to chat at most once per activity instance, even across
     * onNewIntent room changes.
     */
    private boolean mIsFirstInRoom;
    private GiftComboQueueLayout mGiftComboQueueLayout;
    private RedPacketView mRedPacketView;
    private LargeChatView mLargeChatView;
    /**
     * Touch position captured at ACTION_DOWN; ACTION_UP subtracts it to measure the swipe distance
     * on each axis.
     */
    private float mDownMotionX;
    private float mDownMotionY;
    /**
     * Installed on mVerticalScrollView only in viewer mode; turns horizontal swipes into
     * clean-screen and more-menu events, while vertical swipes are left to the scroll view for
     * room switching.
     */
    VerticalScrollableViewGroup.OnTouchListener onTouchListener = new VerticalScrollableViewGroup.OnTouchListener() {

        @Override
        public void onTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownMotionX = ev.getX();
                    mDownMotionY = ev.getY();
                    // A press in the upper half of the screen closes the H5 game window, but only
                    // when that window allows touch closing.
                    if (mH5GameWindows != null) {
                        float touch = ev.getY();
                        if (mH5GameWindows.isShowing() && touch < DisplayUtils.getScreenHeight() / 2 && mH5GameWindows.touchClosable) {
                            mH5GameWindows.hideGame();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int offsetX = (int) (ev.getX() - mDownMotionX);
                    int offsetY = (int) (ev.getY() - mDownMotionY);
                    // A release counts as a horizontal swipe only if vertical travel is under
                    // 70dp, the finger lifts more than 60dp from the top and more than 150dp above
                    // the bottom, and no keyboard, custom input or game window is showing. For a
                    // 640dp-tall screen, a lift at y = 500dp fails because the limit is 640 - 150
                    // = 490dp.
                    if (Math.abs(offsetY) < DisplayUtils.dpToPx(70) && ev.getY() > DisplayUtils.dpToPx(60) && ev.getY() < DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(150)
                            && !KeyboardUtils.isKeyboardShown() && !MobileLiveBottomArea.isInputShowing() && (mH5GameWindows == null || !mH5GameWindows.isShowing())) {
                        // Left swipe beyond 80dp leaves clean-screen mode if it is on, otherwise
                        // opens the more menu; right swipe beyond 80dp enters clean-screen mode
                        // unless the more menu is open, and records a tracking event.
                        if (offsetX < -DisplayUtils.dpToPx(80)) {
                            if (MobileLiveBottomArea.isCleanScreen()) {
                                EventBus.getInstance().post(EventType.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                            } else {
                                EventBus.getInstance().post(EventType.ISSUE_MOBILE_SHOW_MORE_VIEW);
                            }
                        } else if (offsetX > DisplayUtils.dpToPx(80)) {
                            //当向右滑的时候判断是否展示更多
                            if (!MoreMenuView.isMenuShowing) {
                                EventBus.getInstance().post(EventType.ISSUE_CLEAN_SCREEN_MODE);
                                // JSONObject.put declares JSONException, so the tracking payload
                                // is built inside try; a failure only prints the trace and the
                                // swipe action has already been posted.
                                try{
                                    JSONObject properties = new JSONObject();
                                    properties.put("client_type", "Android");
                                    properties.put("type", GlobalState.ClickTrackType.TOUCH_CLEAR.getValue());
                                    SensorsDataAPI.sharedInstance(BaseApplication.getContext()).track("new_live_mobile_room",properties);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }


        }
    };
    /**
     * Created anew for each ISSUE_OPEN_GAME_WINDOW event after dismissing any showing one; touch
     * handling, back press and finish all check it for null first.
     */
    private H5GameWindow mH5GameWindows;
    //开启快速发言的runnable对象
    private Runnable fastSpeakTask = new Runnable() {

        @Override
        public void run() {
            // Conditions are checked again when the 30-second delay ends because login state, the
            // stored date or dialog state may have changed; setFastSpeakFlag runs before show so
            // the prompt appears at most once per day for this user.
            if (mFastSpeakDialog != null && !mFastSpeakDialog.isShowing() && enableFastSpeak()) {
                setFastSpeakFlag();
                mFastSpeakDialog.show();
                try{
                    JSONObject properties = new JSONObject();
                    if(LoginUtils.getUserId() > 0){
                        properties.put("user_memeid", String.valueOf(LoginUtils.getUserId()));
                    }
                    String first_chat = GlobalState.SpeechTrackType.QUICK_SPEECH_TRIGGER.getValue();
                    properties.put("client_type", "Android");
                    properties.put("first_chat", first_chat);
                    SensorsDataAPI.sharedInstance(BaseApplication.getContext()).track("chat",properties);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created without a Looper argument during construction, so it is bound to the main thread;
     * both the fast-speak runnable and the two message codes run there.
     */
    private Handler mMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FOREGROUND:
                    // When the app has left the foreground the loop ends: if this activity is
                    // still considered foreground and a player exists the stream stops, otherwise
                    // every other activity is cleaned up except this one. While the app stays
                    // foreground it re-posts itself; onStart and onDestroy remove it.
                    if (!ErrorHandler.isAppForeground()) {
                        if (ErrorHandler.isActivityForeground(MobileLiveOldActivity.this) && mLivePlayerFragment != null) {
                            mLivePlayerFragment.stopStream();
                        } else {
                            ActivityCleaner.cleanUpExcept(MobileLiveOldActivity.this, MobileLiveOldActivity.class);
                        }
                    } else {
                        //定时检查
                        mMessageHandler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, MSG_CHECK_FOREGROUND_INTERVAL);
                    }
                    break;

                // Fires when the mute delay set by SHUT_UP ends and asks the module layer to
                // re-check the mute state for the current room.
                case CHECK_RECOVER:
                    ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_SHUT_UP, LiveRoomState.getRoomId(), true));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Closes the room when another component broadcasts the close action; registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_close_live_from_notify")) {
                finish();
            }
        }
    };


    /**
     * Raw degrees from the OrientationEventListener; only updated in broadcasting mode while
     * resumed, so it stays 0 for viewers.
     */
    public int getmOrientation() {
        return mOrientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Closes the other live room activity first so only one live room runs at a time, then
        // publishes this instance through the static field.
        if (LiveActivity.mLiveActivity != null) {
            LiveActivity.mLiveActivity.closeActivity();
        }
        mMobileLiveActivity = this;

        // The application is initialised before super.onCreate, so managers used by the base class
        // and below are ready.
        if (!Application.isAppInitialized()) {
            Application.initApp();
        }

        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown; onPause later clears the
        // keep-screen-on flag on the decor view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The SDK manager is initialised once per process; a stored server type of 1, which is
        // also the default, passes false to init, any other value passes true.
        if (!ZegoManager.getInstance().isInitialized()) {
            if (LocalPrefs.getInt("last_connect_server_type_key", 1) == 1) {
                //正试模式初始化SDK
                ZegoManager.getInstance().init(Application.getContext(), false);
                Logger.debug("WrapZegoApiManager", "initSDK 正试模式");
            } else {
                //测试模式初始化SDK
                ZegoManager.getInstance().init(Application.getContext(), true);
                Logger.debug("WrapZegoApiManager", "initSDK 测试模式");
            }
        }
        // The engine is started on every creation, even when the manager was already initialised.
        ZegoManager.getInstance().startEngine();
        // Order matters: reset drops the previous room, parseIntent fills the new one from the
        // intent, and setRoomType then forces MOBILE whatever the intent held.
        LiveRoomState.reset();
        LiveRoomState.parseIntent(getIntent());
        LiveRoomState.setRoomType(RoomType.MOBILE);
        setContentView(R.layout.layout_live_mobile);
        // Read after setContentView because both branches below need the inflated views.
        mIsLiveShowMode = getIntent().getBooleanExtra(INTENT_KEY_LIVE_SHOW_MODE, false);

        mFastSpeakDialog = new FastSpeakDialog(this);
        mFragmentManager = getSupportFragmentManager();
        mMobileLiveBottomArea = (MobileLiveBottomArea) findViewById(R.id.mobile_live_bottom_area);
        // The bottom area's select action opens TelephonePrefixCodeActivity with request code
        // 1000; its result returns through onActivityResult, which always forwards to
        // mMobileLiveBottomArea.
        mMobileLiveBottomArea.setOnSelectListener(new BottomMenuListener.OnSelectListener() {

            @Override
            public void onSelected() {
                Intent intent = new Intent(MobileLiveOldActivity.this, TelephonePrefixCodeActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        // When the bottom area reports a stop, any pending fast-speak prompt is cancelled.
        mMobileLiveBottomArea.setOnStopListener(new MobileLiveBottomArea.OnStopListener() {

            @Override
            public void onStop() {
                stopFastSpeakTask();
            }
        });
        mVerticalScrollView = (VerticalScrollableViewGroup) findViewById(R.id.vertical_scroll_view);
        mGiftEffectLayout = (RelativeLayout) findViewById(R.id.mobile_gift_effect_layout);
        mGiftEffectFragment = (GiftEffectFragment) getSupportFragmentManager().findFragmentById(R.id.mobile_fragment_gift_effect);
        mGuideHelper = new GuideHelper(this);

        mOperationPanelViewPager = (ViewPager) findViewById(R.id.view_pager_operation_panel);
        //透明的浮于画面好的面板，用于隐藏键盘
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 is a transparent page; swiping to it leaves the video unobstructed. The "index"
        // argument tells each fragment its page position.
        Fragment mobileTransparentFragment = new MobileTransparentFragment();
        Bundle mobileTransparentFragmentArgs = new Bundle();
        mobileTransparentFragmentArgs.putInt("index", 0);
        mobileTransparentFragment.setArguments(mobileTransparentFragmentArgs);
        fragments.add(mobileTransparentFragment);

        //浮于画面之上的操作面板Fragment
        Fragment mobileOperPanelFragment = new MobileOperPanelFragment();
        // Page 1 holds the operation panel and is the page selected at start, so the panel is
        // visible first.
        Bundle mobileOperPanelFragmentArgs = new Bundle();
        mobileOperPanelFragmentArgs.putInt("index", 1);
        mobileOperPanelFragment.setArguments(mobileOperPanelFragmentArgs);
        fragments.add(mobileOperPanelFragment);

        // PanelPagerAdapter gets both fragments in page order; their positions must match the
        // "index" arguments set above.
        mOperationPanelViewPager.setAdapter(new PanelPagerAdapter(getSupportFragmentManager(), fragments));
        //默认显示第二页
        mOperationPanelViewPager.setCurrentItem(1);
        // With only two pages, a limit of 2 keeps both fragments alive, so swiping between them
        // never recreates the panel.
        mOperationPanelViewPager.setOffscreenPageLimit(2);
        // Broadcasting branch: the beauty-face fragment takes the centre view and the edit-info
        // fragment the star panel until beginLive removes it.
        if (mIsLiveShowMode) {
            mLiveShowFragment = new LiveShowInBeautyFaceFragment();
            mMobileLiveEditInfoFragment = new MobileLiveEditInfoFragment();
            mMobileLiveEditInfoFragment.setBeginLiveListener(this);
            mLiveShowFragment.setButtonsView(mMobileLiveBottomArea);
            mLiveShowFragment.setGuideHelper(mGuideHelper);
            mFragmentManager.beginTransaction().replace(R.id.center_view, mLiveShowFragment).commit();
            mFragmentManager.beginTransaction().replace(R.id.star_panel, mMobileLiveEditInfoFragment).commit();
            mMobileLiveBottomArea.setLiveMode(true, this);
            setActionFnBar(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Created only in broadcasting mode, so mOrientationEvent stays null for viewers;
            // onResume enables and onPause disables it.
            mOrientationEvent = new OrientationEventListener(this) {

                @Override
                public void onOrientationChanged(int orientation) {
                    mOrientation = orientation;
                }
            };
            LiveScreenHelper.init();
        } else {
            // Viewer branch: initialises the SDK, places a fresh player fragment and shows the
            // room guide.
            LiveSdkInit.initSdk();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLivePlayerFragment = new MobileLivePlayerFragment();
            mFragmentManager.beginTransaction().replace(R.id.center_view, mLivePlayerFragment).commit();
            mMobileLiveBottomArea.setLiveMode(false, this);
            mGuideHelper.showGuide(GuideHelper.ROOM_GUIDE);
            // Swiping is turned off when there is no list or the index is past its end; for a list
            // of 3, index 3 becomes -1 while index 2 is kept. The null check comes first so
            // sRoomList.size() is never read on null.
            if (sRoomList == null || sRoomList.size() <= 0) {
                sRoomIndex = -1;
            }
            if (sRoomIndex >= 0 && sRoomIndex >= sRoomList.size()) {
                sRoomIndex = -1;
            }
            if (mIsLiveShowMode) {
                sRoomIndex = -1;
            }
            // With a valid index, blurred neighbour pictures are placed above and below the video;
            // at index 0 swiping up to a previous room is disabled and at the last index swiping
            // down to the next is disabled.
            if (sRoomIndex >= 0) {
                addStarPicForScroll(sRoomIndex);
                setStarPicForScroll(sRoomIndex);
                if (sRoomIndex == 0) {
                    mVerticalScrollView.setPreviousEnabled(false);
                }
                if (sRoomIndex == sRoomList.size() - 1) {
                    mVerticalScrollView.setNextEnabled(false);
                }
                // Waits 10 ms so the scroll view has laid out before resetPosition; the scroll
                // listener is attached only after that reset.
                mVerticalScrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mVerticalScrollView.resetPosition();
                        //设置上下滚动监听，画面滚动后切换聊天窗口的内容和请求不同的数据
                        mVerticalScrollView.setScrollListener(MobileLiveOldActivity.this);
                    }
                }, 10);
            }
        }
        // Stores the mode in shared state so other components read it from LiveRoomState rather
        // than from this activity.
        LiveRoomState.setLiveShowMode(mIsLiveShowMode);
        // These views live inside the bottom area's layout, so they are looked up on it rather
        // than on the activity.
        mRedPacketView = (RedPacketView) mMobileLiveBottomArea.findViewById(R.id.id_red_packet);
        mBackBtn = (ImageView)mMobileLiveBottomArea.findViewById(R.id.id_live_back);
        mLargeChatView = (LargeChatView) findViewById(R.id.id_large_chat_view);
        mMobileLiveTitleView = (MobileLiveTitleView) mMobileLiveBottomArea.findViewById(R.id.id_live_title);
        mGiftComboQueueLayout = (GiftComboQueueLayout) findViewById(R.id.gift_hammer);
        mIntegratedChatWindow = (MobileChatView) findViewById(R.id.id_live_chat_view);
        mIntegratedChatWindow.setChatListener(this);
        //私聊聊天界面
        mPrivateChatView = (MobilePrivateChatView) findViewById(R.id.id_live_private_chat_view);
        mPrivateChatView.setListener(this);
        // Installs the scroll watcher that decides whether the integrated chat follows new
        // messages.
        setNewMessageHint();

        mMobileLiveTitleView.setLiveCloseListener(this);
        mBackBtn.setOnClickListener(this);
        // Listens for the close action handled by mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_live_from_notify");
        registerReceiver(mReceiver, filter);

        //守护榜
        mGuardButton = (RelativeLayout)findViewById(R.id.id_mobile_guard_bt);
        mGuardButton.setOnClickListener(this);
        mGuardWaterDrop = (TextView)findViewById(R.id.water_drop_guard_count);
        //更多菜单View
        if (!mIsLiveShowMode) {
            // The more menu and the swipe touch listener exist only for viewers; mMoreMenuView
            // stays null in broadcasting mode, and the code that uses it checks for null.
            mMoreMenuView = new MoreMenuView(this);
            mMoreMenuView.setScrollView(mVerticalScrollView);
            mVerticalScrollView.init();
            mVerticalScrollView.setTouchListener(onTouchListener);
        }
        // Each registration below routes that event type to onDataChanged; onDestroy removes all
        // of them with one unregister call.
        EventBus.getInstance().register(EventType.NOTIFY_LIVE_ACTIVITY_FINISH, this);
        EventBus.getInstance().register(EventType.NOTIFY_KICK_ME_OUT_OF_ROOM, this);

        EventBus.getInstance().register(EventType.SELECT_SEND_GIFT, this);
        EventBus.getInstance().register(EventType.SHUT_UP, this);
        EventBus.getInstance().register(EventType.RECOVER_SHUT_UP, this);
        EventBus.getInstance().register(EventType.LIVE_CENTER_CLICK, this);

        EventBus.getInstance().register(EventType.DOWNLOAD_COMPLETED, this);
        EventBus.getInstance().register(EventType.VIDEO_ASPECT_RATIO, this);
        EventBus.getInstance().register(EventType.VIDEO_STREAM_REQUEST_FINISH, this);
        EventBus.getInstance().register(EventType.ROOM_ILLEGAL_FORCE_CLOSE, this);
        EventBus.getInstance().register(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        EventBus.getInstance().register(EventType.CUSTOM_INPUT_METHOD_OPENED, this);
        EventBus.getInstance().register(EventType.CUSTOM_INPUT_METHOD_CLOSED, this);
        EventBus.getInstance().register(EventType.INPUT_METHOD_OPENED, this);
        EventBus.getInstance().register(EventType.INPUT_METHOD_CLOSED, this);
        EventBus.getInstance().register(EventType.MOBILE_INPUT_EDIT_CLICK, this);
        EventBus.getInstance().register(EventType.ISSUE_NETWORK_DISCONNECTION, this);
        EventBus.getInstance().register(EventType.SWITCH_STAR_IN_LIVE, this);
        //IM EventBus
        EventBus.getInstance().register(EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this);
        EventBus.getInstance().register(EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this);
        EventBus.getInstance().register(EventType.CHAT_WINDOW_INTEGRATED_MESSAGE, this);

        EventBus.getInstance().register(EventType.ISSUE_RED_PACKET_ROOM_NOTIFY, this);
        EventBus.getInstance().register(EventType.ISSUE_RED_PACKET_NOTIFY, this);
        EventBus.getInstance().register(EventType.ISSUE_DRAW_RED_PACKET_NOFITY, this);
        EventBus.getInstance().register(EventType.ISSUE_MOBILE_LIVE_FREE_GIFT, this);
        EventBus.getInstance().register(EventType.ISSUE_MOBILE_MOBILE_AUTH, this);

        EventBus.getInstance().register(EventType.IM_SHARE_AWARDS_MSG, this);
        EventBus.getInstance().register(EventType.ISSUE_MOBILE_MEMEDA_INFO, this);
        EventBus.getInstance().register(EventType.MESSAGE_PARSE_ADD_ADMIN, this);
        EventBus.getInstance().register(EventType.MESSAGE_PARSE_DEL_ADMIN, this);

        EventBus.getInstance().register(EventType.MESSAGE_PARSE_GIFT_NOTIFY, this);
        EventBus.getInstance().register(EventType.ISSUE_ORANTATION_SWITCH, this);
        //socket 刷新
        EventBus.getInstance().register(EventType.WEB_SOCKET_REFRESH, this);
        //清屏
        EventBus.getInstance().register(EventType.ISSUE_CLEAN_SCREEN_MODE, this);
        EventBus.getInstance().register(EventType.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        EventBus.getInstance().register(EventType.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, this);

        EventBus.getInstance().register(EventType.ISSUE_MOBILE_GUARD_BUY, this);
        EventBus.getInstance().register(EventType.ISSUE_MOBILE_SHOW_MORE_VIEW, this);
        EventBus.getInstance().register(EventType.ISSUE_MOBILE_SHOW_RECOMMEND_STAR, this);

        EventBus.getInstance().register(EventType.ISSUE_SHUTUP_ROOM, this);
        EventBus.getInstance().register(EventType.SHUTUP_ROOM_MESSAGE, this);
        //游戏窗口开启
        EventBus.getInstance().register(EventType.ISSUE_OPEN_GAME_WINDOW, this);
        EventBus.getInstance().register(EventType.ISSUE_REFRESH_GAME_WINDOW, this);
        //虚拟工具
        EventBus.getInstance().register(EventType.SHOOT_WIN_ROOM, this);
        EventBus.getInstance().register(EventType.SLOT_WIN_ROOM, this);
        // Loads the audience list into LiveRoomState before any room events arrive.
        requestAudienceList();

        //发送请求获取背包礼物数量
        ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_BAG_GIFTS));
        // Asks the module layer to record this star as recently viewed; the same request is
        // repeated on onNewIntent room changes.
        ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.ADD_RECENTLY_VIEW_STAR));
        ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_ROOM_GUARDS, LiveRoomState.getRoomId()));

        MobclickAgent.onEvent(this, "手机直播间", "进入直播间");

        // Start of the viewing time that uMengStatistics and sensorsStatistics measure in finish.
        mStartTime = System.currentTimeMillis();
        mIsFirstInRoom = true;
        // Schedules the fast-speak prompt for 30 seconds from now if the user qualifies.
        startFastSpeakTask();
    }



    //判断新消息处在那块
    private void setNewMessageHint() {
        // Only onScroll is used; onScrollStateChanged is left empty.
        mIntegratedChatWindow.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            //当直播间怕条消息划到低端则显示已经查看过的消息
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the last item is visible the list switches to always-scroll so new messages
                // keep it at the bottom; otherwise normal mode lets a user reading older messages
                // stay put. With first 10, visible 5 and total 15 it follows; with total 16 it
                // does not.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    mIntegratedChatWindow.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mIntegratedChatWindow.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                }
            }
        });
    }

    /**
     * Returns null in broadcasting mode, where no player fragment is created.
     */
    public MobileLivePlayerFragment getMobileLivePlayerFragment() {
        return mLivePlayerFragment;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent makes later getIntent calls return the new intent.
        super.onNewIntent(intent);
        setIntent(intent);
        mIsCameraPreviewOpenFlag = false;
        // An intent with close_from_notify set finishes the activity; otherwise only a different
        // room_id triggers an in-place room change, and the same room id leaves everything as it
        // is.
        if(intent.getBooleanExtra("close_from_notify",false)){
            finish();
        }else{
            // room_id defaults to 0, so an intent without it counts as a new room unless the
            // current room id is 0.
            if (intent.getLongExtra("room_id", 0) != LiveRoomState.getRoomId()){
                if (mLivePlayerFragment != null) {
                    mLivePlayerFragment.stopStream();
                }
                // The old stream is stopped before LiveRoomState takes the new room, so the socket
                // reconnect and guard request below already use the new room id.
                LiveRoomState.updateIntent(intent);

                //重连socket
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.RECONNECT_SOCKET, LiveRoomState.getRoomId(), true));
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.ADD_RECENTLY_VIEW_STAR));
                //请求守护
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_ROOM_GUARDS, LiveRoomState.getRoomId()));
                // Chat, private chat and gift combo views are emptied so no messages of the old
                // room remain.
                mIntegratedChatWindow.clearMessages();
                mPrivateChatView.clearMessages();
                mMobileLiveBottomArea.setLiveMode(false, true);
                mGiftComboQueueLayout.removeAllViews();
                if (mLivePlayerFragment != null) {
                    mFragmentManager.beginTransaction().remove(mLivePlayerFragment);
                }
                // A new player fragment replaces the old one in the centre view and starts the new
                // room's stream.
                mLivePlayerFragment = new MobileLivePlayerFragment();
                mFragmentManager.beginTransaction().replace(R.id.center_view, mLivePlayerFragment).commit();
                requestAudienceList();
                //恢复标题初始状态
                mMobileLiveTitleView.restoreToDefault();
                //刷新直播间信息，比如主播vip状态等
                mMobileLiveTitleView.sendStarInfoRequest();
            }
        }

    }

    @Override
    protected void onLoadCommandMap(Map<ModuleEvent, Method> commandMap) throws NoSuchMethodException {
        // ActivityLoader resolves each method by name into the map, so these three methods must
        // stay public and keep these names and parameters; a mismatch raises NoSuchMethodException
        // here.
        ActivityLoader.create(this, commandMap)
                .register(ModuleEvent.LOGIN_FINISHED, "onLoginFinished")
                .register(ModuleEvent.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess")
                .register(ModuleEvent.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess");
    }

    public void onRequestRoomTypeSuccess(Long requestRoomId, RoomType roomType, Boolean accessFlag) {
        // A room type answer is applied only when it belongs to the current room, so a late answer
        // for a room already left is ignored.
        if (LiveRoomState.getRoomId() == requestRoomId) {
            RoomType oldType = LiveRoomState.getRoomType();
            LiveRoomState.setRoomType(roomType);
            LiveRoomState.setRoomFlag(accessFlag);
            // Only a change into MOBILE clears the cached chat and gift messages and posts
            // SWITCH_STAR_IN_LIVE with MOBILE, which onDataChanged then treats as no reset of the
            // views.
            if (roomType != oldType && roomType == RoomType.MOBILE) {
                LiveRoomState.getChatMessages().clear();
                LiveRoomState.getGiftMessages().clear();
                EventBus.getInstance().post(EventType.SWITCH_STAR_IN_LIVE, RoomType.MOBILE);
            }
        }
    }

    public void onRequestRoomGuardsSuccess(LoginEvent loginEvent) {
        // Reads the guard list that the module layer stored in LiveRoomState; with no result or no
        // data the badge is left as it was.
        GuardListResult guardListResult = LiveRoomState.getGuardList();
        if (guardListResult != null && guardListResult.getData() != null) {
            // The badge count is last champions plus current guards: 1 and 4 show "5", while 0
            // hides the badge.
            int lastChampion = guardListResult.getData().getLastChampionList().size() ;
            int from = lastChampion + guardListResult.getData().getCurrentGuardList().size();
            if (from > 0) {
                mGuardWaterDrop.setVisibility(View.VISIBLE);
                mGuardWaterDrop.setText(String.valueOf(from));
            } else {
                mGuardWaterDrop.setVisibility(View.GONE);
            }
        }
    }


    public void startFastSpeakTask() {
        // Only one delay is meant to be pending; callers that may call this twice, such as
        // onLoginFinished and playRoom, call stopFastSpeakTask first.
        if (enableFastSpeak()) {
            //登录后开启快速发言的倒计时任务
            mMessageHandler.postDelayed(fastSpeakTask, 30 * 1000);
        }
    }

    public void stopFastSpeakTask() {
        // Removes the pending fast-speak runnable from mMessageHandler; it does not dismiss a
        // dialog already showing.
        if (fastSpeakTask != null) {
            mMessageHandler.removeCallbacks(fastSpeakTask);
        }
    }

    /**
     * 判断是否可以弹出快速发言框
     *
     * @return
     */
    private boolean enableFastSpeak() {
        // Returns true only when the dialog exists and has speech enabled, the user is logged in,
        // is not the star of this room, has no mobile number, and the date stored under
        // user_fast_speak_date_ plus the user id differs from today.
        boolean result = false;
        //对话框，发言打开 && 登录 && 手机号无 && 当天未弹出框  -----------尝试弹出框
        if (mFastSpeakDialog != null && mFastSpeakDialog.isSpeakEnabled() && LoginUtils.isLoggedIn()) {
            UserInfo userInfo = CacheTimeUtils.getUserInfoResult().getData();
            // The key includes the user id so each account on the device keeps its own last-shown
            // date; the empty default means a user never shown the prompt qualifies.
            String fastSpeakDate = LocalPrefs.getString("user_fast_speak_date_" + userInfo.getId(), "");
            String nowDate = DateUtils.getDateString(0);
            // Example: if the stored date equals today's DateUtils.getDateString(0), the result is
            // false and the prompt waits for the next day.
            result = userInfo.getId() != LiveRoomState.getStarId() && StringUtils.isEmpty(userInfo.getDetailInfo().getMobile()) && !nowDate.equals(fastSpeakDate);
        }
        return result;
    }

    private void setFastSpeakFlag() {
        //当前用户id的快速发言
        String fastSpeakDateFlag = "user_fast_speak_date_" + LoginUtils.getUserId();
        // Writes today's date under the same key format that enableFastSpeak reads, using
        // LoginUtils.getUserId; commit writes synchronously before the dialog shows.
        String date = LocalPrefs.getString(fastSpeakDateFlag, "");
        String now = DateUtils.getDateString(0);
        if (!now.equals(date)) {
            LocalPrefs.edit().putString(fastSpeakDateFlag, now).commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 400 with RESULT_OK and chat_type 0, which is also the default, opens a
        // conversation carrying the chosen user plus this room's id, star name and audience size.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            if (data != null && data.getIntExtra("chat_type", 0) == 0) {
                Intent chatActivityIntent = new Intent(MobileLiveOldActivity.this, ConversationActivity.class);//分享用户信息Intent
                chatActivityIntent.putExtra("from_user_name", data.getStringExtra("from_user_name"));
                chatActivityIntent.putExtra("from_user_id", data.getLongExtra("from_user_id", -1));
                chatActivityIntent.putExtra("from_user_pic_url", data.getStringExtra("from_user_pic_url"));

                chatActivityIntent.putExtra("share_star_room_id", LiveRoomState.getRoomId());
                chatActivityIntent.putExtra("shar_star_nick_name", LiveRoomState.getStarNickName());
                chatActivityIntent.putExtra("shar_star_audience_size", LiveRoomState.getAudienceSize());
                chatActivityIntent.putExtra("share_box_room_id", 0);
                startActivity(chatActivityIntent);
            }
        } else {
            // Every other result goes to the edit-info fragment, which exists only in broadcasting
            // mode before beginLive.
            if (mMobileLiveEditInfoFragment != null) {
                mMobileLiveEditInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The bottom area receives every result, including request 1000 from the prefix code
        // screen.
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.onActivityResult(requestCode, data);
        }
    }

    private void closeVideoPhone() {
        // Drops the room socket first, then stops whichever side is active: the viewer stream or
        // the broadcaster's video phone.
        ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.DISCONNECT_SOCKET));
        if (mLivePlayerFragment != null) {
            mLivePlayerFragment.stopStream();
        }
        if (mLiveShowFragment != null) {
            mLiveShowFragment.closeVideoPhone();
        }
    }

    private void requestAudienceList() {
        // Failures are ignored; on success the list is stored in LiveRoomState for other
        // components. It is called on entry, on room changes and when admins are added or removed.
        AudienceApi.getAudienceList(LiveRoomState.getRoomId()).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult result) {

            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                LiveRoomState.setAudienceList((AudienceListResult) result);
            }
        });
    }

    @Override
    public void onPhoneStateChanged(int callState) {
        // An idle call state resumes playback and any other state pauses it; in broadcasting mode
        // there is no player, so calls change nothing here.
        if (mLivePlayerFragment != null) {
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                mLivePlayerFragment.continuePlay(true);
            } else {
                mLivePlayerFragment.pause();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In viewer mode the menu key opens chat input without a target; onKeyUp always consumes
        // the menu key.
        if (KeyEvent.KEYCODE_MENU == keyCode && !mIsLiveShowMode) {
            ChatHelper.showInput(this, null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumed in both modes so the system never handles the menu key release.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLiveCloseRequested(boolean isActionDown) {
        // A press only hides the keyboard when the live has started; the release closes:
        // broadcasters get a confirm dialog, viewers leave at once.
        if (isActionDown) {
            if (LiveRoomState.isLiveStarted() && KeyboardUtils.isKeyboardShown()) {
                KeyboardUtils.hideKeyboard(findViewById(R.id.input_box));
            }
        } else {
            // For broadcasters the stop must be confirmed; viewers finish and the exit is
            // recorded.
            if (mIsLiveShowMode) {
                showCloseConfirmDialog();
            } else {
                finish();
                com.umeng.analytics.MobclickAgent.onEvent(this, "手机直播间", "退出直播间");
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Back press closes one layer at a time in this order: more menu, closable game window,
        // enlarged chat, input box; only then a broadcaster gets the stop dialog and a viewer
        // leaves.
        if (mMoreMenuView != null && mMoreMenuView.isShowing()) {
            mMoreMenuView.dismiss();
        } else if (mH5GameWindows != null && mH5GameWindows.isShowing() && mH5GameWindows.touchClosable){
            mH5GameWindows.hideGame();
        } else if (mLargeChatView.getVisibility() == View.VISIBLE) {
            mLargeChatView.setVisibility(View.GONE);
        } else if (mMobileLiveBottomArea.hideInputIfShowing()) {
            //为横屏设置点击回退按钮时触发键盘关闭
            EventBus.getInstance().post(EventType.CUSTOM_INPUT_METHOD_CLOSED);
            // After the input box is hidden the CUSTOM_INPUT_METHOD_CLOSED event re-enables room
            // swiping in onDataChanged, and the back button reappears.
            mBackBtn.setVisibility(View.VISIBLE);
        } else if (mIsLiveShowMode) {
            showCloseConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void setIsCameraPreviewOpenFlag(boolean isCameraPreviewOpenFlag) {
        mIsCameraPreviewOpenFlag = isCameraPreviewOpenFlag;
    }

    public void closeActivity() {
        // Callers can close a viewer room this way, while a broadcaster's room is left open.
        if (!mIsLiveShowMode) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The static swipe list is cleared first so a later launch starts without stale rooms.
        sRoomIndex = -1;
        sRoomList = null;
        // Other components are told the room closes before the socket disconnects.
        EventBus.getInstance().post(EventType.ISSUE_CLOSE_LIVE_ROOM);
        ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.DISCONNECT_SOCKET));
        // Both statistics run before LiveRoomState.reset because sensorsStatistics reads room and
        // star fields from it.
        uMengStatistics();
        sensorsStatistics();
        // On a room-type switch the state is kept so the StarRoomInfo below can still read it.
        if (!isSwitchRoomTypeRequest) {
            LiveRoomState.reset();
        }
        ChatCleaner.clean();
        mGiftEffectFragment.stopGift();
        if (mLiveShowFragment != null) {
            mLiveShowFragment.closeVideoPhone();
        }
        // When this is the last activity on the stack and no switch was requested, MainActivity is
        // opened so the user is not dropped out of the app.
        if (!isSwitchRoomTypeRequest && ActivityStack.getInstance().getActivities().size() <= 1) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            if (isSwitchRoomTypeRequest) {
                // Saves the current room built from LiveRoomState to ResultCache, from where the
                // next screen can open the same room under its new type.
                ResultCache.saveRoomInfo(this, new StarRoomInfo(true, LiveRoomState.getStarId(),
                        LiveRoomState.getStarId(), LiveRoomState.getRoomTitle(), LiveRoomState.getStarPicUrl(), LiveRoomState.getStarNickName(),
                        0, 0, "", 0, 0, 0, LiveRoomState.getRoomCover(), LiveRoomState.getRoomType().getValue(), null));
            }
        }

        if (mH5GameWindows != null && mH5GameWindows.isShowing()){
            mH5GameWindows.dismiss();
        }

        // The more menu registered itself on EventBus, so it is removed here, apart from
        // onDestroy's unregister of this activity.
        if (mMoreMenuView != null) {
            EventBus.getInstance().unregister(mMoreMenuView);
        }
        // Cleared just before super.finish, so the static reference never points at a finishing
        // activity.
        mMobileLiveActivity = null;
        super.finish();
    }

    //友盟统计
    private void uMengStatistics() {
        // Records whole viewing minutes from mStartTime to now.
        mEndTime = System.currentTimeMillis();
        MobclickAgent.onEventValue(this, "APP观看视频时长", null, DurationUtils.toMinutes(mEndTime - mStartTime));
    }

    private void sensorsStatistics() {
        try{
            // Stay time is sent in seconds and capped at 480: a 600-second visit reports 480, a
            // 120-second visit 120.
            JSONObject properties = new JSONObject();

            mEndTime = System.currentTimeMillis();
            int dutaionTime = DurationUtils.toSeconds(mEndTime - mStartTime);
            if(dutaionTime > 480){
                dutaionTime = 480;
            }
            properties.put("stay_duration", dutaionTime);
            // event_duration repeats stay_duration only when LiveRoomState reports events enabled,
            // otherwise it is 0.
            if(LiveRoomState.isEventEnabled()) {
                properties.put("event_duration", dutaionTime);
            }else{
                properties.put("event_duration", 0);
            }
            if(LoginUtils.getUserId() > 0){
                properties.put("user_memeid", String.valueOf(LoginUtils.getUserId()));
            }
            // starId prefers the room id and falls back to the star id; when neither is positive
            // the property is left out.
            if(LiveRoomState.getRoomId() > 0){
                properties.put("starId", String.valueOf(LiveRoomState.getRoomId()));
            }else if(LiveRoomState.getStarId() > 0){
                properties.put("starId", String.valueOf(LiveRoomState.getStarId()));
            }

            if(!TextUtils.isEmpty(LiveRoomState.getStarNickName())){
                properties.put("starName", LiveRoomState.getStarNickName());
            }

            if(!TextUtils.isEmpty(GlobalState.videoChannel)){
                properties.put("videoChannel", GlobalState.videoChannel);
            }
            properties.put("client_type", "Android");
            properties.put("is_mobile_room", GlobalState.MobileRoomFlag.YES.getValue());
            SensorsDataAPI.sharedInstance(this).track("watch_video",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getRedPacketInfo() {
        // Asks RedPacketHelper to reload red packet data for the current room.
        RedPacketHelper.requestByRoom(LiveRoomState.getRoomId());
    }


    @Override
    public void onDataChanged(EventType eventType, Object data) {
        // A single dispatcher for every EventType registered in onCreate; each branch casts data
        // to the type that event carries, so a sender posting a different type fails the cast.
        if (EventType.NOTIFY_LIVE_ACTIVITY_FINISH.equals(eventType) || EventType.NOTIFY_KICK_ME_OUT_OF_ROOM.equals(eventType)) {
            finish();
            com.umeng.analytics.MobclickAgent.onEvent(this, "手机直播间", "退出直播间");
        } else if (EventType.SELECT_SEND_GIFT.equals(eventType)) {
            //在礼物窗口选择赠送某个用户触发，需要进行登录检查
            ChatUserInfo chatUserInfo = (ChatUserInfo) data;
            // Gifting a chosen user requires login; the input opens only when a target can be
            // built from the user and cached gift messages and this activity is still on the
            // stack.
            if (LoginUtils.isLoggedIn()) {
                To to = GiftTargetFactory.createTo(chatUserInfo, LiveRoomState.getGiftMessages());
                if (to != null && ActivityStack.getInstance().containsActivity(this)) {
                    ChatHelper.showInput(this, to);
                }
            } else {
                ErrorHandler.showLoginPrompt(this);
            }
        } else if (EventType.SHUT_UP.equals(eventType)) {
            // data is the mute length in seconds; any earlier pending recovery is removed so only
            // the latest mute counts. A value of 60 posts CHECK_RECOVER after 60000 ms.
            mMessageHandler.removeMessages(CHECK_RECOVER);
            mMessageHandler.sendEmptyMessageDelayed(CHECK_RECOVER, (Long) data * 1000);

        } else if (EventType.RECOVER_SHUT_UP.equals(eventType)) {
            mIntegratedChatWindow.addMessage((getString(R.string.recover_prompt)));
        } else if (EventType.LIVE_CENTER_CLICK.equals(eventType)) {
            if (KeyboardUtils.isKeyboardShown()) {
                KeyboardUtils.hideKeyboard(findViewById(R.id.input_box));
            }
        } else if (EventType.DOWNLOAD_COMPLETED.equals(eventType)) {
            // data is an array whose element 1 is the local file path and element 2 the payload of
            // the download; only gift payloads are passed on as an animation notice.
            Object[] objs = (Object[]) data;
            String localUrl = (String) objs[1];
            Object remoteData = objs[2];
            if (remoteData instanceof SendGiftModel) {
                //礼物动画下载完毕
                EventBus.getInstance().post(EventType.MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY, localUrl);
            }
        } else if (EventType.VIDEO_STREAM_REQUEST_FINISH.equals(eventType)) {
            // Runs once the stream request has finished and the activity is not closing: stops the
            // loading state, refreshes red packets and connects the room socket.
            if (!isFinishing()) {
                LiveRoomState.setStreamLoading(false);
                RedPacketHelper.refresh(this, false, true, false, false);
                // Connect, kick check and mute check all use the current room id, so they must
                // follow any LiveRoomState update for a room change.
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.CONNECT_SOCKET, LiveRoomState.getRoomId(), true));
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_KICK, LiveRoomState.getRoomId()));
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_SHUT_UP, LiveRoomState.getRoomId(), false));
                // Family rooms request family room info; other rooms request the room type and
                // star info, and the star info answer arrives as REQUEST_LIVE_STAR_INFO_SUCCESS.
                if (LiveRoomState.getRoomType() == RoomType.FAMILY) {
                    ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_FAMILY_ROOM_INFO, LiveRoomState.getRoomId()));
                } else {
                    ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_ROOM_TYPE, LiveRoomState.getRoomId()));
                    ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_STAR_INFO, LiveRoomState.getStarId()));
                }
                com.umeng.analytics.MobclickAgent.onEvent(this, "进入直播间并成功观看视频时间统计");
            }

        } else if (EventType.ROOM_ILLEGAL_FORCE_CLOSE.equals(eventType)) {
            //接收到强制关播事件
            com.welnotix.android.cloudapi.data.Message.ForceCloseModel message = (com.welnotix.android.cloudapi.data.Message.ForceCloseModel) data;
            // The forced close applies only when the message's user id equals this room id; a
            // broadcaster already live also sees the reason, and closeLive runs in both modes.
            if (message != null && message.getData().getUserId() == LiveRoomState.getRoomId()) {
                //关播
                if (mIsLiveShowMode) {
                    if (LiveShowInBeautyFaceFragment.getmLived()) {
                        showRoomIllegalStatusDialog(message.getData().getReason());
                    }
                }
                closeLive();
            }
        } else if (EventType.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(eventType)) {
            //接收到获取到的直播间信息
            try {
                // Any exception from missing star data is swallowed, which skips the rest of this
                // branch.
                RoomStarResult.Data mobileStarInfo = LiveRoomState.getRoomStar().getData();
                if (mIsFirstInRoom) {
                    // On the first star info of this activity, a recommendation with positive id
                    // and TTL is shown in chat as a synthetic SendGiftModel with action
                    // room_recommend.notify and sender type 2.
                    if (mobileStarInfo.getRecommend().getId() > 0
                            && mobileStarInfo.getRecommend().getTTL() > 0) {
                        SendGiftModel message = new SendGiftModel();
                        message.setAction("room_recommend.notify");
                        From from = new From();
                        from.setNickName(mobileStarInfo.getRecommend().getNickName());
                        from.setPic(mobileStarInfo.getRecommend().getPic());
                        from.setFinance(mobileStarInfo.getRecommend().getFinance());
                        from.setType(2);
                        message.getData().setFrom(from);
                        message.getData().setRoomId(mobileStarInfo.getRecommend().getId());
                        mIntegratedChatWindow.addMessage(message);
                    }

                    mIsFirstInRoom = false;
                }

                // A room with live type 1 that is live gets one ShowRoomDialog; the getInstance
                // check prevents a second dialog while one exists.
                if (mobileStarInfo.getRoom().getLiveType() == 1) {
                    //推荐房间
                    if (mobileStarInfo.getRoom().isLive()) {
                        if (ShowRoomDialog.getInstance() == null) {
                            ShowRoomDialog dialog = new ShowRoomDialog(MobileLiveOldActivity.this, mobileStarInfo.getRoom().getRoomId(), mobileStarInfo.getUser().getNickName(), false);
                            dialog.setBackButtonListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            dialog.setSwitchButtonListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The switch button marks the finish as a room-type switch, so
                                    // finish saves the room instead of resetting state.
                                    isSwitchRoomTypeRequest = true;
                                    finish();
                                }
                            });

                            // The dialog receives true when the device is not in landscape.
                            dialog.setOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
                            dialog.show();
                        }
                    }
                }
            } catch (Exception ex) {

            }
        } else if (EventType.CUSTOM_INPUT_METHOD_OPENED.equals(eventType)) {
            // While the custom input is open, swiping between rooms is locked and the scroll
            // listener removed, so typing cannot switch rooms.
            if (sRoomIndex >= 0) {
                mVerticalScrollView.setScrollEnabled(false);
                mVerticalScrollView.setTouchEnabled(false);
                mVerticalScrollView.setScrollListener((VerticalScrollableViewGroup.ScrollListener) null);
            }
        } else if (EventType.CUSTOM_INPUT_METHOD_CLOSED.equals(eventType)) {
            // The input box is hidden on every close event; unlocking happens only if no system
            // keyboard shows and the last unlock was over 400 ms ago, so two quick close events
            // unlock once.
            mMobileLiveBottomArea.hideInputIfShowing();
            long curTimeMillis = System.currentTimeMillis();
            if (!KeyboardUtils.isKeyboardShown() && curTimeMillis - mLatestCustomInputCloseTime > 400) {
                // After 300 ms the scroll view is unlocked, scrolled by its own height to the
                // middle child holding the video, and the listener re-attached; for a
                // 1920-pixel-high view it scrolls to y = 1920.
                mVerticalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sRoomIndex >= 0) {
                            mVerticalScrollView.setScrollEnabled(true);
                            mVerticalScrollView.setTouchEnabled(true);
                            //Y要指定成整个界面视图的高度
                            mVerticalScrollView.scrollTo(0, mVerticalScrollView.getHeight());
                            mVerticalScrollView.setScrollListener(MobileLiveOldActivity.this);
                        }
                    }
                }, 300);
                mLatestCustomInputCloseTime = curTimeMillis;
            }
        } else if (EventType.INPUT_METHOD_CLOSED.equals(eventType)) {
            // Same unlock for the system keyboard, but without the 400 ms debounce and only when
            // the custom input box is closed.
            if (!MobileLiveBottomArea.isInputShowing()) {
                mVerticalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sRoomIndex >= 0) {
                            mVerticalScrollView.setScrollEnabled(true);
                            mVerticalScrollView.setTouchEnabled(true);
                            mVerticalScrollView.scrollTo(0, mVerticalScrollView.getHeight());
                            mVerticalScrollView.setScrollListener(MobileLiveOldActivity.this);
                        }
                    }
                }, 300);
            }
        } else if (EventType.MOBILE_INPUT_EDIT_CLICK.equals(eventType)) {
            // Tapping the input field locks swiping the same way as opening the custom input.
            if (sRoomIndex >= 0) {
                mVerticalScrollView.setScrollEnabled(false);
                mVerticalScrollView.setTouchEnabled(false);
                mVerticalScrollView.setScrollListener((VerticalScrollableViewGroup.ScrollListener) null);
            }
        } else if (EventType.ISSUE_NETWORK_DISCONNECTION.equals(eventType)) {
            //断开视频电话
            if (LiveRoomState.isVideoPhoneOn()) {
                // A network drop matters here only during a video phone; the user is told in a
                // dialog and the call is closed.
                String message = getString(R.string.video_phone_network_disconnection);
                showSingleButtonDialog(message);
                closeVideoPhone();
            }
        } else if (EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE.equals(eventType)) {
            //直播间消息通知，发送集锦信息和广播
            ReceiveModel receiveModel = (ReceiveModel) data;
            // A warning is shown as a dialog only to broadcasters; every other public message,
            // including warnings for viewers, goes to the integrated chat.
            if (receiveModel.isWarn() && mIsLiveShowMode) {
                //提示用户警告
                showSingleButtonDialog(receiveModel.getContent());
            } else {
                mIntegratedChatWindow.addMessage(data);
            }
        } else if (EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE.equals(eventType)) {
            ReceiveModel receiveModel1 = (ReceiveModel) data;
            // Private messages flagged private are also shown in the integrated chat.
            if (receiveModel1.getTo().getPrivate()) {
                //联聊集锦区显示私聊
                mIntegratedChatWindow.addMessage(data);
            }
            // A message addressed to the logged-in user marks the private chat entry with a
            // new-message hint.
            if (LoginUtils.getUserId() == receiveModel1.getTo().getId()) {
                //发送给我的消息在聊天页有红点提示
                mMobileLiveBottomArea.showNewPrivateMessage();
            }
            // Every private message is added to the private chat view, whatever the two checks
            // above decided.
            mPrivateChatView.addMessage(data);
        } else if (EventType.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE.equals(eventType)) {
            // Refreshes red packet data when the matching message is parsed.
            RedPacketHelper.refresh(this, false, false, false, false);
        } else if (EventType.SWITCH_STAR_IN_LIVE.equals(eventType)) {
            //不是手机直播间时清除聊天、私信和礼物连击框
            if (data == null || !((RoomType) data).equals(RoomType.MOBILE)) {
                // A null or non-MOBILE room type clears the chat, private chat and gift combo
                // views; MOBILE leaves them as they are.
                mIntegratedChatWindow.clearMessages();
                mPrivateChatView.clearMessages();
                mMobileLiveBottomArea.setLiveMode(false, true);
                mGiftComboQueueLayout.removeAllViews();
            }
        } else if (EventType.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(eventType)) {
            if (data instanceof SystemMessageModel) {
                //直播间系统消息
                if (mIsLiveShowMode) {
                    // System messages appear only for broadcasters, prefixed with the sys_message
                    // string.
                    mIntegratedChatWindow.addMessage(getString(R.string.sys_message) + ((SystemMessageModel) data).getData().getMessage());
                }
            } else {
                // Gift messages get sender type 2 before display, the same type the synthetic
                // recommendation uses.
                if (data instanceof SendGiftModel) {
                    SendGiftModel sendGiftModel = (SendGiftModel) data;
                    sendGiftModel.getData().getFrom().setType(2);
                }
                mIntegratedChatWindow.addMessage(data);
            }

        } else if (EventType.ISSUE_RED_PACKET_NOTIFY.equals(eventType)) {
            // The view shows the packet count, total and remaining time, per-gift coin value and
            // sender picture.
            if (data instanceof RedPacketGiftInfoResult) {
                RedPacketGiftInfoResult result = (RedPacketGiftInfoResult) data;
                long count = result.getCount();
                long totalTime = result.getExpireTime();
                long remainTime = result.getTimeStamp();
                //单个礼物所值的wb 也是玩秀币
                long coinValue = result.getPrice();
                String iconUrl = result.getData().getFromUser().getUserPic();
                // Only logged-in viewers see the red packet countdown; broadcasters and guests do
                // not.
                if (LoginUtils.isLoggedIn() && !mIsLiveShowMode) {
                    mRedPacketView.show(totalTime, count, remainTime, coinValue, iconUrl);
                }
            }
        } else if (EventType.ISSUE_DRAW_RED_PACKET_NOFITY.equals(eventType)) {
            if (data instanceof DrawRedPacketGiftInfo) {
                // The remaining count is updated first, then a chat line names who drew it.
                DrawRedPacketGiftInfo result = (DrawRedPacketGiftInfo) data;
                mRedPacketView.updateCount(result.getData().getCount());
                String msg = result.getData().getNickName();
                // When the drawer is the logged-in user, the nickname is replaced by the literal
                // shown, so the line reads as the user themself.
                if (result.getData() != null && result.getData().getUserId() == LoginUtils.getUserId()) {
                    msg = "你";
                }
                mIntegratedChatWindow.addMessage(new DrawRedPacketSuccessMessage(msg));
            }
        } else if (EventType.ISSUE_RED_PACKET_ROOM_NOTIFY.equals(eventType)) {
            if (data instanceof RedPacketGiftInfo) {
                // Builds a chat line from the sender nickname, count and per-gift price, then
                // refreshes the room's red packet data.
                RedPacketGiftInfo info = (RedPacketGiftInfo) data;
                String star = info.getData().getFrom().getNickName();
                long coinValue = info.getData().getPrice();
                long count = info.getData().getCount();
                String type = "红包";

                // The packet type name comes from the cached red packet list; without a match the
                // default literal stays.
                List<RedPacketListResult.Gift> gifts = CacheTimeUtils.getRedPacketList().getListData();
                if (gifts != null) {
                    for (RedPacketListResult.Gift gift : gifts) {
                        // The loop does not stop at a match, so if several entries share the id
                        // the last one's name is used.
                        type = gift.getId() == info.getData().getGiftId() ? gift.getName() : type;
                    }
                }
                // Added to chat before getRedPacketInfo refreshes the packet state.
                mIntegratedChatWindow.addMessage(new SendRedPacketFromSomeoneMessage(star, count, coinValue, type));
                //刷新头像上的红包功能
                getRedPacketInfo();
            }
        } else if (EventType.ISSUE_MOBILE_LIVE_FREE_GIFT.equals(eventType)) {
            // Every free gift goes to chat; the bag animation and bag refresh happen only for the
            // logged-in user in this room.
            FreeGiftResult result = (FreeGiftResult) data;
            mIntegratedChatWindow.addMessage(result);
            long selfUserId = LoginUtils.getUserId();
            // Both user id and room id must match, so a free gift for the same user in another
            // room is not animated here.
            if (selfUserId == result.getData().getUser().getId() && LiveRoomState.getRoomId() == result.getData().getRoomId()) {
                View giftView = findViewById(R.id.id_gift_button);
                //礼物坐标
                int[] giftPoint = new int[2];
                // On-screen coordinates of the gift button and the user's avatar are the start and
                // end points given to GiftBagDialog.
                giftView.getLocationOnScreen(giftPoint);
                //默认头像坐标，从卖萌变身过来的
                View selfView = findViewById(R.id.id_user_meme_img);
                int[] selfPoint = new int[2];
                selfView.getLocationOnScreen(selfPoint);
                try {
                    // Any exception while building or showing the dialog is ignored, and the bag
                    // refresh below still runs.
                    GiftBagDialog dialog = new GiftBagDialog(this);
                    dialog.setGift(result.getData().getGift());
                    dialog.setBagViewSize(giftView.getWidth(), giftView.getHeight());
                    dialog.setBagPosition(giftPoint[0], giftPoint[1]);
                    dialog.setMemePosition(selfPoint[0], selfPoint[1]);
                    dialog.show();
                } catch (Exception ex) {
                }
                //发送请求获取背包礼物数量
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_BAG_GIFTS));
            }
        } else if (EventType.ISSUE_MOBILE_MOBILE_AUTH.equals(eventType)) {
            // An empty message from the server falls back to the
            // mobile_auth_dialog_default_message string.
            MobileAuth auth = (MobileAuth) data;
            String message = auth.getData().getMessage();
            ConfirmDialog gtDialog = null;
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.mobile_auth_dialog_default_message);
            }
            // Confirming stores the auth id for verifyGeeTest and starts the verification flow
            // behind a loading dialog.
            gtDialog = new ConfirmDialog(MobileLiveOldActivity.this, new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    LoadingDialogHelper.show(MobileLiveOldActivity.this, getString(R.string.requesting));
                    mAuthId = auth.getData().getAuthId();
                    startGeeTestAuth();
                }
            });
            // The dialog cannot be dismissed by touch or back, so the only way out is the confirm
            // button.
            gtDialog.setCanceledOnTouchOutside(false);
            gtDialog.setCancelable(false);
            gtDialog.setConfirmText(getString(R.string.just_know_about_text));
            gtDialog.setMessage(message);
            try {
                gtDialog.show();
            } catch (Exception ex) {
            }
        } else if (EventType.IM_SHARE_AWARDS_MSG.equals(eventType)) {
            // The awards line combines the name and the exp amount, then the share-awards state is
            // refreshed for the bottom area.
            ShareAwards message = (ShareAwards) data;
            String result = "";
            result = message.getData().getName() +
                    " 分享直播间获得" + message.getData().getExp() + "富豪值";
            mIntegratedChatWindow.addMessage(result);
            getShareAwardsState();
        } else if (EventType.ISSUE_MOBILE_MEMEDA_INFO.equals(eventType)) {
            mIntegratedChatWindow.addMessage(data);
        } else if (EventType.MESSAGE_PARSE_ADD_ADMIN.equals(eventType)) {
            //设为用户管理
            mIntegratedChatWindow.addMessage(data);
            // Admin changes alter the audience list, so both add and delete reload it; only
            // additions also show a chat line.
            requestAudienceList();
        } else if (EventType.MESSAGE_PARSE_DEL_ADMIN.equals(eventType)) {
            requestAudienceList();
        } else if (eventType.equals(EventType.MESSAGE_PARSE_GIFT_NOTIFY)) {
            //礼物推送
            if (data instanceof SendGiftModel) {
                // The title view is updated first, then the gift's animation file is fetched
                // through startGiftFlash.
                SendGiftModel sendGiftModel = (SendGiftModel) data;
                if (mMobileLiveTitleView != null) {
                    mMobileLiveTitleView.userSendGift(sendGiftModel);
                }
                this.startGiftFlash(sendGiftModel);
            }
        } else if (EventType.ISSUE_ORANTATION_SWITCH.equals(eventType)) {
            //竖屏，横屏切换
            setFlashViewParams();
        } else if (EventType.WEB_SOCKET_REFRESH.equals(eventType)) {
            //刷新当前的socket
            ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.RECONNECT_SOCKET, LiveRoomState.getRoomId(), true));
        } else if (EventType.ISSUE_CLEAN_SCREEN_MODE == eventType) {
            //停止礼物动画
            mGiftEffectFragment.stopGift();
            //进入清屏模式，停止礼物动画连接模式和影藏动画开关
            mGiftEffectFragment.showSwitch = false;
            // Clean-screen mode stops running gift effects, turns off their switch and hides the
            // guard button; INVISIBLE keeps its space in the layout.
            mGuardButton.setVisibility(View.INVISIBLE);
        } else if (EventType.ISSUE_CLOSE_CLEAN_SCREEN_MODE == eventType) {
            // Leaving clean-screen mode turns the gift effect switch back on and shows the guard
            // button again.
            mGiftEffectFragment.showSwitch = true;
            mGuardButton.setVisibility(View.VISIBLE);
        } else if (EventType.ISSUE_MOBILE_GUARD_BUY == eventType) {
            // Guests asking to buy a guard get no dialog and no login prompt.
            if (LoginUtils.isLoggedIn()) {
                new GuardBuyDialog(this).show();
            }
        } else if (EventType.ISSUE_MOBILE_SHOW_MORE_VIEW == eventType) {
            if (mMoreMenuView != null) {
                // Viewer only, since mMoreMenuView is null in broadcasting mode; opening the menu
                // is tracked as a more-menu click.
                mMoreMenuView.show();
                try{
                    JSONObject properties = new JSONObject();
                    properties.put("client_type", "Android");
                    properties.put("type", GlobalState.ClickTrackType.MORE_ALL.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getContext()).track("new_live_mobile_room",properties);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else if (EventType.ISSUE_MOBILE_SHOW_RECOMMEND_STAR == eventType) {
            // Refreshes star info and then fetches the user's recommendation count, which opens
            // the recommend dialog.
            ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_STAR_INFO, LiveRoomState.getStarId()));
            getRecommendCount();
        } else if (EventType.ISSUE_SHUTUP_ROOM.equals(eventType)) {
            // Checks login and spending before offering the room mute.
            shutupRoom();
        } else if (EventType.SHUTUP_ROOM_MESSAGE.equals(eventType)) {
            // Only ShutupRoom payloads reach the chat.
            if (data instanceof ShutupRoom) {
                mIntegratedChatWindow.addMessage(data);
            }
        } else if (EventType.ISSUE_OPEN_GAME_WINDOW.equals(eventType)) {
            // A null window info opens nothing.
            GameConfig.GameWindowInfo windowInfo = (GameConfig.GameWindowInfo) data;
            if (windowInfo != null) {
                String gameUrl = null;
                String gameTitle = "游戏";
                // The putUserData calls write progress markers into the crash report, so a crash
                // shows the last step reached.
                CrashReport.putUserData(getBaseContext(),"M12","game crash0");
                // Type 8 fills the URL template with the token only and uses the window's own
                // title; other types fill token and room id and append the android platform
                // parameter.
                if (windowInfo.getType() == 8) {
                    gameUrl = String.format(windowInfo.getUrlTemplate(), CacheTimeUtils.getToken());
                    gameTitle = windowInfo.getTitle();
                } else {
                    gameUrl = String.format(windowInfo.getUrlTemplate(), CacheTimeUtils.getToken(), LiveRoomState.getRoomId()) + "&p=android";
                }
                if (gameUrl != null) {
                    CrashReport.putUserData(getBaseContext(),"M12","game crash1");
                    // Only one game window exists at a time; a showing one is dismissed before the
                    // new one is built.
                    if (mH5GameWindows != null && mH5GameWindows.isShowing()) {
                        mH5GameWindows.dismiss();
                    }
                    int gameWidth = DisplayUtils.getScreenWidth();
                    int gameHeight = DisplayUtils.getScreenHeight();
                    CrashReport.putUserData(getBaseContext(),"M12","game crash2");
                    // The window takes the lower half of the screen: a screen height of 1920 gives
                    // 1920 - 960 = 960, also appended to the URL as the height parameter.
                    gameHeight = gameHeight - gameHeight / 2;
                    gameUrl += "&height=";
                    gameUrl += gameHeight;
                    // Width is the full screen width; the transparent background lets the room
                    // show through empty areas of the window.
                    mH5GameWindows = new H5GameWindow(this, gameUrl, windowInfo.getType(), gameTitle);
                    CrashReport.putUserData(getBaseContext(),"M12","game crash3");
                    mH5GameWindows.setHeight(gameHeight);
                    mH5GameWindows.setWidth(gameWidth);
                    mH5GameWindows.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    CrashReport.putUserData(getBaseContext(),"M12","game crash4");
                    CrashReport.putUserData(getBaseContext(),"M12","game crash5");
                    // Anchored at the bottom of the scroll view's window.
                    mH5GameWindows.showAtLocation(mVerticalScrollView, Gravity.BOTTOM, 0, 0);
                }
            }
        } else if (EventType.ISSUE_REFRESH_GAME_WINDOW.equals(eventType)) {
            // Reloads only a window that is currently showing.
            if (mH5GameWindows != null && mH5GameWindows.isShowing()) {
                mH5GameWindows.refresh();
            }
        } else if (EventType.SLOT_WIN_ROOM.equals(eventType)) { // 摇钱树中奖通知
            // Only the winning logged-in user refreshes the bag, where the prize appears.
            SlotWinResult.Data slotWinResult = (SlotWinResult.Data) data;
            if (slotWinResult.getUser() != null && slotWinResult.getUser().getId() == LoginUtils.getUserId()) {
                // 领取成功，更新礼物列表
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_BAG_GIFTS));
            }
        } else if(EventType.SHOOT_WIN_ROOM.equals(eventType)) {
            // Same rule as the slot branch: only the winner's own bag is refreshed.
            ShootGameWinResult.Data shootGameWinResult = (ShootGameWinResult.Data)data;
            if(shootGameWinResult.getUser() != null && shootGameWinResult.getUser().getId() == LoginUtils.getUserId()) {
                ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_BAG_GIFTS));
            }
        }
    }

    /**
     * Non-null only in broadcasting mode, where onCreate creates it.
     */
    private OrientationEventListener mOrientationEvent;

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation tracking runs only while resumed.
        if (mOrientationEvent != null) {
            mOrientationEvent.enable();
        }

        // Other components learn the room is in front again.
        EventBus.getInstance().post(EventType.LIVE_ACTIVITY_RESUME);
        // Red packet and share-award state are refreshed on every resume, since they may have
        // changed while the room was hidden.
        mRedPacketView.refresh();
        getRedPacketInfo();
        getShareAwardsState();
    }

    @Override
    protected void onPause() {
        // Orientation tracking stops while paused, and other components are told the room is in
        // the background.
        super.onPause();
        if (mOrientationEvent != null) {
            mOrientationEvent.disable();
        }

        getWindow().getDecorView().setKeepScreenOn(false);
        EventBus.getInstance().post(EventType.LIVE_ACTIVITY_PAUSE);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back before the loop decides stops the foreground check that onStop started.
        mMessageHandler.removeMessages(MSG_CHECK_FOREGROUND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The foreground check loop starts only while a stream is playing, so a stopped viewer or
        // a broadcaster starts nothing.
        if (mLivePlayerFragment != null && mLivePlayerFragment.isPlaying()) {
            mMessageHandler.sendEmptyMessage(MSG_CHECK_FOREGROUND);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A showing fast-speak dialog is dismissed and pending handler messages are removed so
        // nothing runs after destruction.
        if (mFastSpeakDialog != null && mFastSpeakDialog.isShowing()) {
            mFastSpeakDialog.dismiss();
        }
        mMessageHandler.removeMessages(MSG_CHECK_FOREGROUND);
        mMessageHandler.removeMessages(CHECK_RECOVER);
        //删除EventBus循环引用
        EventBus.getInstance().unregister(this);
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        // Resets the stored share room id to 0 when the room is destroyed.
        LocalPrefs.edit().putLong("star_room_id_share_record", 0).apply();
        // ActivityCleaner cleans up this activity and the socket is disconnected.
        ActivityCleaner.cleanUp(this);
        // Disconnects the socket through SocketManager directly, in addition to the
        // DISCONNECT_SOCKET request sent in finish.
        SocketManager.getInstance().disconnect();
        stopFastSpeakTask();
    }

    /**
     * 显示直播间被强制关播的提示
     *
     * @param reason
     */
    private void showRoomIllegalStatusDialog(String reason) {
        // Confirming does nothing; with cancel, title and outside touch disabled, the user can
        // only acknowledge the reason.
        ConfirmDialog dialog = new ConfirmDialog(MobileLiveOldActivity.this, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //无动作
            }
        });
        dialog.hideCancel();
        dialog.setCanceledOnTouchOutside(false);
        dialog.hideTitle();
        dialog.setMessage(reason);
        dialog.setConfirmText(getResources().getString(R.string.just_know_about_text));
        dialog.show();
    }

    private void showSingleButtonDialog(String message) {
        try {
            // A null listener makes confirm only close the dialog; any exception while showing is
            // ignored, so callers never fail here.
            ConfirmDialog dialog = new ConfirmDialog(MobileLiveOldActivity.this, null);
            dialog.setMessage(message);
            dialog.setConfirmText(getString(R.string.just_know_about_text));
            dialog.show();
        } catch (Exception ex) {
        }
    }

    private void showCloseConfirmDialog() {
        // Confirming forces portrait, closes the live and finishes only if the broadcast never
        // went live; after a live broadcast the activity stays with its UI reset by closeLive.
        ChoiceDialog choiceDialog = new ChoiceDialog(this);
        choiceDialog.setTitle(R.string.stop_live_dialog_title);
        choiceDialog.setContent(R.string.stop_live_dialog_content);
        choiceDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                closeLive();
                if (!LiveShowInBeautyFaceFragment.getmLived()) {
                    finish();
                }
            }
        });
        choiceDialog.show();
    }

    private void closeLive() {
        // State is reset before closing, so closeVideoPhone and the close request run with empty
        // room state; closeRoom itself uses the token and user id.
        LiveRoomState.reset();
        closeVideoPhone();
        // The close request has no callback, so its result is not checked.
        AudienceApi.closeRoom(CacheTimeUtils.getToken(), LoginUtils.getUserId()).execute((RequestCallback) null);
        MobclickAgent.onEvent(this, "进行手机直播", "结束直播");
        // After a live broadcast the live UI is reset, the title hidden and mIsLiveShowMode
        // cleared, so later back presses take the viewer path instead of the stop dialog.
        if (mIsLiveShowMode && LiveShowInBeautyFaceFragment.getmLived()) {
            mMobileLiveBottomArea.stopLiveUi();
            mMobileLiveBottomArea.resetLiveUi();
            mMobileLiveTitleView.setVisibility(View.INVISIBLE);
            LiveShowInBeautyFaceFragment.setIsShowing(false);
            mIsLiveShowMode = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back and guard buttons are handled here; other views ignore the click.
        switch (v.getId()) {
            case R.id.id_live_back:
                // The back button first closes the enlarged chat, then acts as a close release.
                if (mLargeChatView.getVisibility() == View.VISIBLE) {
                    mLargeChatView.setVisibility(View.GONE);
                } else {
                    onLiveCloseRequested(false);
                }
                break;
            // Opens the audience list with the guard type, which shows the guard list.
            case R.id.id_mobile_guard_bt:
                Intent guardIntent = new Intent(this, AudienceListActivity.class);
                guardIntent.putExtra("from", "guard_type");
                startActivity(guardIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean getVideoPhoneState() {
        // False in viewer mode, where no beauty-face fragment exists.
        if (mLiveShowFragment != null) {
            return mLiveShowFragment.getVideoPhone();
        } else {
            return false;
        }
    }

    @Override
    public void setTitleShowAlpha(int index, float showAlpha) {
        // Applies the alpha to the title view whatever index is passed.
        mMobileLiveTitleView.setAlpha(showAlpha);
    }

    @Override
    public void setLargeChatView(SpannableStringBuilder ssb) {
        // Shows the given text in the enlarged chat view.
        if (mLargeChatView != null) {
            mLargeChatView.setText(ssb);
        }
    }

    @Override
    public void sendHeart() {
        // Plays the heart animation on the bottom area's heart view.
        mMobileLiveBottomArea.getHeartView().playAnimation();
    }

    @Override
    public void messageArrived() {

    }

    /**
     * 开播时调用
     */
    @Override
    public void beginLive(String liveModel) {
        // The resolution comes from the tag on the resolution button and stays 0 when no tag is
        // set; the tag must hold an integer string or parseInt throws.
        if (mLiveShowFragment != null) {
            int videoResolution = 0;//默认流畅模式
            if (mMobileLiveBottomArea != null && mMobileLiveBottomArea.findViewById(R.id.video_resolution_btn).getTag() != null) {
                videoResolution = Integer.parseInt(mMobileLiveBottomArea.findViewById(R.id.video_resolution_btn).getTag().toString());
                try{
                    JSONObject properties = new JSONObject();
                    // Resolution 0 and 1 map to the two clarity values; the live model is compared
                    // with two literal strings, and other values send no live type.
                    if(videoResolution == 0){
                        properties.put("clarity", GlobalState.VideoClarity.FLUENCY.getValue());
                    }else if(videoResolution == 1){
                        properties.put("clarity", GlobalState.VideoClarity.HIGH_DEFINITION.getValue());
                    }
                    if(liveModel.equals("室内")) {
                        properties.put("live_type", GlobalState.VideoClarity.INDOOR.getValue());
                    }else if(liveModel.equals("室外")) {
                        properties.put("live_type", GlobalState.VideoClarity.OUTDOOR.getValue());
                    }
                    SensorsDataAPI.sharedInstance(this).track("moblie_live_start_property",properties);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Starts the video phone with the chosen resolution and model, then removes the edit
            // panel.
            mLiveShowFragment.requestStartVideoPhone(videoResolution,liveModel);
            mFragmentManager.beginTransaction().remove(mMobileLiveEditInfoFragment).commit();
            // Clearing the field stops onActivityResult from forwarding results to the removed
            // fragment.
            mMobileLiveEditInfoFragment = null;
        }
    }

    public void setActionFnBar(boolean islive) {
        // Moves and reshapes the bottom area's action row for live or non-live use.
        if (mMobileLiveBottomArea != null) {
            View actionArea = mMobileLiveBottomArea.findViewById(R.id.live_show_layout);
            RelativeLayout.LayoutParams layoutParams = null;
            // Live layout: an 80dp row at the top with a 12dp top margin and 48dp right padding,
            // showing only the resolution button of the three toggled buttons.
            if (islive) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(80));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = DisplayUtils.dpToPx(12);
                actionArea.setPadding(0, 0, DisplayUtils.dpToPx(48), 0);
                mMobileLiveBottomArea.findViewById(R.id.largen_text).setVisibility(View.GONE);
                mMobileLiveBottomArea.findViewById(R.id.more_action_btn).setVisibility(View.GONE);
                mMobileLiveBottomArea.findViewById(R.id.video_resolution_btn).setVisibility(View.VISIBLE);
            } else {
                // Non-live layout: a 40dp row at the bottom with a 6dp bottom margin and 16dp
                // right padding, showing enlarge-text and more-action and hiding resolution.
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = DisplayUtils.dpToPx(6);
                actionArea.setPadding(0, 0, DisplayUtils.dpToPx(16), 0);
                mMobileLiveBottomArea.findViewById(R.id.largen_text).setVisibility(View.VISIBLE);
                mMobileLiveBottomArea.findViewById(R.id.more_action_btn).setVisibility(View.VISIBLE);
                mMobileLiveBottomArea.findViewById(R.id.video_resolution_btn).setVisibility(View.GONE);
            }
            // New layout params replace the old ones, so rules from the other mode do not remain.
            actionArea.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void closeCamera() {
    }

    @Override
    public void openCamera() {
        // Starts the preview only once until the flag is cleared by onNewIntent or
        // setIsCameraPreviewOpenFlag(false).
        if (mLiveShowFragment != null && !mIsCameraPreviewOpenFlag) {
            mLiveShowFragment.startPreview();
            mIsCameraPreviewOpenFlag = true;
        }
    }


    @Override
    public void closeVideoResolution() {
        // Resets the resolution selector on the bottom area.
        if (mMobileLiveBottomArea != null) {
            SelectedVideoResolutionView view = (SelectedVideoResolutionView) mMobileLiveBottomArea.findViewById(R.id.video_resolution_btn);
            view.reset();
        }
    }

    @Override
    public void onCurrentViewChanged(View view, int currentScrollIndex) {
        // Scroll index 0 or less means the previous room, above 1 the next, and 1 the same room;
        // from sRoomIndex 3, index 0 selects room 2 and index 2 selects room 4.
        int index = sRoomIndex;
        if (currentScrollIndex <= 0) {
            //切换到上一个房间
            index --;
        } else if (currentScrollIndex > 1) {
            //切换到下一个房间
            index ++;
        }
        if (index != sRoomIndex) {
            // During the switch both swipe directions are disabled and the listener removed, so a
            // second swipe cannot start another switch before this one settles.
            mVerticalScrollView.setNextEnabled(false);
            mVerticalScrollView.setPreviousEnabled(false);
            sRoomIndex = index;
            mVerticalScrollView.setScrollListener((VerticalScrollableViewGroup.ScrollListener) null);
            // 停止拉流
            mLivePlayerFragment.stopStream();
            // The old stream and socket are stopped before playRoom puts the new room into
            // LiveRoomState.
            ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.DISCONNECT_SOCKET));
            // The guard request below follows playRoom, so it already uses the new room id.
            playRoom(index);

            try{
                JSONObject properties = new JSONObject();
                properties.put("type", GlobalState.ClickTrackType.TOUCH_SWITCH_ROOM.getValue());
                SensorsDataAPI.sharedInstance(BaseApplication.getContext()).track("new_live_mobile_room",properties);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The guard badge is reloaded for the new room.
            ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.REQUEST_ROOM_GUARDS, LiveRoomState.getRoomId()));
            // After 100 ms the scroll view returns to the middle page showing the new video.
            mVerticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerticalScrollView.resetPosition();
                }
            }, 100);
            // After 500 ms the edge swipes are set for the new index and the neighbour pictures
            // reloaded; at index 0 of 5 rooms previous is disabled and next enabled.
            mVerticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If finish cleared the list or index in the meantime, nothing is re-enabled
                    // and no listener returns.
                    if (sRoomIndex >= 0 && sRoomList != null) {
                        if (sRoomIndex == 0) {
                            mVerticalScrollView.setPreviousEnabled(false);
                        } else {
                            mVerticalScrollView.setPreviousEnabled(true);
                        }
                        if (sRoomIndex == sRoomList.size() - 1) {
                            mVerticalScrollView.setNextEnabled(false);
                        } else {
                            mVerticalScrollView.setNextEnabled(true);
                        }
                        setStarPicForScroll(sRoomIndex);
                        //设置上下滚动监听，画面滚动后切换聊天窗口的内容和请求不同的数据
                        mVerticalScrollView.setScrollListener(MobileLiveOldActivity.this);
                    }
                }
            }, 500);

        }
    }

    private void removeStarPicForScroll() {
        if (mVerticalScrollView.getChildCount() > 2) {
            mVerticalScrollView.removeViewAt(2);
            mVerticalScrollView.removeViewAt(0);
        }
    }

    private void addStarPicForScroll(int index) {
        // Adds the two neighbour picture views only while the scroll view has at most two
        // children, so repeated calls do not stack extra views.
        if (index < 0 || mVerticalScrollView.getChildCount() <= 2) {
            ImageView topView = new ImageView(getBaseContext());
            // Inserting at 0 and then at 2 leaves the original content as child 1 between the
            // previous-room and next-room pictures.
            mVerticalScrollView.addView(topView, 0);
            // addView gave the child default layout params, so they can be read here and set to
            // fill the page.
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topView.setLayoutParams(layoutParams);
            topView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            topView.setBackgroundResource(R.color.transparent);

            ImageView bottomView = new ImageView(getBaseContext());
            mVerticalScrollView.addView(bottomView, 2);
            layoutParams = bottomView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomView.setLayoutParams(layoutParams);
            bottomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void setStarPicForScroll(int index) {
        // Assumes the children at 0 and 2 are the picture views added by addStarPicForScroll.
        ImageView topView = (ImageView) mVerticalScrollView.getChildAt(0);
        ImageView bottomView = (ImageView) mVerticalScrollView.getChildAt(2);
        // Only neighbours that exist get a picture; at index 0 of a 3-room list the top view keeps
        // its image and the bottom gets room 1's picture.
        int pos = index - 1;
        if (pos < sRoomList.size() && pos >= 0) {
            setBackGroundBlur(topView, sRoomList.get(pos).getPicUrl());
        }
        pos = index + 1;
        if (pos < sRoomList.size() && pos >= 0) {
            setBackGroundBlur(bottomView, sRoomList.get(pos).getPicUrl());
        }
    }

    private void playRoom(int index) {
        // State is reset and the type set to MOBILE before the item is read, so nothing of the
        // previous room remains.
        LiveRoomState.reset();
        LiveRoomState.setRoomType(RoomType.MOBILE);
        mIntegratedChatWindow.clearMessages();
        mPrivateChatView.clearMessages();
        mMobileLiveBottomArea.setLiveMode(false, true);
        mGiftComboQueueLayout.removeAllViews();
        mGiftEffectFragment.stopGift();
        // An index past the end changes only the cleared views and logs an error; no stream
        // starts.
        if (sRoomList != null && index < sRoomList.size()) {
            stopFastSpeakTask();
            RoomListResult.Data item = sRoomList.get(index);
            // The item's id is used as both star id and room id.
            LiveRoomState.setStarId(item.getId());
            LiveRoomState.setRoomId(item.getId());
            LiveRoomState.setStarName(item.getNickName());
            LiveRoomState.setRoomFlag(true);
            LiveRoomState.setStarPic(item.getPicUrl());
            LiveRoomState.setCoverUrl(item.getCoverUrl());
            LiveRoomState.setRoomType(RoomType.MOBILE);
            mFragmentManager.beginTransaction().remove(mLivePlayerFragment);
            mLivePlayerFragment = new MobileLivePlayerFragment();
            // commitAllowingStateLoss lets the swap happen even if it runs after state has been
            // saved.
            mFragmentManager.beginTransaction().replace(R.id.center_view, mLivePlayerFragment).commitAllowingStateLoss();
            requestAudienceList();
            mMobileLiveTitleView.restoreToDefault();
            mMobileLiveTitleView.sendStarInfoRequest();
            // The fast-speak timer restarts per room, so qualifying users see the prompt 30
            // seconds after each switch.
            startFastSpeakTask();
        } else {
            Logger.error("", "index > roomlist.size()");
        }
    }

    private void setBackGroundBlur(final ImageView imageView, String url) {
        // A null view is ignored and an empty URL shows the default loading background.
        if (imageView != null) {
            if (!StringUtils.isEmpty(url)) {
                // A bitmap already cached at the blur size is used right away; otherwise it is
                // loaded asynchronously.
                Bitmap bitmap = ImageLoader.getInstance().loadBitmap(url, null, mBlurPicSize, mBlurPicSize);
                if (bitmap == null) {
                    //加载没有本地缓存的图片
                    imageView.setTag(url);
                    // The URL is stored as the view's tag first so the callback can check the view
                    // still wants this image.
                    ImageLoader.getInstance().loadImage(url, mBlurPicSize, mBlurPicSize, new BaseImageLoader.ImageLoadListener() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bitmap) {
                            // If another URL was requested for the view meanwhile, the tags differ
                            // and the late bitmap is dropped.
                            if (imageView.getTag().equals(url)) {
                                setBitmapForImage(imageView, bitmap);
                            }
                        }
                    });
                } else {
                    setBitmapForImage(imageView, bitmap);
                }
            } else {
                // An empty URL shows the loading background.
                imageView.setImageResource(R.drawable.mobile_load_bg);
            }
        }
    }

    private void setBitmapForImage(ImageView imageView, Bitmap bitmap) {
        try {
            // The blurred copy is shown in place of the loaded bitmap.
            imageView.setImageBitmap(BitmapUtils.blur(bitmap));
        } catch (OutOfMemoryError o) {
            // On OutOfMemoryError the default background is shown, image and data caches are
            // cleared and garbage collection is requested.
            imageView.setImageResource(R.drawable.mobile_load_bg);
            o.printStackTrace();
            ImageLoader.getInstance().clearMemory();
            CacheTimeUtils.clearCache();
            System.gc();
        }

    }

    public void onLoginFinished(LoginEvent loginEvent) {
        // Only a successful login restarts anything; failed logins change nothing here.
        if (loginEvent.getResultCode() == ResultCode.SUCCESS) {
            stopFastSpeakTask();
            // The socket reconnects for the current room so it runs under the new login.
            ControlManager.getInstance().send(new ModuleRequest(ModuleEvent.RECONNECT_SOCKET, LiveRoomState.getRoomId(), true));
            getShareAwardsState();
            // The timer is stopped first and restarted so only one fast-speak runnable is pending
            // for the new user.
            startFastSpeakTask();
        }
    }

    /**
     * 设置是否全屏显示
     *
     * @param enable
     */
    @Override
    public boolean fullWindow(boolean enable) {
        // Toggles FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS through
        // the window flags, both in the same direction.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (enable) {
            //全屏
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Returns the requested state unchanged.
        return enable;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private void shutupRoom() {
        // Guests get a login request; logged-in users need a total spend of at least 25 after
        // CoinUtils conversion, otherwise an explanation dialog shows.
        if (LoginUtils.isLoggedIn()) {
            UserInfo userInfo = CacheTimeUtils.getUserInfoResult().getData();
            // The converted value is cast to int, so 24.9 becomes 24 and fails the check.
            if ((int) CoinUtils.toCoin(userInfo.getFinance().getCoinSpendTotal()).getValue() >= 25) {
                checkShutupRoomCount();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this, null);
                confirmDialog.setMessage(R.string.shutup_room_condition);
                confirmDialog.setConfirmText(R.string.just_know_about_text);
                confirmDialog.show();
            }
        } else {
            ErrorHandler.showLoginRequest(this);
        }
    }

    /**
     * geeTest认证流程
     */
    private long mAuthId;

    private void startGeeTestAuth() {
        // The loading dialog shown when the auth dialog was confirmed is dismissed on failure or
        // invalid data, and otherwise by gtCallReady. mAuthId, set on that confirm, is sent with
        // the verification and reset to 0 once it answers.
        CompetitionApi.getGeeTestInfo(CacheTimeUtils.getToken(), LiveRoomState.getStarId()).execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult result) {
                // The failure toast includes the result code.
                LoadingDialogHelper.showToast(String.format("获取验证码信息失败(%d)", ((GeeTestInfoResult) result).getCode()));
                LoadingDialogHelper.dismiss();
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                GeeTestInfoResult data = (GeeTestInfoResult) result;
                String geeTestId = null;
                String challenge = null;
                boolean open = false;
                int success = 0;
                boolean isOk = true;

                try {
                    // Any exception reading the fields marks the data invalid instead of failing.
                    open = data.getData().isOpen();
                    challenge = data.getChallenge();
                    geeTestId = data.getGt();
                    success = data.getSuccess();
                    // The data is usable only with a non-empty challenge and id and the open flag
                    // set.
                    isOk = !TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(geeTestId);
                } catch (Exception nex) {
                    isOk = false;
                }

                if (!isOk || !open) {
                    LoadingDialogHelper.showToast("获取验证信息无效");
                    LoadingDialogHelper.dismiss();
                } else {
                    // A success value of 1 becomes true for the verification dialog; anything else
                    // becomes false.
                    openGtTest(MobileLiveOldActivity.this, geeTestId, challenge, success == 1);
                }
            }
        });
    }

    private void openGtTest(Context context, String gt, String challenge, boolean success) {
        //初始化极验
        GtTestDialog dialog = new GtTestDialog(context, gt, challenge, success);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGtListener(new GtDialog.GtListener() {

            @Override
            public void gtResult(boolean success, String result) {
                // Only a successful verification is sent on; a failed one does nothing here.
                if (success) {
                    try {
                        // The three geetest fields are read from the result JSON; a missing field
                        // throws and shows the processing-failed toast.
                        JSONObject rs = new JSONObject(result);
                        Map<String, Object> params = new HashMap<>();
                        params.put("geetest_challenge", rs.getString("geetest_challenge"));
                        params.put("geetest_validate", rs.getString("geetest_validate"));
                        params.put("geetest_seccode", rs.getString("geetest_seccode"));
                        // A loading dialog covers the verify request and is dismissed when it
                        // answers.
                        LoadingDialogHelper.show(MobileLiveOldActivity.this, getString(R.string.requesting));
                        CompetitionApi.verifyGeeTest(CacheTimeUtils.getToken(), LiveRoomState.getStarId(), mAuthId, params).execute(new RequestCallback<BaseResult>() {
                            @Override
                            public void onRequestSuccess(BaseResult result) {
                                LoadingDialogHelper.dismiss();
                                // The auth id is cleared on success and failure, so each auth id
                                // is verified once.
                                mAuthId = 0;
                            }

                            @Override
                            public void onRequestFailure(BaseResult result) {
                                LoadingDialogHelper.dismiss();
                                // A failure shows its code in a dialog that only the confirm
                                // button closes.
                                mAuthId = 0;
                                try {
                                    ConfirmDialog dialog = new ConfirmDialog(MobileLiveOldActivity.this, null);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setMessage(String.format("验证失败，错误码:%d", result.getCode()));
                                    dialog.setConfirmText(getString(R.string.just_know_about_text));
                                    dialog.show();
                                } catch (Exception ex) {

                                }
                            }
                        });
                    } catch (Exception ex) {
                        LoadingDialogHelper.showToast("验证信息处理失败");
                        ex.printStackTrace();
                    }

                }
            }


            @Override
            public void gtCallClose() {
            }

            @Override
            public void gtCallReady(Boolean status) {
                // Ends the loading shown before verification started; a false status means loading
                // timed out and the user is told to retry.
                LoadingDialogHelper.dismiss();
                if (!status) {
                    LoadingDialogHelper.showToast("验证加载超时，请重试");
                }
            }
        });
        dialog.show();
    }
    
    private void checkShutupRoomCount() {
        // Without a token no request is made and no dialog appears.
        String token = CacheTimeUtils.getToken();
        if (!StringUtils.isEmpty(token)) {
            CompetitionApi.getShutupRoomCount(token).execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    // The recommend dialog opens even when the count request fails, with null
                    // data.
                    RecommendDialog dialog = new RecommendDialog(MobileLiveOldActivity.this, RecommendType.SHUTUP_ROOM);
                    dialog.setData((ShutupRoomCountResult) null);
                    dialog.show();
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    ShutupRoomCountResult result = (ShutupRoomCountResult) baseResult;
                    RecommendDialog dialog = new RecommendDialog(MobileLiveOldActivity.this, RecommendType.SHUTUP_ROOM);
                    dialog.setData(result);
                    dialog.show();
                }
            });
        }
    }

    public void getRecommendCount() {
        // Only users allowed to recommend make the request; on failure the dialog opens with null
        // data.
        if (LoginUtils.isRecommendAllowed()) {
            RecommendApi.getRecommendCount(CacheTimeUtils.getToken()).execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    RecommendDialog dialog = new RecommendDialog(MobileLiveOldActivity.this, RecommendType.RECOMMEND_STAR);
                    dialog.setData((RecommendCountResult) null);
                    dialog.show();
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    RecommendCountResult recommendCountResult = (RecommendCountResult) baseResult;
                    RecommendDialog dialog = new RecommendDialog(MobileLiveOldActivity.this, RecommendType.RECOMMEND_STAR);
                    dialog.setData(recommendCountResult);
                    dialog.show();
                }
            });
        }
    }

    private void getShareAwardsState() {
        //如果用户是登录状态保持 球拍领奖的悬浮窗
        if (LoginUtils.isLoggedIn()) {
            // Only logged-in users with a non-empty token load share-award data; failures are
            // ignored.
            String token = CacheTimeUtils.getToken();
            if (!StringUtils.isEmpty(token)) {
                RoomListApi.getShareAwards(token).execute(new RequestCallback() {
                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        ShareAwardsData result = (ShareAwardsData) baseResult;
                        // The bottom area receives the award data and shows the reward panel from
                        // it.
                        if (result != null) {
                            ShareAwardsData.DataBean data = result.getData();
                            mMobileLiveBottomArea.setShareAwards(data);
                        }
                    }
                });
            }
        }
    }

    private void setFlashViewParams() {
        if (mGiftEffectFragment != null) {
            // Resizes the gift effect layout and sets the effect fragment's orientation from the
            // bottom area's landscape flag.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGiftEffectLayout.getLayoutParams();
            if (!mMobileLiveBottomArea.isLandscape()) {
                // When the bottom area is not landscape, width becomes width/height x width and
                // height the screen width: 1080 by 1920 gives 607 by 1080, with the layout hidden
                // and the fragment set to landscape.
                layoutParams.width = (int) ((float) DisplayUtils.getScreenWidth() / DisplayUtils.getScreenHeight() * DisplayUtils.getScreenWidth());
                layoutParams.height = DisplayUtils.getScreenWidth();
                mGiftEffectLayout.setLayoutParams(layoutParams);
                mGiftEffectLayout.setVisibility(View.GONE);
                mGiftEffectFragment.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                // When the bottom area is landscape, the layout becomes a visible screen-width
                // square and the fragment is set to portrait.
                layoutParams.width = DisplayUtils.getScreenWidth();
                layoutParams.height = DisplayUtils.getScreenWidth();
                mGiftEffectLayout.setLayoutParams(layoutParams);
                mGiftEffectLayout.setVisibility(View.VISIBLE);
                mGiftEffectFragment.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    public void startGiftFlash(SendGiftModel sendGiftModel) {
        // Without a cached mobile gift list no animation is fetched.
        if (CacheTimeUtils.getMobileGiftList() != null) {
            List<MobileGift> list = CacheTimeUtils.getMobileGiftList().getData().getMobileList();
            Gift gift = sendGiftModel.getData().getGift();
            MobileGift temp;
            for (int i = 0; i < list.size(); i++) {
                temp = list.get(i);
                // The gift is matched by id, and the loop continues after a match, so each list
                // entry with that id is loaded.
                if (temp.getId() == gift.getId()) {
                    String url = temp.getSwfUrl();
                    if (!StringUtils.isEmpty(url)) {
                        // A URL that yields no file name is skipped.
                        String fileName = FileUtils.getFileName(url);
                        if (!StringUtils.isEmpty(fileName)) {
                            // The animation is saved under its file name in the download
                            // directory.
                            String filePath = FilePaths.getDownloadDir() + File.separator + fileName;
                            // SwfLoader is given the URL, target path and a SwfInfo tagged as a
                            // gift.
                            SwfLoader.getInstance().load(url, filePath, new SwfInfo(url, filePath, SwfInfo.TAG_GIFT));
                        }
                    }
                }
            }
        }
    }

}
