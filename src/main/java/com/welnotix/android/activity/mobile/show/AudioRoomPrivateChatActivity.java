/*
 * Runs a one-to-one audio chat screen between an artist and a user. onCreate reads the artist,
 * user, invite and previous-room ids from the Intent, connects the socket, binds views, registers
 * for DataChangeNotification issues and starts publishing the local audio stream under the invite
 * id. When a private-start issue arrives, the chat status is fetched and cached in Cache. The
 * other party's picture, name and stream are then shown and played, and a one-second Handler tick
 * drives the elapsed-time label. Speaking, gift and pay issues update the view or open dialogs.
 * Stop issues, the finish button or back end the session through finish(), which tears down audio,
 * tells the server and after one second re-enters the previous room.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Message.AudioManyChatSpeak;
import com.welnotix.android.cloudapi.data.Message.AudioRoomPrivateOfficialStop;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudioRoomPrivateStatusResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.live.GiftEffectitveNewFragment;
import com.welnotix.android.fragment.live.mobile.LiveAudioManager;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.CallMonitor;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.live.gift.AudioRoomGiftListDialog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 1v1
 */
public class AudioRoomPrivateChatActivity extends BaseActivity implements View.OnClickListener, CallMonitor.OnCallStateChangeListener,OnDataChangeObserver {



    /**
     * Container that initLayout fills with the gift effect fragment; setGiftFragmentLayout changes
     * only its bottom margin.
     */
    @BindView(R.id.id_gift_eff_fragment)
    FrameLayout mGiftFragment;
    /**
     * Root layout whose top margin onCreate sets to the status bar height, so content starts below
     * the status bar.
     */
    @BindView(R.id.video_layout)
    RelativeLayout mRootView;

    @BindView(R.id.private_room_title)
    TextView mPrivateRoomTitle;

    @BindView(R.id.appointment_time)
    TextView mAppointmentTime;

    @BindView(R.id.user_pic_speaking)
    ImageView mUserPicSpeaking;

    @BindView(R.id.user_pic)
    RoundImageView mUserPic;

    @BindView(R.id.user_nick)
    TextView nickname;

    /**
     * Set INVISIBLE for the artist and VISIBLE for the user; tapping it opens the gift dialog
     * addressed to the artist from the cached status.
     */
    @BindView(R.id.snd_gift_btn)
    RoundTextView mSndGiftBtn;
    @BindView(R.id.finish_private_audio_chat)
    LinearLayout mFinishPrivAudioChat;

    private FragmentManager mFragmentManager;
    private GiftEffectitveNewFragment mGiftEffrectFragment;
    private AudioRoomGiftListDialog mGiftListDialog;
    private PayLiveDialog mPayLiveDialog;
    /**
     * Intent extra keys read by initLiveCommonData; the long ids fall back to 0 when an extra is
     * absent.
     */
    public static final String USER_ID = "user_id";
    public static final String PRE_ROOM_ID = "pre_roomid";
    public static final String ARTIST_ID = "artist_id";
    public static final String INVITE_ID = "invite_id";

    /**
     * Compared with the logged-in user id in isArtist, which decides the gift button visibility.
     */
    private long artistid = 0;
    private long userid = 0;
    /**
     * Keys the published stream, the status request and the stop request; getStringExtra returns
     * null when the extra is absent, replacing this default.
     */
    private String inviteid = "";//邀请id
    private long preRoomid = 0;//前一个房间ID

    /**
     * Message code for the once-per-second tick; it only has to be distinct among the messages
     * mHandler handles.
     */
    private static final int TIME_UPDATE = 256;
    /**
     * Elapsed seconds shown in mAppointmentTime; each tick adds one.
     */
    private long time = 0;
    /**
     * Guards finish() so teardown, the stop request and the return to the previous room run once,
     * even when several stop paths fire.
     */
    private boolean mFinished = false;
    /**
     * Pending hide task for the speaking indicator, kept so a newer speaking event can cancel it.
     */
    private Runnable mHideSpeakingRunnable;


    /**
     * Handler that advances the timer; finish() clears its queue and nulls the field, and this
     * also stops updateTimeView from rescheduling.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_UPDATE:
                    // Each tick adds a second and then calls updateTimeView, which posts the next
                    // tick, so the loop keeps itself going.
                    ++time;
                    updateTimeView();
                    break;
            }
        }
    };
    private LiveAudioManager mLiveAudioManager;

    /**
     * Posts the next tick before rendering, so the chain continues until mHandler is nulled in
     * finish().
     */
    private void updateTimeView() {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(TIME_UPDATE, 1000);
        String timeStr = format(time);
        mAppointmentTime.setText(getResources().
                getString(R.string.audio_room_private_appointment_time, timeStr));
    }

    /**
     * True when the logged-in user is the artist from the Intent; with ARTIST_ID absent, artistid
     * is 0 and only a user id of 0 matches.
     */
    public boolean isArtist() {
        return UserUtils.getUserId() == artistid;
    }


    /**
     * Renders seconds as mm:ss with minutes wrapped at 60. For example, 3725 s gives minute 62 %
     * 60 = 2 and second 5, so the text is "02:05".
     */
    private String format(long seconds) {
        int secend = (int) (seconds % 60);
        int minute = (int) (seconds / 60 % 60);
        int hour = (int) (seconds / 3600 % 60);

        return String.format("%02d:%02d", minute,
                secend);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for a garbage collection before loading the room; any exception is ignored.
        try {
            System.gc();
        } catch (Exception e) {
        }

        // The audio SDK and the global in-room flags are set before super.onCreate and before any
        // layout work.
        ZegoApiManager.getInstance().initSdk();
        LiveCommonData.setInAudioRoom(true);
        LiveAudioManager.setActive(true);

        super.onCreate(savedInstanceState);
        // The Intent ids must be read before initLayout and publishStream, because isArtist and
        // the invite id depend on them.
        initLiveCommonData();
        setContentView(R.layout.layout_private_audio_room);
        // Lays out content as if the navigation bar were hidden, so views may extend under it.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        ButterKnife.bind(this);

        // Observers are registered before publishing starts, so a later private-start issue
        // reaches onDataChanged.
        registerDataObserver();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Looks up the platform status_bar_height dimension by name and uses it as mRootView's top
        // margin.
        int statusBarHeight = this.getResources().getDimensionPixelSize(this.getResources()
                .getIdentifier("status_bar_height", "dimen", "android"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        params.topMargin = statusBarHeight;
        mRootView.setLayoutParams(params);
        initLayout();
        requestPermission();

        // The manager is created only once; publish mode 2 is set before publishStream starts
        // publishing.
        if (mLiveAudioManager == null) {
            mLiveAudioManager = new LiveAudioManager();
            mLiveAudioManager.init(this, false);
            mLiveAudioManager.setPublishMode(2);
        }
        publishStream();

    }

    /**
     * Plays a peer's stream by id; initView passes the peer's user id as a string, so the stream
     * id equals that user id.
     */
    private void playStream(String streamId) {
        ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(streamId, null);
    }

    /**
     * Publishes the local stream with inviteid; the other arguments are fixed literals.
     */
    private void publishStream() {
        mLiveAudioManager.startPublishing2("", 0, inviteid, false);
    }

    /**
     * Fetches the private chat status for inviteid. On success the result is cached before
     * initView reads it back, so initView and the gift button use the same snapshot. On failure
     * nothing changes, so the peer stays unshown and the timer does not start.
     */
    private void requestPrivateStatus() {
        AudioRoomLiveAPI.requestAudioRoomPrivateStatus(UserUtils.getAccessToken(), inviteid).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                AudioRoomPrivateStatusResult result = (AudioRoomPrivateStatusResult) baseResult;
                Cache.setAudioRoomPrivateStatus(result);
                initView();
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                AudioRoomPrivateStatusResult result = (AudioRoomPrivateStatusResult) baseResult;
            }
        });
    }

    /**
     * Shows the other party: when the logged-in user is the artist it shows and plays the user,
     * otherwise the artist. It also sets the global room id and starts the timer, and does nothing
     * while no status is cached.
     */
    private void initView() {
        AudioRoomPrivateStatusResult result = Cache.getAudioRoomPrivateStatus();
        if (result != null) {
            LiveCommonData.setRoomId(result.getRoom_id());
            AudioRoomPrivateStatusResult.PrivateUser  artists = result.getArtists();
            AudioRoomPrivateStatusResult.PrivateUser  userinfo= result.getUserinfo();
            if(artists.getId() == UserUtils.getUserId()){
                ImageUtils.requestImage(mUserPic, userinfo.getPic(), DisplayUtils.dp2px(96), DisplayUtils.dp2px(96), R.drawable.default_user_bg);
                nickname.setText(userinfo.getNickname());
                playStream(String.valueOf(userinfo.getId()));
            }else {
                ImageUtils.requestImage(mUserPic, artists.getPic(), DisplayUtils.dp2px(96), DisplayUtils.dp2px(96), R.drawable.default_user_bg);
                nickname.setText(artists.getNickname());
                playStream(String.valueOf(artists.getId()));
            }
            updateTimeView();
        }
    }


    /**
     * Checks permissions with a fixed flag pattern, then sends kick and shut-up requests for the
     * current global room id; onLoginFinish runs this again after login.
     */
    private void requestPermission() {
        RequestUtils.checkPermissions(this, false, false, true, false, false, false);


        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
    }

    /**
     * Subscribes this activity to the issues it listens for; onDestroy removes the whole
     * registration in one call.
     */
    private void registerDataObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH, this);


        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG,this);
    }

    /**
     * Reads the ids from the Intent and connects the socket for the artist. It then clears
     * LiveCommonData before reloading it from the same Intent, so state from an earlier room does
     * not carry over.
     */
    private void initLiveCommonData() {
        Intent intent = getIntent();
        if (intent != null) {
            artistid = intent.getLongExtra(ARTIST_ID, 0);
            userid = intent.getLongExtra(USER_ID, 0);
            inviteid = intent.getStringExtra(INVITE_ID);
            preRoomid = intent.getLongExtra(PRE_ROOM_ID, 0);
            // DISCONNECT_SOCKET in finish() is the counterpart of this connect.
            CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, artistid, true));
            LogUtils.d("liubin", "artistid=" + artistid);
            Log.d("connectWebSocket", "CONNECT_SOCKET1");
        }
        LiveCommonData.clear();
        LiveCommonData.onNewIntent(getIntent());
        LiveCommonData.setMobileLive(false);
        LiveCommonData.setNewUser(getIntent().getBooleanExtra("new_user", false));

        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
    }

    /**
     * Replaces the gift effect container with a new fragment; commitAllowingStateLoss lets the
     * commit go through even after state was saved. The artist's gift button is INVISIBLE rather
     * than GONE, so the layout spacing is the same on both sides.
     */
    private void initLayout() {
        mGiftEffrectFragment = new GiftEffectitveNewFragment();
        if (mFragmentManager == null) {
            mFragmentManager = this.getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.id_gift_eff_fragment, mGiftEffrectFragment);
        transaction.commitAllowingStateLoss();

        mSndGiftBtn.setOnClickListener(this);
        mFinishPrivAudioChat.setOnClickListener(this);

        if(isArtist()){
            mSndGiftBtn.setVisibility(View.INVISIBLE);
        }else {
            mSndGiftBtn.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Maps command ids to methods by name: LOGIN_FINISHED to onLoginFinish and
     * REQUEST_ROOM_TYPE_SUCCESS to onRequestRoomTypeSuccess. The declared NoSuchMethodException
     * covers a name with no matching method.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> methodMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, methodMap).build(CommandID.LOGIN_FINISHED,
                "onLoginFinish").build(CommandID.REQUEST_ROOM_TYPE_SUCCESS,
                "onRequestRoomTypeSuccess");
    }

    /**
     * Reruns requestPermission only when the command succeeded and a user is logged in.
     */
    public void onLoginFinish(CommonResult commonResult) {
        if (commonResult.getResultCode() == ResultCode.SUCCESS) {
            if (UserUtils.isAlreadyLogin()) {
                requestPermission();
            }
        }
    }



    /**
     * 有导航栏时获取导航栏高度，否则为0
     */
    public int getBottomMargin() {
        // Reads the platform navigation_bar_height dimension by name only when a navigation bar is
        // present.
        int bottomMargin = 0;
        if (KeyboardHeightProvider.hasNavigationBar(this, getWindow())) {
            bottomMargin = this.getResources().getDimensionPixelSize(this.getResources()
                    .getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return bottomMargin;
    }

    /**
     * Keeps the gift container's top margin, sets the bottom margin, and zeroes left and right;
     * getBottomMargin supplies a matching value.
     */
    private void setGiftFragmentLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mGiftFragment.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, bottomMargin);
        mGiftFragment.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Forwards each call state change as ISSUE_NOTIFY_INCOMING_RING, with the state as data.
     */
    @Override
    public void onPhoneStateChanged(int state) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_INCOMING_RING, state);
    }


    /**
     * Back first closes an open input method through ISSUE_ONKEY_BACK. When the user is on mic, it
     * asks for confirmation, and only the positive button calls finish(). Otherwise it falls
     * through to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (InputMethodUtils.isInputMethodShowing()) {
            DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_ONKEY_BACK);
        } else if (LiveCommonData.isOnMic()) {
            StandardDialog standardDialog = new StandardDialog(this);
            standardDialog.setCanceledOnTouchOutside(false);
            standardDialog.setContentText(getString(R.string.mic_exit_tip));
            standardDialog.setNegativeButtonText(getString(R.string.continue_mic));
            standardDialog.setPositiveButtonText(getString(R.string.exit_tip));
            standardDialog.setPositiveButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AudioRoomPrivateChatActivity.this.finish();
                }
            });
            standardDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    public void closeActivity() {
        this.finish();
    }

    /**
     * After the first call the flag makes this a no-op. After super.finish it releases the gift
     * dialog, stops the timer, stops publishing, clears the active flag, disconnects the socket
     * and sends the stop request.
     */
    @Override
    public void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        super.finish();
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
            mGiftListDialog = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mLiveAudioManager.stopPublishing2();
        LiveAudioManager.setActive(false);
        CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
        stopPrivateChat();
        // Opens the main screen when this is the only tracked activity and the launcher is not
        // hidden.
        if (ActivityManager.getInstance().getActivityList().size() <= 1 && !Application.isHideLauncher()) {
            MainActivity.startMainActivity(this);
        }

        // A new Handler is used because mHandler was just nulled; after one second it enters
        // preRoomid, passed in both id slots of a new StarRoomInfo.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //返回之前的房间
                StarRoomInfo starRoomInfo = new StarRoomInfo(true,preRoomid,preRoomid
                        ,null, "", null, 0, 0, "",0, 0, 0,0,0
                        ,null);
                ShowUtils.enterRoom(AudioRoomPrivateChatActivity.this, starRoomInfo, AudioRoomChatActivity.class);

            }
        }, 1000);
    }

    /**
     * 通知后台退出1v1
     */
    private void stopPrivateChat() {

        // Both callbacks are empty, so the outcome of the stop request is neither retried nor
        // reported.
        AudioRoomLiveAPI.requestAudioRoomPrivateStop(UserUtils.getAccessToken(), inviteid).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
            }

            @Override
            public void onRequestFailure(BaseResult result) {
            }
        });
    }


    @Override
    public void onDataChanged(IssueKey key, Object data) {


        // Creates the gift dialog once and reuses it. A To payload preselects the recipient and an
        // Integer selects a gift tab. The dialog is shown only if it is not already showing, with
        // the To or null.
        if (IssueKey.SELECT_SEND_GIFT.equals(key)) {
            if (mGiftListDialog == null) {
                mGiftListDialog = new AudioRoomGiftListDialog(this);
                mGiftListDialog.setThemeType(1);
            }


            boolean isTo = data instanceof To;
            if (isTo) {
                To selectTo = (To) data;
                mGiftListDialog.setSelectedMessageFrom(selectTo, false);
            } else if (data instanceof Integer) {
                int selectTab = (Integer) data;
                mGiftListDialog.setSelectGift(selectTab);
            }

            if (!mGiftListDialog.isShowing()) {
                if (isTo) {
                    To selectTo = (To) data;
                    mGiftListDialog.show(selectTo);
                } else {
                    mGiftListDialog.show(null);
                }
            }

        } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START.equals(key)) {
            // Private chat has started: the status fetch fills the view and starts the timer.
            requestPrivateStatus();
        } else if (IssueKey.ISSUE_AUDIO_CHAT_SPEAKING.equals(key)) {
            // Only the other party's speech animates the indicator; events carrying the logged-in
            // user's own id are ignored.
            AudioManyChatSpeak speak = (AudioManyChatSpeak) data;
            if (speak != null && UserUtils.getUserId() != speak.getmData().getUser_id()) {
                setAudioChattingView();
            }
        } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP.equals(key)) {
            // A stop issue ends the session immediately.
            finish();

        } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP.equals(key)) {
            // Shows the reason from the server, then finishes after two seconds so the toast can
            // be read; the mFinished guard makes repeated calls harmless.
            AudioRoomPrivateOfficialStop audioRoomPrivateStop = (AudioRoomPrivateOfficialStop) data;
            String reason = audioRoomPrivateStop.getmData().getReason();
            PromptUtils.showToast(reason);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);

        }else if (IssueKey.ISSUE_SHOW_LIVE_PAY_DLG.equals(key)) {
            // Keeps at most one pay dialog on screen: while one is showing the event is dropped.
            // Otherwise a new dialog is built from the PayMoneyBean, whose amount goes through its
            // string form into UserUtils.parseMoney.
            boolean isShow = mPayLiveDialog != null && mPayLiveDialog.isShowing();
            if (isShow) {
                return;
            } else {
                PayMoneyBean bean = (PayMoneyBean) data;
                int needMoney = UserUtils.parseMoney(bean.getPayMoney() + "");
                mPayLiveDialog = new PayLiveDialog(this);
                if (!mPayLiveDialog.isShowing()) {
                    mPayLiveDialog.setNeedMoney(needMoney);
                    mPayLiveDialog.setExtentions(bean.getExtentions());
                    mPayLiveDialog.show();
                }
            }
        }

    }


    /**
     * Shows the speaking animation for 2 s. Each event replaces the pending hide. The view's drawable
     * must be an AnimationDrawable, or the cast throws.
     */
    private void setAudioChattingView() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ((AnimationDrawable) mUserPicSpeaking.getDrawable()).stop();
                mUserPicSpeaking.setVisibility(View.INVISIBLE);
            }
        };
        mUserPicSpeaking.setVisibility(View.VISIBLE);
        ((AnimationDrawable) mUserPicSpeaking.getDrawable()).start();
        // Speaking events at 0 s and 1.5 s leave the indicator visible until 3.5 s, because the
        // first hide is cancelled.
        mUserPicSpeaking.removeCallbacks(mHideSpeakingRunnable);
        mHideSpeakingRunnable = runnable;
        mUserPicSpeaking.postDelayed(runnable, 2000);
    }


    /**
     * Unregisters from all issues and destroys the audio manager; publishing is stopped in
     * finish(), not here.
     */
    @Override
    protected void onDestroy() {
        DataChangeNotification.getInstance().removeObserver(this);
        if (mLiveAudioManager != null) {
            mLiveAudioManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The gift button builds a To for the artist from the cached status and broadcasts
     * SELECT_SEND_GIFT, which this activity's own observer handles by opening the dialog. Nothing
     * happens before a status is cached.
     */
    @Override
    public void onClick(View v) {
        if (mFinishPrivAudioChat == v) {
            onFinish();
        }else if(mSndGiftBtn == v){
            AudioRoomPrivateStatusResult result = Cache.getAudioRoomPrivateStatus();
            if (result != null) {
                To id = new To();
                id.setPic(result.getArtists().getPic());
                id.setId(result.getArtists().getId());
                id.setNickName(result.getArtists().getNickname());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, id);
            }
        }
    }

    private void onFinish() {
        finish();
    }

    /**
     * Handles permission results by request code. For 1000 a grant refreshes network info, and for
     * 1003 a grant is broadcast as ISSUE_AUDIO_MIC_PERMISSION_SUCCESS. 1001 reacts only to denial,
     * and every denial shows the same settings prompt toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (PermissionUtils.isGranted(grantResults)) {
                    EnvironmentUtils.Network.updateNetworkInfo();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1001:
                if (PermissionUtils.isGranted(grantResults)) {

                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1003:
                if (PermissionUtils.isGranted(grantResults)) {
                    DataChangeNotification.getInstance().notifyIssue(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS);
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            default:
                break;
        }
    }

}
