/*
 * Plays the live audio or video stream of the current room through the ZEGO live room SDK into a
 * TextureView, and keeps that playback in step with the room state held in LiveCommonData. Most
 * changes arrive as DataChangeNotification keys registered while the view is built, plus two
 * CommandCenter results mapped by method name. onDataChanged sends each key to starting, stopping,
 * switching between audio and video, or resizing the video view. Playback starts in playVideo,
 * which logs into the room and starts the stream from the login callback; mIsPlaying turns true
 * only once the SDK reports a video size. onCreateView and onResume run through the
 * FragmentAspectj analytics aspect via join points prepared in the static initializer.
 */
package com.welnotix.android.fragment.live.mobile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MobileExtraData;
import com.welnotix.android.cloudapi.result.DebugRoomResult;
import com.welnotix.android.cloudapi.result.UserLoveGroupResult;
import com.welnotix.android.sdk.lib.request.UserSparkResult;
import com.welnotix.android.fragment.live.mobile.grouptoast.GroupToastUtil;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.utils.TimerUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.PreferenceUtils;
import com.welnotix.android.utils.RoundUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.live.animation.ViewPath;
import com.welnotix.android.widget.live.animation.ViewPathEvaluator;
import com.welnotix.android.widget.live.animation.ViewPoint;
import com.welnotix.android.widget.live.bottom.MobileLiveBottomArea;
import com.welnotix.android.widget.live.gift.GiftShapeAnimationView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.umeng.analytics.MobclickAgent;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MobileLivePlayerFragment extends BaseFragment implements OnDataChangeObserver {
    public static final String TAG = "MobileLivePlayerFragment";
    /**
     * Static join point descriptions built once in ajc$preClinit; ajc$tjp_0 describes onCreateView
     * and ajc$tjp_1 describes onResume, and each call to those methods creates a fresh JoinPoint
     * from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    /**
     * 网络是否有过变化,用于区分第一次网络广播
     */
    private boolean mNetWorkChanged = false;
    private long mStartTime = 0;
    private int mOrientation = -1;
    private boolean mIsPlaying = false;
    private boolean isFirstRequestStarInfo = false;
    private RelativeLayout mAudioModeLayout;
    private ImageView audioIcon1;
    private ImageView audioIcon2;
    private ImageView audioIcon3;
    private AnimatorSet animSet;
    private AnimatorSet animSet2;
    private AnimatorSet animSet3;
    /**
     * True while audio-only mode is selected; switchToAudio and switchToVideo set it before
     * restarting, because prepare and playVideo read it to pick the audio or video prompt.
     */
    private boolean mIsAudio;
    /**
     * surfaceView的布局状态
     */
    private int mSurfaceState = 0;
    private TextureView mSurfaceView;
    private MobileVideoStatePromptView mPromptView;
    private TextView mDebugInfoTv;
    private GiftShapeAnimationView mGiftShapeView;
    private CountDownTimer mThirtyTimer;
    /**
     * Every CONNECTIVITY_ACTION broadcast passes through here; the first one received only sets
     * mNetWorkChanged. From the second one on, an unavailable network raises
     * ISSUE_NETWORK_DISCONNECTION, so starting offline produces no notification until the next
     * change.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mNetWorkChanged && !EnvironmentUtils.Network.isAvailable()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NETWORK_DISCONNECTION);
                }
                mNetWorkChanged = true;
            }
        }
    };
    private long mPlayStreamStartTime = 0;

    static {
        // Builds the join point static parts before any instance exists, so onCreateView and
        // onResume can use them on their first call.
        ajc$preClinit();
    }

    // 切面织入用的连接点
    private static void ajc$preClinit() {
        // Each signature records modifiers, method name, declaring type, parameter types and
        // names, and return type; onCreateView's matches the override below, and onResume's has no
        // parameters and returns void.
        Factory factory = new Factory("MobileLivePlayerFragment.java", MobileLivePlayerFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.live.mobile.MobileLivePlayerFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 161);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.welnotix.android.fragment.live.mobile.MobileLivePlayerFragment", "",
                        "", "", "void"), 850);
    }

    public MobileLivePlayerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册监听网络广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the host activity and paired with unregisterReceiver in onDestroy, so the
        // receiver lives from onCreate to onDestroy rather than only while the view exists.
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Body of onCreateView, run from inside the aspect's around advice through the closure
     * onCreateView builds. Every key registered here is removed at once by
     * removeObserver in onDestroyView.
     */
    static final View onCreateView_aroundBody0(MobileLivePlayerFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // Each of these fifteen keys has its own branch in onDataChanged; a key added here needs a
        // matching branch there to have any effect.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_VIDEO_STREAM, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_TO_AUDIO_LIVE_MODE, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_TO_VIDEO_LIVE_MODE, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.CUSTOM_INPUT_METHOD_CLOSED, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_START, fragment);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_STOP, fragment);
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_ijk_mobile_video, null);
        fragment.mSurfaceView = (TextureView) rootLayout.findViewById(R.id.video_view);
        fragment.mPromptView = (MobileVideoStatePromptView) rootLayout.findViewById(R.id.ijk_video_cover);
        fragment.mGiftShapeView = (GiftShapeAnimationView) rootLayout.findViewById(R.id.gift_shape_view);
        // The prompt view covers the whole screen, while the TextureView starts in the inset
        // layout: full width, height 0.75 of the width, 82dp below the top. On a 1080-pixel-wide
        // screen that is 1080 by 810. mSurfaceState 0 records this layout, so
        // onRequestRoomTypeSuccess resizes only on a real change.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels);
        fragment.mPromptView.setLayoutParams(params);
        int videoHeight = (int) (DisplayUtils.widthPixels * 0.75F);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, videoHeight);
        mainLayoutParams.setMargins(0, DisplayUtils.dp2px(82), 0, 0);
        fragment.mSurfaceView.setLayoutParams(mainLayoutParams);
        fragment.mSurfaceState = 0;

        fragment.mDebugInfoTv = (TextView) rootLayout.findViewById(R.id.debugInfoTv);
        fragment.mAudioModeLayout = (RelativeLayout) rootLayout.findViewById(R.id.layout_audio_live_mode);
        // The three note icons are looked up inside the audio mode layout; stopAudioModeAnim and
        // startAudioModeAnim only null-check mAudioModeLayout and rely on these being set together
        // with it.
        fragment.audioIcon1 = (ImageView) fragment.mAudioModeLayout.findViewById(R.id.img_music_note_1);
        fragment.audioIcon2 = (ImageView) fragment.mAudioModeLayout.findViewById(R.id.img_music_note_2);
        fragment.audioIcon3 = (ImageView) fragment.mAudioModeLayout.findViewById(R.id.img_music_note_3);

        // Runs last because closeRoomLive uses mPromptView and the host activity; a room that is
        // already offline shows its closed state as soon as the view is created.
        if (!LiveCommonData.getIsLive()) {
            fragment.closeRoomLive();
        }

        return rootLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The arguments are wrapped in a JoinPoint and a closure and handed to the aspect's
            // fragmentOnCreateViewMethod. When the aspect calls run, it unpacks the state array in
            // the order fragment, inflater, container, bundle, join point, and the view is built
            // by onCreateView_aroundBody0. Any throwable, checked or not, is rethrown unchanged
            // through rethrow.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] args = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new AroundClosure(args) {
                @Override
                public Object run(Object[] runArgs) {
                    Object[] s = this.state;
                    return onCreateView_aroundBody0((MobileLivePlayerFragment) s[0], (LayoutInflater) s[1],
                            (ViewGroup) s[2], (Bundle) s[3], (JoinPoint) s[4]);
                }
            }.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Stops the current stream and, while the room is live, restarts it from the room id with the
     * prompt prepared for audio and the note animation running. mIsAudio is set first because
     * prepare and playVideo read it. The analytics event is sent even when the room is not live.
     */
    private void switchToAudio() {
        mIsAudio = true;
        if (LiveCommonData.getIsLive()) {
            stopVideo();
            mPromptView.prepare(mIsAudio);
            playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
            startAudioModeAnim();
        }
        switchLiveModeEvent();
    }

    /**
     * Mirror of switchToAudio: clears mIsAudio, restarts the stream for video when the room is
     * live and stops the note animation; the event is sent either way.
     */
    private void switchToVideo() {
        mIsAudio = false;
        if (LiveCommonData.getIsLive()) {
            stopVideo();
            mPromptView.prepare(mIsAudio);
            playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
            stopAudioModeAnim();
        }
        switchLiveModeEvent();
    }

    /**
     * One analytics event per switch, labelled with the target mode, which is chosen from mIsAudio
     * after it has been updated.
     */
    private void switchLiveModeEvent() {
        MobclickAgent.onEvent(getActivity(),
                "音视频切换统计",
                mIsAudio ? "切换到音频" : "切换到视频");
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> methodList) throws NoSuchMethodException {
        // Routes two command results to the public methods below by name through reflection. The
        // strings must match the method names and the results' argument types, or the lookup fails
        // with the declared NoSuchMethodException. The map is released in onDestroyView through
        // unRegisterCommandMap.
        CommandMapBuilder.from(this, methodList)
                .build(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess")
                .build(CommandID.REQUEST_FAMILY_ROOM_INFO_FINISH, "onRequestFamilyRoomInfoFinish");
    }

    /**
     * 根据不同的状态改变surfaceView的位置以及大小
     */
    public void onRequestRoomTypeSuccess(Long roomId, RoomType roomType, Boolean isVideoLive) {
        // Results for any other room are ignored. Mobile rooms get a full-screen surface (state
        // 1), and other room types get the inset layout back (state 0). Each switch happens only
        // on a real change, so repeated results for the same type leave the layout, and any margin
        // set by setVideoViewMarginTop, untouched.
        if (LiveCommonData.getRoomId() == roomId) {
            if (roomType == RoomType.MOBILE && mSurfaceState == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels);
                params.setMargins(0, 0, 0, 0);
                mSurfaceView.setLayoutParams(params);
                mSurfaceState = 1;
            } else if (roomType != RoomType.MOBILE && mSurfaceState != 0) {
                int videoHeight = (int) (DisplayUtils.widthPixels * 0.75F);
                RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, videoHeight);
                mainLayoutParams.setMargins(0, DisplayUtils.dp2px(82), 0, 0);
                mSurfaceView.setLayoutParams(mainLayoutParams);
                mSurfaceState = 0;
            }
            // Room type and live flag are stored even when the layout stays the same. The
            // enter-room report is sent once per star: isFirstRequestStarInfo stays true until
            // SWITCH_STAR_IN_LIVE or SWITCH_LINE_RELOAD_LIVE_PLAY clears it, and only a live
            // result sends it.
            LiveCommonData.setRoomType(roomType);
            LiveCommonData.setIsLive(isVideoLive);
            if (!isFirstRequestStarInfo && isVideoLive) {
                isFirstRequestStarInfo = true;
                reportUserEnterRoom(true);
            }
        }
    }

    private void setVideoViewMarginTop(boolean isGone){
        //在横版直播间消息框被遮挡时布局隐藏
        if (mSurfaceState == 0){
            RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            mainLayoutParams.setMargins(0, isGone ? 0 : DisplayUtils.dp2px(82), 0, 0);
            mSurfaceView.setLayoutParams(mainLayoutParams);
        }
    }

    /**
     * 获取到房间信息
     */
    public void onRequestFamilyRoomInfoFinish(CommonResult commonResult) {
        // Acts only on a successful result for a room that is no longer live: it stops playback
        // and swaps loading for the closed prompt. It then raises MESSAGE_PARSE_CLOSE_ROOM_LIVE, a
        // key this fragment registered for, so onDataChanged's closeRoomLive branch can follow.
        if (commonResult.getResultCode() == ResultCode.SUCCESS
                && !LiveCommonData.getIsLive()) {
            stopVideo();
            mPromptView.setLoadingVisible(false);
            mPromptView.setStarClosedVisible(true);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE);
        }
    }


    public void stopStream() {
        // Unlike stopVideo, this leaves the TimerUtils timer running and, while the room is live,
        // reports leaving the room through reportUserEnterRoom(false). The stream stopped is the
        // room id as a string.
        mIsPlaying = false;
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
        ZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
        if (LiveCommonData.getIsLive()) {
            reportUserEnterRoom(false);
        }

    }
    public void continuePlay() {
        //继续播放
        playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
    }

    public void pause() {
        stopStream();
    }

    /**
     *
     * @return 正在播放返回true，otherwise false
     */
    public boolean isPlaying(){
        // mIsPlaying turns true only in handleVideoSizeChanged, once the SDK reports a video size,
        // and false on every stop. A login that has not yet produced video therefore counts as not
        // playing, and resumePlay would start it again.
        return mIsPlaying;
    }

    /**
     * 开始播放音视频
     */
    private void playVideo(String roomId, String videoUrl) {

        // With no network (not available, or type -1) it only shows a toast, disconnects the
        // socket and raises NOTIFY_KICK_ME_OUT_OF_ROOM, without touching the SDK. Otherwise it
        // logs into roomId, starts the stream inside the login callback, installs the player and
        // room callbacks, and refreshes the debug info. mIsPlaying is not set here.
        if (!EnvironmentUtils.Network.isAvailable() || EnvironmentUtils.Network.getType() == -1) {
            PromptUtils.showToast(R.string.internet_error);
            CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
            return;
        }

        mPromptView.prepare(mIsAudio);
        mPlayStreamStartTime = System.currentTimeMillis();

        // TimerUtils is updated with the current user id only while its elapsed value is below 30;
        // at 30 or more the update is skipped, but the watch timer below still starts.
        if (TimerUtils.getInstance().getElapsed() < 30) {
            TimerUtils.getInstance().updateTime(UserUtils.getUserId());
        }
        //进入直播间播放音视频，开始计时
        SensorsUtils.getInstance().startWatchTimer();

        // 以观众身份登录房间
        ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfoArray) {
                // Only error code 0 counts as success; any other code is logged and nothing plays.
                // On success handleAudienceLoginRoomSuccess runs first. A url containing "rtmp" is
                // then pulled through ZegoStreamExtraPlayInfo with the room id as the stream id,
                // while any other value is used directly as the stream id. For example, a room id
                // of 12345 takes the else branch and plays stream "12345".
                if (0 == errorCode) {
                    handleAudienceLoginRoomSuccess(zegoStreamInfoArray);
                    // rtmp地址通过额外播放信息拉流
                    if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("rtmp")) {
                        ZegoStreamExtraPlayInfo extraInfo = new ZegoStreamExtraPlayInfo();
                        extraInfo.params = "";
                        extraInfo.rtmpUrls = new String[]{"rtmp", videoUrl};
                        ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(String.valueOf(LiveCommonData.getRoomId()), mSurfaceView, extraInfo);
                    } else {
                        ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(videoUrl, mSurfaceView);
                    }
                    // 设置渲染模式
                    ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, String.valueOf(LiveCommonData.getRoomId()));
                } else {
                    LogUtils.d(TAG, "loginRoom  errorCode = " + errorCode);
                }
            }
        });

        // A video size report marks playback as started through handleVideoSizeChanged, and
        // quality reports go to handlePlayQualityUpdate. Play state codes are only logged, with 0
        // logged as success.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                //拉流状态通知
                if (0 == stateCode) {
                    LogUtils.d(TAG, "playstream success  streamID = " + streamID);
                } else {
                    LogUtils.d(TAG, "playstream faild  statecode = " + stateCode + ",streamID = " + streamID);
                }
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoStreamQuality zegoStreamQuality) {
                handlePlayQualityUpdate(streamID, zegoStreamQuality.quality, zegoStreamQuality.videoFPS, zegoStreamQuality.videoBitrate);
            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String roomID, String fromUserName) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {
                handleVideoSizeChanged(streamID, width, height);
            }
        });

        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int errorCode, String roomID) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {

            }

            @Override
            public void onReconnect(int errorCode, String roomID) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {

            }

            @Override
            public void onStreamUpdated(int type, final ZegoStreamInfo[] streamList, String roomID) {
                if (streamList == null || streamList.length <= 0)
                    return;
                switch (type) {
                    default:
                        break;
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfoArray, String s) {

            }

            @Override
            public void onRecvCustomCommand(String fromUserID, String fromUserName, String roomID, String content) {

            }
        });

        // Runs on every play attempt, so the debug panel's visibility follows the current
        // super_user_mode preference and its text refreshes for the room.
        displayDebugInfo();
    }

    public void stopVideo() {
        // Stops the room-id stream, leaves the room and stops the TimerUtils timer; unlike
        // stopStream it sends no leave report. Used by mode switches, room closing and
        // ISSUE_STOP_VIDEO_STREAM.
        mIsPlaying = false;
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
        ZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
        TimerUtils.getInstance().stopTimer();
    }

    /**
     * 处理正在播放的视频的尺寸改变
     */
    protected void handleVideoSizeChanged(String streamID, int videoWidth, int videoHeight) {
        // A size report is the signal that frames are arriving: it sets mIsPlaying, hides
        // buffering through onVideoPlay and raises ISSUE_VIDEO_STREAM_PLAY_START. Every later size
        // change repeats all three.
        mIsPlaying = true;
        onVideoPlay();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);
    }

    /**
     * 子类使用，处理拉流质量更新
     */
    protected void handlePlayQualityUpdate(String streamID, int playStreamQuality, double videoFps, double videoBitrate) {
        // Prints fps and bitrate to two decimals; for example, 15 fps at 800.5 kb/s appears as
        // "videoFPS: 15.00, videoBitrate: 800.50Kb/s".
        LogUtils.printf(TAG, "playStreamQuality: %d, streamId: %s, videoFPS: %.2f, videoBitrate: %.2fKb/s", playStreamQuality, streamID, videoFps, videoBitrate);
    }

    /**
     * 子类使用，用来处理观众登录房间成功
     */
    protected void handleAudienceLoginRoomSuccess(ZegoStreamInfo[] zegoStreamInfoArray) {

    }

    @Override
    public void onDataChanged(IssueKey key, Object obj) {
        // Dispatches on key equality, one branch per key; keys not listed fall through with no
        // effect. The casts of obj in the spark and lianmai branches assume the sender passed the
        // matching message type.
        if (IssueKey.START_RECORD.equals(key)) {

        } else if (IssueKey.END_RECORD.equals(key)) {

        } else if (IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
            // The room type is requested so that onRequestRoomTypeSuccess can resize the surface
            // and refresh the live flag. openRoomLive then marks the room live and starts playback
            // at once, without waiting for that result.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_TYPE, LiveCommonData.getRoomId()));
            openRoomLive();
        } else if (IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE.equals(key)) {
            closeRoomLive();
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // Star info triggers the love-group and spark requests, then reconciles the live flag:
            // a room marked live whose star info has an empty live id is treated as closed and
            // stopped. Any non-live room then shows the closed prompt and raises
            // ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW with true.
            handleUserLoveGroupInfo();
            getUserSparkLevel();
            if (LiveCommonData.getIsLive() && LiveCommonData.hasStarInfo()
                    && StringUtils.isEmpty(LiveCommonData.getStarInfoResult().getData().getRoom().getLiveId())) {
                LiveCommonData.setIsLive(false);
                stopVideo();
                mPromptView.setLoadingVisible(false);
                FollowedStarUtils.updateStarLiveState(LiveCommonData.getStarId(), false);
            }

            if (!LiveCommonData.getIsLive()) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, true);
                mPromptView.setStarClosedVisible(true);
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Clearing the flag lets the next live onRequestRoomTypeSuccess send the enter-room
            // report again for the new star or line.
            isFirstRequestStarInfo = false;
        } else if (IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY.equals(key)){
            isFirstRequestStarInfo = false;

        } else if (IssueKey.ISSUE_STOP_VIDEO_STREAM.equals(key)) {
            stopVideoStream();
        } else if (IssueKey.ISSUE_CLOSE_LIVE_ROOM.equals(key)) {
            stopStream();
        } else if (IssueKey.SWITCH_TO_AUDIO_LIVE_MODE.equals(key)) {
            switchToAudio();
        } else if (IssueKey.SWITCH_TO_VIDEO_LIVE_MODE.equals(key)) {
            switchToVideo();
        } else if (IssueKey.INPUT_METHOD_OPENED.equals(key)) {
            // An opening input method pulls the video to the top. A closing one restores the 82dp
            // margin unless the emotion panel is still shown, while the custom close always
            // restores it.
            setVideoViewMarginTop(true);
        } else if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            if (MobileLiveBottomArea.isEmotionPanelShow()){
                setVideoViewMarginTop(true);
            }else{
                setVideoViewMarginTop(false);
            }
        } else if (IssueKey.CUSTOM_INPUT_METHOD_CLOSED.equals(key)) {
            setVideoViewMarginTop(false);
        } else if (IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER.equals(key)) {
            // A null message or empty content sends nothing. Otherwise the text is logged to the
            // server with the room and the private-message flag, and a non-null success result's
            // spark rank is stored for this room and user; failures change nothing.
            Message.ReceiveModel messageModel = (Message.ReceiveModel) obj;
            if (messageModel == null || TextUtils.isEmpty(messageModel.getContent())) return;
            LiveAPI.sendSpeakLogs(UserUtils.getAccessToken(),
                    UserUtils.getUserId(),
                    LiveCommonData.getRoomId(),
                    messageModel.getContent(),
                    messageModel.isPrivateMessage())
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            onSparkFailure((UserSparkResult) baseResult);
                        }
                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            updateSparkRank((UserSparkResult) baseResult);
                        }

                        public void updateSparkRank(UserSparkResult userSparkResult) {
                            if (userSparkResult != null) {
                                LiveCommonData.updateSparkRank(LiveCommonData.getRoomId(), (int) UserUtils.getUserId(),userSparkResult.getSparkRank());
                            }
                        }
                        public void onSparkFailure(UserSparkResult userSparkResult) {
                        }
                    });
        } else if (IssueKey.ISSUE_LIANMAI_STOP.equals(key)) {
            // Both lianmai branches stop the room stream and log out before playing again; the
            // stop branch replays the room's own stream from the room id.
            mIsPlaying = false;
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
            zegoLogout();
            playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
        } else if (IssueKey.ISSUE_LIANMAI_START.equals(key)) {
            mIsPlaying = false;
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
            zegoLogout();
            // If the message or its stream id is null, the branch returns after logging out,
            // leaving nothing playing. Otherwise the message's rtmp url is played, which playVideo
            // pulls through the extra play info under the room id.
            Message.ConnVideoMessage connVideoModel = (Message.ConnVideoMessage) obj;
            if (connVideoModel == null || connVideoModel.getStream_id() == null) return;
            playVideo(String.valueOf(LiveCommonData.getRoomId()), connVideoModel.getPull_urls().getRtmp_url());
        }
    }

    private void getUserSparkLevel(){
        // Fetches the current user's spark level each time star info succeeds; a non-null result
        // updates the rank stored for this room and user, and a failure changes nothing.
        LiveAPI.requestUserSpark(UserUtils.getUserId()).execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                onSparkFailure((UserSparkResult) baseResult);
            }
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                updateSparkRank((UserSparkResult) baseResult);
            }
            public void updateSparkRank(UserSparkResult userSparkResult) {
                if (userSparkResult != null) {
                    LiveCommonData.updateSparkRank(LiveCommonData.getRoomId(), (int) UserUtils.getUserId(),userSparkResult.getSparkRank());
                }
            }
            public void onSparkFailure(UserSparkResult userSparkResult) {
            }
        });
    }

    private void handleUserLoveGroupInfo() {
        // Only a result with code 1 is stored in LiveCommonData and followed by the group toast
        // for the current star; other codes and failures leave the stored result as it was.
        LoveGroupApi.getUserLoveGroupInfo(LiveCommonData.getRoomId(), null, new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                onGroupFailure((UserLoveGroupResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleGroupResult((UserLoveGroupResult) baseResult);
            }
            public void handleGroupResult(UserLoveGroupResult result){
                if (result.getCode()==1){
                    LiveCommonData.setUserLoveGroupResult(result);
                    GroupToastUtil.getInstance().showGroupToast(LiveCommonData.getStarId());
                }
            }
            public void onGroupFailure(UserLoveGroupResult userLoveGroupResult){

            }

        });
        if (LiveCommonData.isMemberOfCurStarGroup()) {
            if (LiveCommonData.isLoveGroupTaskEnabled()) {
            }
        }

    }

    private void startThirtyTimer() {
        stopThiryTimerIfNeed();
        if (null == mThirtyTimer) {
            mThirtyTimer = new CountDownTimer(30 * 60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (null != getActivity() && !getActivity().isFinishing()) {
                        GroupToastUtil.getInstance().showWatchTaskToast(LiveCommonData.getStarId());
                    }
                }
            };
        }
        mThirtyTimer.start();
    }

    private void stopThiryTimerIfNeed() {
        if (null != mThirtyTimer) {
            mThirtyTimer.cancel();
            mThirtyTimer = null;
        }
    }


    private void showGroupTostByState(Message.LoveGroupTaskMessage message) {
        if (null == message || message.getData().getCode() != 1) {
            return;
        }

        switch (message.getData().getTaskCol()) {
            case "task1_into_room":
                PromptUtils.showToast(R.string.group_task_tip_day_in);
                break;
            case "task2_nofree_status":
                PromptUtils.showToast(R.string.group_task_tip_first_gift);
                break;
            case "task4_talk_status":
                PromptUtils.showToast(R.string.group_task_tip_first_chat);
                break;
            case "task1_watch_status":
                PromptUtils.showToast(R.string.group_task_tip_30m);
                break;
            default:
                break;
        }
    }

    /**
     * 发送用户进入直播间or退出直播间的消息
     */
    private void reportUserEnterRoom(boolean popeEvents) {
        // Sent with true from onRequestRoomTypeSuccess on the first live result for a star, and
        // with false from stopStream while the room is live.
        MessageSendUtils.sendEnterRoomMessage(popeEvents);
    }

    public void onVideoPlay() {
        // Only a fragment whose activity is the current one updates the prompt, so callbacks
        // reaching a fragment in a background activity change nothing.
        if (ZegoApiManager.getInstance() != null &&  isCurrentActivity()) {
            mPromptView.setBufferingVisible(false);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, false);
        }
    }

    @Override
    public void onResume() {
        try {
            // The body runs inside try/finally, so the aspect's onResumeMethod receives the join
            // point even if the body throws; the throwable is then rethrown unchanged.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            try {
                super.onResume();
                resumePlay();
                // One-time tip: the wifi_tip_done flag is set and the wifi prompt is shown the
                // first time the network is available and of a type other than 2. Until then the
                // check repeats on each resume.
                if (!Preferences.getBoolean("wifi_tip_done", false)) {
                    if (EnvironmentUtils.Network.isAvailable() && EnvironmentUtils.Network.getType() != 2) {
                        Preferences.edit().putBoolean("wifi_tip_done", true).apply();
                        PromptUtils.showToast(R.string.wifi_prompt);
                    }
                }

                // A stream that is already playing gets the buffering prompt hidden;
                // VIDEO_STREAM_REQUEST_FINISH is raised on every resume either way.
                if (mPromptView != null) {
                    if (mIsPlaying) {
                        mPromptView.setBufferingVisible(false);
                    }
                }

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.VIDEO_STREAM_REQUEST_FINISH);
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void resumePlay() {
        // Restarts only when the room is live and no video has arrived yet, using the room id for
        // both arguments; a live room stopped through pause or stopStream resumes here.
        if (LiveCommonData.getIsLive() && !isPlaying()) {
            playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void suspend() {

    }

    /**
     * 停止音视频播放
     *
     */
    private void closeRoomLive() {
        // The live flag is cleared first, so resumePlay will not restart playback afterwards. The
        // host must be a MobileLiveActivity, since getActivity() is cast to it. The closed state
        // is then raised to observers with true, and the followed star is marked offline.
        LiveCommonData.setIsLive(false);
        stopVideo();
        PromptUtils.showToast(getActivity().getString(R.string.live_is_closed));
        mPromptView.setLoadingVisible(false);
        ((MobileLiveActivity) getActivity()).setInitShowVideoStateFragmentFlag(true);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, true);
        FollowedStarUtils.updateStarLiveState(LiveCommonData.getStarId(), false);
    }

    /**
     * 停止视频流
     */
    private void stopVideoStream() {
        // 停视频
        stopVideo();
    }

    /**
     * 开始音视频播放
     */
    private void openRoomLive() {
        // Counterpart of closeRoomLive: it sets the live flag, starts playback from the room id,
        // prepares the prompt and marks the followed star online.
        LiveCommonData.setIsLive(true);
        playVideo(String.valueOf(LiveCommonData.getRoomId()), String.valueOf(LiveCommonData.getRoomId()));
        mPromptView.prepare(true);
        FollowedStarUtils.updateStarLiveState(LiveCommonData.getStarId(), true);
    }

    private boolean isCurrentActivity() {
        // Identity comparison with the activity that ActivityManager tracks as current.
        return ActivityManager.getInstance().getCurrentActivity() == getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        getActivity().unregisterReceiver(mReceiver);
    }

    private void zegoLogout() {
        ZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors onCreateView: observers and the command map are released, the note
        // animation is cancelled and the room is left.
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
        stopAudioModeAnim();
        zegoLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this fragment's activity is the current one, the surface is made full screen and
        // the display size adjusted; otherwise only the new orientation is recorded.
        if (isCurrentActivity()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels);
            mSurfaceView.setLayoutParams(params);
            // 调整回显尺寸
            adjustVideoDisplaySize();
        } else {
            mOrientation = getResources().getConfiguration().orientation;
        }
    }

    // 根据高等比例调整回显尺寸
    private void adjustVideoDisplaySize() {
        // Does nothing below the minimum SDK checked by SDKVersionUtils. Landscape refreshes
        // RoundUtils. In portrait, a screen whose ratio is not exactly 0.5625 (9:16) has its
        // height recomputed as width*16/9 for the log: 1080 by 2340 gives a ratio of about 0.46
        // and a logged height of 1920. Both branches raise ISSUE_VIDEO_STREAM_PLAY_START.
        if (!SDKVersionUtils.hasMinSdk()) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            int videoHeight = height * 9 / 16;
            if (videoHeight % 2 != 0) {
                videoHeight += 1;
            }
            RoundUtils.update(getActivity());
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);
            LogUtils.printf(TAG, "orientation = ORIENTATION_LANDSCAPE, width=%d, height=%d", width, height);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            if (width * 1.0f / height != 0.5625f) {
                height = width * 16 / 9;
                LogUtils.printf(TAG, "orientation = ORIENTATION_PORTRAIT_1, width=%d, height=%d", width, height);
            } else {
                LogUtils.printf(TAG, "orientation = ORIENTATION_PORTRAIT, width=%d, height=%d", width, height);

            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);
        }
    }

    /**
     * 调试信息显示
     */
    private void displayDebugInfo() {
        // The panel is shown only in super_user_mode, but the request runs either way. A
        // successful result with non-empty extra JSON stores the parsed MobileExtraData, which is
        // null when parsing fails. The panel then shows either the raw text after a parse-error
        // label or the formatted fields. A null result or data, or an empty extra, leaves the text
        // empty, and a failed request shows a network error text.
        if (PreferenceUtils.getInstance().getBoolean("super_user_mode")) {
            mDebugInfoTv.setVisibility(View.VISIBLE);
        } else {
            mDebugInfoTv.setVisibility(View.GONE);
        }

        LiveAPI.debugLiveSettingGet(LiveCommonData.getRoomId()).execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                showDebugError((DebugRoomResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                showDebugInfo((DebugRoomResult) baseResult);
            }

            public void showDebugInfo(DebugRoomResult debugRoomResult) {
                String debugText = "";
                if (debugRoomResult != null && debugRoomResult.getData() != null && !StringUtils.isEmpty(debugRoomResult.getData().getExtra())) {
                    String extra = debugRoomResult.getData().getExtra();
                    MobileExtraData extraData = JSONUtils.fromJsonString(extra, MobileExtraData.class);
                    LiveCommonData.setMobileExtraData(extraData);
                    if (extraData == null) {
                        debugText = "数据解析异常:" + extra;
                    } else {
                        debugText = String.format("平台:%s\n机型:%s\n系统版本:%s\n么么版本:%s\n渠道号:%s\n本手机渠道号:%s", extraData.getPlatform(), extraData.getModel(), extraData.getOs(), extraData.getAppVersion(), extraData.getChannel(), EnvironmentUtils.Config.getChannel());
                    }
                }

                mDebugInfoTv.setText(debugText);
            }

            public void showDebugError(DebugRoomResult debugRoomResult) {
                mDebugInfoTv.setText("网络请求出错");
            }
        });
    }

    /**
     * Setter that ObjectAnimator.ofObject looks up by reflection for the "fabLoc" property, as
     * fabLoc2 and fabLoc3 below are for theirs; renaming any of them breaks that icon's path
     * motion. Each point is applied as a translation from the icon's laid-out position.
     */
    public void setFabLoc(ViewPoint newLoc) {
        if (audioIcon1 != null) {
            audioIcon1.setTranslationX(newLoc.x);
            audioIcon1.setTranslationY(newLoc.y);
        }
    }

    public void setFabLoc2(ViewPoint newLoc) {
        if (audioIcon2 != null) {
            audioIcon2.setTranslationX(newLoc.x);
            audioIcon2.setTranslationY(newLoc.y);
        }
    }

    public void setFabLoc3(ViewPoint newLoc) {
        if (audioIcon3 != null) {
            audioIcon3.setTranslationX(newLoc.x);
            audioIcon3.setTranslationY(newLoc.y);
        }
    }

    private void stopAudioModeAnim(){
        // Cancels and drops each animator set so that the next startAudioModeAnim builds new ones,
        // then hides the icons and the layout. The layout check covers calls made before
        // onCreateView has set the views.
        if (mAudioModeLayout != null){
            if(animSet != null){
                animSet.cancel();
                animSet = null;
            }
            if(animSet2 != null){
                animSet2.cancel();
                animSet2 = null;
            }
            if(animSet3 != null){
                animSet3.cancel();
                animSet3 = null;
            }
            audioIcon1.setVisibility(View.GONE);
            audioIcon2.setVisibility(View.GONE);
            audioIcon3.setVisibility(View.GONE);
            mAudioModeLayout.setVisibility(View.GONE);
        }
    }

    private void startAudioModeAnim(){
        // Three notes animate together, each with its own path, scale, rotation and alpha, over
        // 3000 ms. Every path starts at (0,0), and negative y values move the icon upward because
        // view y grows downward. Each child animator repeats infinitely on its own, because an
        // AnimatorSet has no repeat count.
        if (mAudioModeLayout != null){
            mAudioModeLayout.setVisibility(View.VISIBLE);
            audioIcon1.setVisibility(View.VISIBLE);
            ViewPath path1 = new ViewPath();
            path1.moveTo(0, 0);
            path1.curveTo(78, -68, 120, -122, 240, -178);
            ObjectAnimator anim = ObjectAnimator.ofObject(this, "fabLoc", new ViewPathEvaluator(),
                    path1.getPoints().toArray());
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            ObjectAnimator animScalX = getAnimator(audioIcon1, "scaleX", 1.3f, 2f, 1.5f, 1.3f, 1f);
            ObjectAnimator animScalY = getAnimator(audioIcon1, "scaleY", 1.3f, 2f, 1.5f, 1.3f, 1f);
            ObjectAnimator animator1 = getAnimator(audioIcon1, "rotation", 30, 45, -45, -30, 0);
            ObjectAnimator animator2 = getAnimator(audioIcon1, "alpha", 1f, 1f, 1f, 1f, 0.8f);
            animSet = new AnimatorSet();
            animSet.playTogether(anim, animScalX, animScalY, animator1, animator2);
            animSet.setDuration(3000);
            animSet.start();

            audioIcon3.setVisibility(View.VISIBLE);
            ViewPath path3 = new ViewPath();
            path3.moveTo(0, 0);
            path3.curveTo(128, -62, 170, -165, 312, -170);
            ObjectAnimator anim3 = ObjectAnimator.ofObject(this, "fabLoc3", new ViewPathEvaluator(),
                    path3.getPoints().toArray());
            anim3.setInterpolator(new AccelerateDecelerateInterpolator());
            anim3.setRepeatCount(ObjectAnimator.INFINITE);
            anim3.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator animScalX3 = getAnimator(audioIcon3, "scaleX", 1, 1.5f, 1.7f, 1.2f, 1);
            ObjectAnimator animScalY3 = getAnimator(audioIcon3, "scaleY", 1, 1.5f, 1.7f, 1.2f, 1);
            ObjectAnimator animator3 = getAnimator(audioIcon3, "rotation", 30, 45, 45, 0, 45);
            ObjectAnimator animator23 = getAnimator(audioIcon3, "alpha", 1, 1f, 0.9f, 0.4f, 0);
            animSet3 = new AnimatorSet();
            animSet3.playTogether(anim3, animScalX3, animScalY3, animator3, animator23);
            animSet3.setDuration(3000);
            animSet3.start();

            audioIcon2.setVisibility(View.VISIBLE);
            ViewPath path2 = new ViewPath();
            path2.moveTo(0, 0);
            path2.curveTo(86, -38, 100, -85, 305, -120);
            ObjectAnimator anim2 = ObjectAnimator.ofObject(this, "fabLoc2", new ViewPathEvaluator(),
                    path2.getPoints().toArray());
            anim2.setInterpolator(new AccelerateDecelerateInterpolator());
            anim2.setRepeatCount(ObjectAnimator.INFINITE);
            anim2.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator animScalX2 = getAnimator(audioIcon2, "scaleX", 1, 1.5f, 1.9f, 1.6f, 1);
            ObjectAnimator animScalY2 = getAnimator(audioIcon2, "scaleY", 1, 1.5f, 1.9f, 1.6f, 1);
            ObjectAnimator animator12 = getAnimator(audioIcon2, "rotation", 55, 35, 0, -10, 45);
            ObjectAnimator animator22 = getAnimator(audioIcon2, "alpha", 1, 1f, 1f, 0.8f, 0.5f);
            animSet2 = new AnimatorSet();
            animSet2.playTogether(anim2, animScalX2, animScalY2, animator12, animator22);
            animSet2.setDuration(3000);
            animSet2.start();
        }
    }
    private ObjectAnimator getAnimator(Object target, String propertyName, float... values) {
        // The values are keyframes spread evenly over the duration the set imposes. With five
        // values and 3000 ms, each step takes 750 ms; audioIcon1's scale, for example, passes 1.3,
        // 2, 1.5, 1.3 and 1 at 0, 750, 1500, 2250 and 3000 ms. RESTART jumps back to the first
        // value on each repeat.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target,propertyName,values);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;
    }

    // 不声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked or not, is thrown as it
        // is without callers declaring it. The RuntimeException return type only lets callers
        // write throw rethrow(t) so the compiler sees the path end; the method never returns
        // normally.
        throw (T) thrown;
    }
}
