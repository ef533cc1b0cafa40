/*
 * Runs the stage of a karaoke room: when it is this user's turn it plays the music video through a
 * media player, and otherwise it shows the remote singer's video, with overlay panels swapped
 * around it (no-song state, countdown, singing controls, gift buttons). Almost all input arrives
 * as keyed notifications from the shared DataChangeNotification hub and is handled in
 * onDataChanged. Several of those keys are posted by this view itself, so state such as the
 * current pick id makes a round trip through the hub. A song runs like this: a ready message
 * stores the song and starts a countdown for listeners, and a start message for this user calls
 * startPlaying. When the player's video begins, the view reports the MV as loaded and starts a
 * three-second status poll that lasts while playing is true. Play end or the next-song button
 * sends a cut request and resets the panels, and detaching from the window releases the player and
 * unregisters the observer.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.KtvRoomUserListResult;
import com.welnotix.android.cloudapi.result.PickedSongListResult;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.zego.zegoavkit2.IZegoMediaPlayerCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioProcessing;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioReverbMode;

public class KtvVideoView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {
    private static String logTag = KtvVideoView.class.getName();
    /**
     * The fields below are filled by ButterKnife.bind in initView from the ktv_video_view layout,
     * so they are null until the constructor has run initView.
     */
    @BindView(R.id.audio_stream_change_oper_info)
    TextView audioStreamChangeOperInfo;
    @BindView(R.id.snd_gift_panel)
    RelativeLayout mSndGiftPanel;
    @BindView(R.id.ktving_oper_panel)
    RelativeLayout mKtvingOperPanel;
    @BindView(R.id.count_down_timer)
    RelativeLayout mCountDownTimerLayout;
    @BindView(R.id.remote_video)
    TextureView mRemoteVideoView;
    @BindView(R.id.player_video)
    TextureView mPlayerVideoView;
    @BindView(R.id.no_user_order_state)
    RelativeLayout mNoUserOrderState;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.id_next_song_btn)
    LinearLayout mNextSongBtn;
    @BindView(R.id.need_order_song)
    RoundTextView mNeedOrderSong;
    @BindView(R.id.singer_head_pic)
    RoundImageView mSingerHeadPic;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.singing_song_name)
    TextView mSingingSongName;
    @BindView(R.id.song_name)
    TextView mSongName;
    @BindView(R.id.audio_stream_change_btn)
    LinearLayout mAudioStreamChangeBtn;
    @BindView(R.id.song_type_info)
    TextView mSongTypeInfo;
    @BindView(R.id.snd_shoes_gift_btn)
    LinearLayout mSndShoesGiftBtn;
    @BindView(R.id.snd_flower_btn)
    LinearLayout mSndFlowerBtn;
    @BindView(R.id.snd_gift_btn)
    LinearLayout mSndGiftBtn;
    @BindView(R.id.audio_stream_change)
    RoundImageView mAudioStreamChange;
    @BindView(R.id.singing_head_pic)
    RoundImageView mSingingHeadPic;
    @BindView(R.id.order_song_btn)
    TextView mOrderSongBtn;
    /**
     * True while this user's MV counts as playing. It is set by startPlaying, the player's start
     * callback and showKtvingPanel, and cleared on stop, cut, reset and showSndGiftPanel. onClick
     * reads it to pick a panel, and pollKtvState reads it to decide whether to keep polling.
     */
    public boolean playing = false;
    /**
     * Pick id of the song being sung. It is assigned only in the CURRENT_SING_SONG branch of
     * onDataChanged, where a non-String value clears it to null. The cut, load-complete and
     * state-report requests send it.
     */
    private String currentSongPickId;
    /**
     * Value 1 shows the local player view; 2 and 3 show the remote view; see setKtvDispMode.
     */
    private int dispMode;
    private CountDownTimer countDownTimer;
    /**
     * MV id from the latest sing-start message, stored whether the singer is this user or another.
     */
    private long mvId;
    private View ktvView;
    private KtvRoomUserListResult.CurrentSong currentSong;
    private ZegoMediaPlayer mediaPlayer;
    /**
     * Constructor context. Closing the room casts it to Activity to finish it, so this view must
     * live inside an Activity.
     */
    private Context context;
    /**
     * Whether a tap on the video has opened a panel; the next tap closes it, and the end of
     * playback resets it to false.
     */
    private boolean operPanelOpen = false;

    /**
     * Only the XML constructor exists. initView inflates the layout, binds views, registers
     * observers and sets up the player here, before onFinishInflate runs.
     */
    public KtvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Sets the idle state: only the no-song panel is visible, and both video surfaces stay hidden
     * until a display mode or the player's video start shows one. This view becomes the click
     * listener, so onClick can dispatch by comparing views.
     */
    private void initListeners() {
        mNoUserOrderState.setVisibility(VISIBLE);
        mNeedOrderSong.setOnClickListener(this);
        mCountDownTimerLayout.setVisibility(GONE);
        mKtvingOperPanel.setVisibility(GONE);
        mAudioStreamChangeBtn.setOnClickListener(this);
        mNextSongBtn.setOnClickListener(this);
        mSndGiftPanel.setVisibility(GONE);
        mSndShoesGiftBtn.setOnClickListener(this);
        mSndFlowerBtn.setOnClickListener(this);
        mSndGiftBtn.setOnClickListener(this);
        mOrderSongBtn.setOnClickListener(this);
        mPlayerVideoView.setOnClickListener(this);
        mRemoteVideoView.setOnClickListener(this);
        mPlayerVideoView.setVisibility(GONE);
        mRemoteVideoView.setVisibility(GONE);
    }

    /**
     * 显示播放视图
     */
    private void showPlayerView() {
        // At most one of the two texture views is visible after each call; showRemoteView does the
        // mirror image.
        mPlayerVideoView.setVisibility(VISIBLE);
        mRemoteVideoView.setVisibility(GONE);
        LogUtils.d(logTag, "showKtvTextureView");
    }

    /**
     * 显示远端视图
     */
    private void showRemoteView() {
        mPlayerVideoView.setVisibility(GONE);
        mRemoteVideoView.setVisibility(VISIBLE);
        LogUtils.d(logTag, "showRemoteTextureView");
    }

    /**
     * Creates the player only if none exists yet, but runs init, view, callback, stream, volume
     * and reverb setup on every call; initView is its only caller.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZegoMediaPlayer();
        }
        mediaPlayer.init(1);
        mediaPlayer.setView(getPlayerVideoView());
        // The callback drives the flow of a song: video start reports the MV as loaded, and play
        // end cuts the song and resets the view. The other events only log, except onPlayStart,
        // which sets playing.
        mediaPlayer.setCallback(new IZegoMediaPlayerCallback() {

            @Override
            public void onSeekComplete(int errorCode, long millis) {

            }

            @Override
            public void onSnapshot(Bitmap bitmap) {

            }

            @Override
            public void onPlayStart() {
                playing = true;
                LogUtils.d(logTag, "onPlayStart");
            }

            @Override
            public void onPlayPause() {
                LogUtils.d(logTag, "onPlayPause");
            }

            @Override
            public void onPlayStop() {
                LogUtils.d(logTag, "onPlayStop");
            }

            @Override
            public void onPlayResume() {
                LogUtils.d(logTag, "onPlayResume");
            }

            @Override
            public void onPlayError(int errorCode) {
                LogUtils.d(logTag, "onPlayError error=" + errorCode);
            }

            // The first video frame switches to the player surface and tells the server the MV has
            // loaded; success of that request starts the status poll.
            @Override
            public void onVideoBegin() {
                LogUtils.d(logTag, "onVideoBegin");
                showPlayerView();
                requestLoadMVComplete();
            }

            @Override
            public void onAudioBegin() {
                LogUtils.d(logTag, "onAudioBegin");
            }

            @Override
            public void onProcessInterval(long timestamp) {
                LogUtils.d(logTag, "onProcessInterval");

            }

            // Posts SING_CUT, which this view also observes, so its SING_CUT branch stops the
            // player and sends the cut request for currentSongPickId. The player is then stopped,
            // the panels go back to the no-song state and the remote video is shown.
            @Override
            public void onPlayEnd() {
                LogUtils.d(logTag, "onPlayEnd");
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_SING_CUT_NOTIFY);
                LogUtils.d(logTag, "zegoMediaPlayer.stop onPlayEnd");
                mediaPlayer.stop();
                playing = false;
                resetKtvState();
                operPanelOpen = false;
                showRemoteView();
            }

            @Override
            public void onBufferBegin() {
                LogUtils.d(logTag, "onBufferBegin");
            }

            @Override
            public void onBufferEnd() {
                LogUtils.d(logTag, "onBufferEnd");
            }

            @Override
            public void onLoadComplete() {
                LogUtils.d(logTag, "onLoadComplete");
            }
        });

        // Starts on stream 0, the original vocal, and stores 0 in the button tag that
        // toggleAudioStream reads, so the two agree.
        mediaPlayer.setAudioStream(0);
        mAudioStreamChangeBtn.setTag(0);
        // Initial volume is 40; startPlaying raises it to 50 for each song.
        mediaPlayer.setVolume(40);
        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
        mediaPlayer.setVideoPlayCallback(ZegoApiManager.getInstance().getVideoSource().getVideoPlayCallback(), 5);
    }

    /**
     * Mode 1 (this user singing) shows the local player and the accompaniment/original label. Mode
     * 2 (on mic while another user sings) and any other value (listener or idle) show the remote
     * view and hide the label. Every branch enables concert-hall reverb and sets capture volume to
     * 80.
     */
    private void setKtvDispMode(int mode) {
        dispMode = mode;

        if (dispMode == 1) {
            showPlayerView();
            ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
            mSongTypeInfo.setVisibility(VISIBLE);
            ZegoApiManager.getInstance().setCaptureVolume(80);

        } else if (dispMode == 2) {
            showRemoteView();
            mSongTypeInfo.setVisibility(GONE);
            ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
            ZegoApiManager.getInstance().setCaptureVolume(80);
        } else {
            showRemoteView();
            mSongTypeInfo.setVisibility(GONE);
            ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
            ZegoApiManager.getInstance().setCaptureVolume(80);
        }
    }

    /**
     * Order matters: the layout is inflated and bound before initListeners and initPlayer touch
     * the bound views, and initPlayer hands mPlayerVideoView to the player.
     */
    private void initView(Context context) {
        this.context = context;
        ktvView =
                inflate(context, R.layout.ktv_video_view, this);
        ButterKnife.bind(this);

        // Each key is registered here, and all of them are removed at once in
        // onDetachedFromWindow.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_SING_START_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_CURRENT_SING_SONG_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_SING_CUT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_OPER_SONG_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_ON_OFF_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_KTV_ROOM_STOP_KTVING, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM, this);
        initListeners();
        initPlayer();
    }

    /**
     * Shows a seconds countdown over the stage. When it ends, the view switches to the order state
     * in display mode 3.
     */
    private void startCountDown(int timerNum) {
        // cancelCountDown sets the field to null, so the null check below always passes and a new
        // timer replaces any running one.
        cancelCountDown();
        if (countDownTimer == null) {
            // For startCountDown(6) this is 6000 ms in total with a tick every 1000 ms. A tick
            // with 4999 ms left shows 4 because the integer division truncates.
            countDownTimer = new CountDownTimer(timerNum * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timer.setText(String.format("%d", (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    cancelCountDown();
                    showOrderState();
                    setKtvDispMode(3);
                }
            };
            showCountDownLayout();
            countDownTimer.start();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * showOrderState hides the countdown layout, so it has to run before the layout is made
     * visible again below.
     */
    private void showCountDownLayout() {
        showOrderState();
        mCountDownTimerLayout.setVisibility(VISIBLE);
    }


    /**
     * After a 500 ms delay on a Handler for the current thread's looper, passes both texture views
     * to the listeners of those keys and loads the room's current song.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_SET_REMOTE_VIDEO_VIEW, mRemoteVideoView);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_SET_PLAYER_VIDEO_VIEW, mPlayerVideoView);
                fetchCurrentSong();
            }
        }, 500);
    }

    /**
     * Dispatches on the key and casts value to the message type that key carries. A null message
     * for sing-start, oper-song or on/off is ignored.
     */
    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (IssueKey.ISSUE_KTV_ROOM_SING_START_NOTIFY.equals(key)) {
            Message.KtvRoomSingStart start = (Message.KtvRoomSingStart) value;
            if (start != null) {
                // Compares the singer's user id with the logged-in user's id. On a match the MV
                // plays locally; otherwise the local player stops and the view shows the remote
                // singer.
                if (start.getmData().getUser_id() == UserUtils.getUserId()) {
                    LogUtils.d(logTag, "ISSUE_KTV_ROOM_SING_START_NOTIFY");
                    startPlaying(start.getmData().getMv().getMv_url(), start.getmData().getId());
                } else {
                    if (LiveCommonData.isOnMic()) {
                        setKtvDispMode(2);
                    } else {
                        setKtvDispMode(3);
                    }
                    playing = false;
                    // Posting 0, which is not a String, makes this view's own CURRENT_SING_SONG
                    // branch set currentSongPickId to null.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_CURRENT_SING_SONG_NOTIFY, 0);
                    ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
                    mediaPlayer.stop();
                    LogUtils.d(logTag, "zegoMediaPlayer.stop ISSUE_KTV_ROOM_SING_START_NOTIFY");
                }
                mvId = start.getmData().getMv().getId();
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_CURRENT_SING_SONG_NOTIFY.equals(key)) {
            // Only a String counts as a pick id; any other value, including 0 and null, clears the
            // field.
            currentSongPickId = value instanceof String ? (String) value : null;
        } else if (IssueKey.ISSUE_KTV_ROOM_SING_CUT_NOTIFY.equals(key)) {
            // Reached from the play-end callback, the next-song button or any other poster of this
            // key. It stops playback and asks the server to cut the current pick.
            mediaPlayer.stop();
            playing = false;
            requestCutSong();
        } else if (IssueKey.ISSUE_KTV_ROOM_OPER_SONG_NOTIFY.equals(key)) {
            Message.KtvRoomOperSong operSong = (Message.KtvRoomOperSong) value;
            if (operSong != null) {
                // ktv.cut reloads the picked-song list; ktv.ready prepares the view for the next
                // singer.
                if (operSong.getAction().equals("ktv.cut")) {
                    fetchCurrentSong();
                } else if (operSong.getAction().equals("ktv.ready")) {
                    // Only users other than the singer get the 6 second countdown.
                    if (operSong.getmData().getUser_id() != UserUtils.getUserId()) {
                        startCountDown(6);
                    }
                    currentSong = operSong.getmData();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_SINGER_USER_UPDATE, currentSong);
                    // The stream refresh receives the singer's user id as a String; for example,
                    // 1024 becomes "1024".
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_REFRESH_STREAM, String.valueOf(currentSong.getUser_id()));
                    updateSongInfo();
                }
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_ON_OFF_NOTIFY.equals(key)) {
            Message.KtvRoomOnOff onOff = (Message.KtvRoomOnOff) value;
            if (onOff != null) {
                // ktv.on only shows the stage again. ktv.off hides it, stops the player and resets
                // the panels to the no-song state.
                if (onOff.getAction().equals("ktv.on")) {
                    setVisibility(VISIBLE);
                } else if (onOff.getAction().equals("ktv.off")) {
                    setVisibility(INVISIBLE);
                    handleNoUserKtv();
                }
            }
        } else if (IssueKey.ISSUE_KTV_ROOM_STOP_KTVING.equals(key)) {
            mediaPlayer.stop();
            LogUtils.d(logTag, "zegoMediaPlayer.stop ISSUE_KTV_ROOM_STOP_KTVING");
        } else if (IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM.equals(key)) {
            showCloseRoomDialog();
        }
    }

    /**
     * Handles three cases. A user on the mic gets a leave prompt, and an off-mic room owner (user
     * id equals room id) gets a close-room prompt. Anyone else leaves at once by finishing the
     * Activity.
     */
    private void showCloseRoomDialog() {
        if (LiveCommonData.isOnMic()) {
            final StandardDialog dialog = new StandardDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getContext().getString(R.string.leave_ktv_room_tips));
            dialog.setPositiveButtonText(getContext().getString(R.string.leave_yes));
            dialog.setNegativeButtonText(getContext().getString(R.string.leave_no));

            // The room owner also gets a middle button that posts the host close-room key.
            if (UserUtils.getUserId() == LiveCommonData.getRoomId()) {
                dialog.setMiddleButtonText(getContext().getString(R.string.hudong_room_close_tips));
                dialog.setMiddleButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM);
                    }
                });
            }

            // Leaving stops and releases the player, sends the cut request, cancels any countdown
            // and posts the down-mic key with false, then finishes the Activity.
            dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopKtving();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC, false);
                    dialog.dismiss();
                    ((Activity) context).finish();
                }
            });

            dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (UserUtils.getUserId() == LiveCommonData.getRoomId()) {
            final StandardDialog dialog = new StandardDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getContext().getString(R.string.hudong_room_close_tips));
            dialog.setPositiveButtonText(getContext().getString(R.string.exit_tip));
            dialog.setNegativeButtonText(getContext().getString(R.string.hudong_room_close_btn));
            // In this dialog, the positive button leaves without closing the room, and the
            // negative button closes the room through the host close-room key.
            dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((BaseActivity) getContext()).finish();

                }
            });

            dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM);

                }
            });
            dialog.show();
        } else {
            ((Activity) context).finish();
        }
    }


    /**
     * Fills both the singing panel and the countdown panel from currentSong: the same 36 dp avatar
     * twice, and the song as name-artists prefixed "Now singing:" or "Starting soon:". Does
     * nothing while currentSong is null.
     */
    private void updateSongInfo() {
        if (currentSong != null) {
            ImageUtils.requestImage(mSingingHeadPic, currentSong.getPic_url(),
                    DisplayUtils.dp2px(36), DisplayUtils.dp2px(36), R.drawable.default_user_bg);
            String text = "正在唱：" + currentSong.getMv().getName() + "-" + currentSong.getMv().getArtists();
            mSingingSongName.setText(text);
            text = "即将开始：" + currentSong.getMv().getName() + "-" + currentSong.getMv().getArtists();
            mSongName.setText(text);
            ImageUtils.requestImage(mSingerHeadPic, currentSong.getPic_url(),
                    DisplayUtils.dp2px(36), DisplayUtils.dp2px(36), R.drawable.default_user_bg);
            mNickName.setText(currentSong.getNick_name());
        }
    }

    /**
     * The pick id parameter is not stored directly. It is posted under CURRENT_SING_SONG, and this
     * view's own observer branch copies it into currentSongPickId, which the load-complete, poll
     * and cut requests later send.
     */
    private void startPlaying(String mvFileUrl, String currentSongPickId) {
        // Mode 1 shows the player surface and label; the player's view is set again just before
        // start.
        setKtvDispMode(1);
        mediaPlayer.setVolume(50);
        ZegoApiManager.getInstance().setCaptureVolume(80);
        mediaPlayer.setView(mPlayerVideoView);
        LogUtils.d(logTag, "zegoMediaPlayer.start, mvurl=" + mvFileUrl);
        mediaPlayer.start(mvFileUrl, false);
        playing = true;
        showOrderState();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_CURRENT_SING_SONG_NOTIFY, currentSongPickId);
        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
    }

    /**
     * Asks the server for the room's picked-song list. With no current song, it stops the player,
     * resets to the no-song state and posts a null singer. Otherwise it stores the song, shows the
     * order state in display mode 3 and posts the singer. A failed request leaves the view
     * unchanged.
     */
    private void fetchCurrentSong() {
        KTVRoomLiveAPI.getPickedSongList(LiveCommonData.getRoomId())
                .execute(new RequestCallback<PickedSongListResult>() {
                    @Override
                    public void onRequestSuccess(PickedSongListResult result) {
                        onSongListLoaded(result);
                    }

                    @Override
                    public void onRequestFailure(PickedSongListResult result) {
                        onSongListFailed(result);
                    }

                    public void onSongListLoaded(PickedSongListResult songListResult) {
                        if (songListResult.getCurrentSong() == null) {
                            handleNoUserKtv();
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_SINGER_USER_UPDATE, (Object) null);
                        } else {
                            currentSong = songListResult.getCurrentSong();
                            showOrderState();
                            setKtvDispMode(3);
                            updateSongInfo();
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_SINGER_USER_UPDATE, currentSong);
                        }
                    }

                    public void onSongListFailed(PickedSongListResult songListResult) {
                    }
                });
    }

    /**
     * The same surface that initPlayer and startPlaying hand to the player.
     */
    public TextureView getPlayerVideoView() {
        return mPlayerVideoView;
    }

    /**
     * Dispatches by comparing the clicked view with each bound view; the two order-song buttons do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (mNeedOrderSong == v || mOrderSongBtn == v) {
            doNothing();
        } else if (mAudioStreamChangeBtn == v) {
            toggleAudioStream();
        } else if (mNextSongBtn == v) {
            // The next-song button goes through the same SING_CUT path as the end of playback.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_SING_CUT_NOTIFY);
        } else if (mSndShoesGiftBtn == v || mSndFlowerBtn == v) {
            // Shoe and flower buttons do nothing here
        } else if (mSndGiftBtn == v) {
            // Hides the soft keyboard before the gift picker is requested.
            if (InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideInputMethod(this);
            }
            To to = new To();
            // With a current song, the gift targets its singer's picture, id and nickname;
            // otherwise the key is posted with no target.
            if (currentSong != null) {
                to.setPic(currentSong.getPic_url());
                to.setId(currentSong.getUser_id());
                to.setNickName(currentSong.getNick_name());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, to);
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT);
            }

        } else if (mRemoteVideoView == v || mPlayerVideoView == v) {
            // Taps on either video toggle a panel, but only while the no-song panel is hidden. If
            // no panel is open, an on-mic user who is playing gets the singing controls and
            // everyone else gets the gift panel; if one is open, the view returns to the order
            // state. For example, a listener who taps twice sees the gift panel and then the order
            // state.
            if (mNoUserOrderState.getVisibility() != VISIBLE) {
                if (!operPanelOpen) {
                    if (LiveCommonData.isOnMic()) {
                        if (playing) {
                            showKtvingPanel();
                        } else {
                            showSndGiftPanel();
                        }
                    } else {
                        showSndGiftPanel();
                    }
                } else {
                    showOrderState();
                }
                operPanelOpen = !operPanelOpen;
            }
        }
    }

    /**
     * Besides swapping panels, this sets playing to true. showSndGiftPanel sets it to false, which
     * ends the status poll at its next successful report.
     */
    private void showKtvingPanel() {
        playing = true;
        mKtvingOperPanel.setVisibility(VISIBLE);
        mNoUserOrderState.setVisibility(GONE);
        mCountDownTimerLayout.setVisibility(GONE);
        mSndGiftPanel.setVisibility(GONE);
        mOrderSongBtn.setVisibility(VISIBLE);
        mSongTypeInfo.setVisibility(VISIBLE);
    }

    private void showSndGiftPanel() {
        playing = false;
        mKtvingOperPanel.setVisibility(GONE);
        mNoUserOrderState.setVisibility(GONE);
        mCountDownTimerLayout.setVisibility(GONE);
        mSndGiftPanel.setVisibility(VISIBLE);
        mOrderSongBtn.setVisibility(VISIBLE);
    }


    /**
     * Full reset to the idle layout in display mode 3. It does not stop the player; both callers
     * stop it first.
     */
    private void resetKtvState() {
        playing = false;
        setKtvDispMode(3);
        mKtvingOperPanel.setVisibility(GONE);
        mNoUserOrderState.setVisibility(VISIBLE);
        mCountDownTimerLayout.setVisibility(GONE);
        mSndGiftPanel.setVisibility(GONE);
        mOrderSongBtn.setVisibility(GONE);
        mSongTypeInfo.setVisibility(GONE);
    }

    private void handleNoUserKtv() {
        LogUtils.d(logTag, "zegoMediaPlayer.stop handleNoUserKtv");
        mediaPlayer.stop();
        resetKtvState();

    }

    /**
     * Hides every panel and the countdown, leaving only the order-song button visible.
     */
    private void showOrderState() {
        mKtvingOperPanel.setVisibility(GONE);
        mNoUserOrderState.setVisibility(GONE);
        mCountDownTimerLayout.setVisibility(GONE);
        mSndGiftPanel.setVisibility(GONE);
        mCountDownTimerLayout.setVisibility(GONE);
        mOrderSongBtn.setVisibility(VISIBLE);
    }

    /**
     * Flips between stream 0 (original vocal) and stream 1 (accompaniment) and updates both labels
     * and the icon. The current stream is held in the button's tag. A null tag counts as 0, so the
     * first tap selects the accompaniment.
     */
    private void toggleAudioStream() {
        int ktvAudioMode = 0;
        if (mAudioStreamChangeBtn.getTag()!=null) {
            ktvAudioMode = (int) mAudioStreamChangeBtn.getTag();
        }
        if (ktvAudioMode == 0){
            mAudioStreamChangeBtn.setTag(1);
            mediaPlayer.setAudioStream(1);
            mSongTypeInfo.setText("伴奏");
            audioStreamChangeOperInfo.setText("伴奏");
            mAudioStreamChange.setImageResource(R.drawable.music_icon);
        } else {
            mSongTypeInfo.setText("原唱");
            audioStreamChangeOperInfo.setText("原唱");
            mAudioStreamChange.setImageResource(R.drawable.change_audio_stream_icon);
            mAudioStreamChangeBtn.setTag(0);
            mediaPlayer.setAudioStream(0);
        }

    }


    /**
     * Asks the server to cut the pick in currentSongPickId; the outcome is ignored either way.
     */
    private void requestCutSong() {
        KTVRoomLiveAPI.cutSong(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), currentSongPickId)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                    }
                });
    }

    /**
     * Stops and releases the player, sends the cut request and cancels any countdown, then
     * unregisters this view from every key.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopKtving();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * The player is stopped before uninit; the cut request and the countdown cancel follow.
     */
    private void stopKtving() {
        LogUtils.d(logTag, "zegoMediaPlayer.stop stopKtving");
        mediaPlayer.stop();
        mediaPlayer.uninit();
        requestCutSong();
        cancelCountDown();
    }

    /**
     * Reports the MV as loaded for currentSongPickId; the status poll starts only when this
     * request succeeds.
     */
    private void requestLoadMVComplete() {
        LogUtils.d("zhangsan", "requestLoadMVComplete currentSongPickId=" + currentSongPickId);
        KTVRoomLiveAPI.loadMvComplete(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), currentSongPickId)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        LogUtils.d("zhangsan", "requestLoadMVComplete success");
                        pollKtvState();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        LogUtils.d("zhangsan", "requestLoadMVComplete onRequestFailure");
                    }
                });
    }


    /**
     * Reports the singing state and, if the report succeeds while playing is still true, schedules
     * itself again after 3000 ms on this view's message queue. A failed report or playing being
     * false ends the loop.
     */
    private void pollKtvState() {
        KTVRoomLiveAPI.reportSingingState(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), currentSongPickId)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        if (playing) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pollKtvState();
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                    }
                });
    }

    private void doNothing() {

    }
}
