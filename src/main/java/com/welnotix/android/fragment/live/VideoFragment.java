/*
 * Plays a live room's video, using the IJK views with IJKPlayerManager when UserUtils.b is set and
 * the TextureView with PlayerManager and ZegoApiManager otherwise. Playback is started from
 * onCreateView, login, onResume, a connectivity receiver and the DataChangeNotification keys
 * handled in onDataChanged. Most of these paths go through refreshVideo, which runs the star info
 * command and then either the GM plan query or playVideo. playVideo resolves a stream URL from
 * LiveCommonData or the server and passes it to the chosen player. Flags such as mIsPlaying,
 * mCurPlayingStarId, mIsEndingLianMai and retryCount track progress, and stopStream and room
 * switches reset them.
 */
package com.welnotix.android.fragment.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveNewActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GMPlanResult;
import com.welnotix.android.cloudapi.result.LuckyBoxAllResult;
import com.welnotix.android.cloudapi.result.LuckyBoxOpendInfoResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.UserLoveGroupResult;
import com.welnotix.android.cloudapi.result.VideoStreamUrlResult;
import com.welnotix.android.fragment.live.mobile.MobileVideoStatePromptView;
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
import com.welnotix.android.support.sensors.SensorsReportHelper;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LiveWatchTimeRecoder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.request.UserSparkResult;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.PlayerManager;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.dialog.LuckyBoxDialog;
import com.welnotix.android.widget.media.IjkVideoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Holds both player paths in one layout. onCreateView hides the views the active path does not
 * use, and every later decision checks UserUtils.b again instead of caching it.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener,OnDataChangeObserver {
    private static final String TAG = "play_live";
    private TextureView mSurfaceView;
    private IjkVideoView mIjkVideoView;
    private IjkVideoView mIjkVideoViewNext;
    private ImageView mMeMeLogo;
    private RelativeLayout mVideoLayout;
    /**
     * 0 while the 4:3 layout is applied and 1 after the full-screen layout. handleVideoSizeByType
     * compares it with the room type, so a layout is re-applied only when it has to change.
     */
    private int mSurfaceState = 0;
    /**
     * In dp. It is converted with DisplayUtils.dp2px for the top margin of the 4:3 layout.
     */
    public static final int SURFACE_VIEW_MARGIN_TOP = 48;
    /**
     * Set by the first star info success that reports room entry. It is cleared on a star or line
     * switch so that the next success reports again.
     */
    private boolean isFirstRequestStarInfo = false;

    /**
     * 0 means nothing is playing. stopStream, the co-host stop and the room switch reset it, so
     * the next setCurrentStarId always sees a change.
     */
    private long mCurPlayingStarId;
    /**
     * True only after a first frame was handled. It gates replays from refreshVideo, the receiver
     * and rePlayVideo.
     */
    private boolean mIsPlaying= false;
    /**
     * Set when a co-host session ends so that handleIjkPlayProcess switches back to the single
     * stream. That method clears it again.
     */
    private boolean mIsEndingLianMai = false;

    private MobileVideoStatePromptView mPromptView;
    /**
     * Holds the start message of the current co-host session. While it is non-null, login replays
     * the pull URL from it instead of the room stream.
     */
    private Message.LianMaiStart mConnVideoMessage;
    /**
     * Runs retries and the delayed replay after a game stop. onDestroyView removes all of its
     * callbacks.
     */
    private Handler mHandler=new Handler();
    private LuckyBoxDialog mLuckyBoxDialog;//宝箱对话框

    /**
     * Keeps registerNetReceiver from registering mReceiver a second time.
     */
    private boolean hasRegisterReceiver = false;

    private View mRootView;
    private RelativeLayout mGoToGmStarRoom;

    /**
     * Registered only after a first frame, so connectivity changes are ignored until something has
     * played.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Losing the network stops the stream without logout. Getting it back replays only
                // when nothing is playing, so a working stream is left alone.
                if (!EnvironmentUtils.Network.isNetWorkAvailable()) {
                    PromptUtils.b("当前网络不佳...");
                    stopStream(false);
                } else {
                    if(!mIsPlaying){
                        refreshVideo(LiveCommonData.Z());
                    }
                }
            }
        }
    };

    /**
     * Each request the fragment starts is added here and removes itself in its callbacks, so
     * cancelRequest reaches only pending ones. The list is recreated on every onCreateView.
     */
    private List<Request> requestList;


    /**
     * The native IJK libraries are loaded before any view exists, and only when that player path
     * is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UserUtils.b){
            initIJKPlayer();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the view is created again, so the lookups
        // below run against the same tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ijk_mobile_video, null);
        }
        requestList = new ArrayList<>();
        mSurfaceView = (TextureView) mRootView.findViewById(R.id.video_view);
        mIjkVideoView = (IjkVideoView) mRootView.findViewById(R.id.video_view_ijk);
        mIjkVideoViewNext = (IjkVideoView) mRootView.findViewById(R.id.video_view_ijk_next);
        // Only the active player's views stay visible. Either the IJK views go to IJKPlayerManager
        // and the TextureView is hidden, or the reverse.
        if(UserUtils.b){
            IJKPlayerManager.a().a(mIjkVideoView);
            IJKPlayerManager.a().a(mIjkVideoViewNext);
            mSurfaceView.setVisibility(View.GONE);
        }else{
            hideIJKPlayerView();
            mSurfaceView.setVisibility(View.VISIBLE);
        }
        mVideoLayout = (RelativeLayout) mRootView.findViewById(R.id.video_layout);
        mPromptView = (MobileVideoStatePromptView) mRootView.findViewById(R.id.ijk_video_cover);
        mMeMeLogo = (ImageView) mRootView.findViewById(R.id.id_room_number);
        mGoToGmStarRoom = (RelativeLayout)mRootView.findViewById(R.id.gm_goto_star);
        mGoToGmStarRoom.setOnClickListener(this);
        enterPlayVideo();
        initSurfaceParama();
        initNotification();
        return mRootView;
    }

    private void hideIJKPlayerView() {
        mIjkVideoView.setVisibility(View.GONE);
        mIjkVideoViewNext.setVisibility(View.GONE);
    }

    /**
     * Both branches call refreshVideo with the same id. The Zego branch also makes sure mHandler
     * exists, since retries post to it.
     */
    private void enterPlayVideo() {
        if(UserUtils.b){
            refreshVideo(LiveCommonData.Z());
        }else{
            if (mHandler == null) {
                mHandler = new Handler();
            }
            LogUtils.a("play_live", "进入直播间...准备播放 " + LiveCommonData.Z());
            refreshVideo(LiveCommonData.Z());
        }
    }

    /**
     * Keys registered here are dispatched to onDataChanged, which branches on them. removeObserver
     * in onDestroyView drops every registration at once.
     */
    private void initNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP_AUDIO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_VIDEO_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_INCOMING_RING, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PLAY_STREAM_NOT_LOGIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_STREAM_NOT_LOGIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PLAY_STREAM_CUSTOM_URL_NOT_LOGIN, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_AUDIO_ROOM_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PLAY_AUDIO_ROOM_STREAM, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_NEW_LUCKY_BOX, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, this);
    }

    private void initSurfaceParama() {
        // The prompt view gets the size from DisplayUtils.widthPixels and b() before the video layout is
        // chosen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels);
        if (mPromptView != null) {
            mPromptView.setLayoutParams(params);
        }
        // A true LiveCommonData.A() starts with the full-screen layout and false starts with 4:3.
        // handleVideoSizeByType re-checks this later against LiveCommonData.B().
        if(LiveCommonData.A()){
            setMobileVideoLayout();
        }else {
            setNormalVideoLayout();
        }

    }

    /**
     * The string must match the name of onLoginFinish; renaming that method breaks its link to
     * LOGIN_FINISHED.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map)
                        .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    public void onLoginFinish(CommonResult commonResult) {
        // Any result other than SUCCESS leaves playback as it was. On success the stream is
        // stopped and ZegoApiManager.b().c() runs before the replay, and a stored co-host message
        // selects the co-host stream.
        if (commonResult.a() == ResultCode.SUCCESS) {
            stopStream(false);
            ZegoApiManager.b().c();
            if (mConnVideoMessage == null) {
                refreshVideo(LiveCommonData.Z());
            } else {
                playLianMaiVideo();
            }
        }
    }
    /**
     * Set when a game stop request stops the stream. rePlayVideo consumes it on resume or after
     * the optional 5 second delay.
     */
    private boolean isGameStopVideo = false;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-queries lucky box state without hiding an open dialog first, then resumes
        // playback that a game stopped.
        refreshLucyBox(false);
        rePlayVideo();
    }

    private void rePlayVideo() {
        // Both conditions are needed: a stream that already plays again is not restarted, and the
        // flag is cleared only when a replay actually starts.
        if(isGameStopVideo && !mIsPlaying){
            refreshVideo(LiveCommonData.Z());
            isGameStopVideo = false;
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest() {
        // Calls i() on every pending request and then empties the list. Callbacks that call remove
        // afterwards find nothing to remove.
        if (requestList != null && requestList.size() > 0) {
            for (int j=0;j<requestList.size();j++) {
                requestList.get(j).i();
            }
            requestList.clear();
        }
    }

    private void palyGMVideo() {
        // The request is keyed by LiveCommonData.S() and stays in requestList until either
        // callback removes it.
        final Request request = PublicAPI.requestGMPlan(LiveCommonData.S());
        requestList.add(request);
        request.execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleGMPlanFailure((GMPlanResult) baseResult);
            }

            @Override
            public void onRequestSuccess(final BaseResult baseResult) {
                handleGMPlanSuccess((GMPlanResult) baseResult);

            }
            public void handleGMPlanSuccess(final GMPlanResult baseResult){
                requestList.remove(request);
                    // A null or empty plan returns without touching the view or the player.
                    if(baseResult==null||baseResult.getItems().isEmpty()){
                        return;
                    }
                    boolean isLiving = false;
                    // Only the first item with status 2 and a positive keep time is used, and the
                    // break ends the loop there. Its star id is stored with LiveCommonData.d and
                    // r(true) is set before playing.
                    for(GMPlanResult.Items items : baseResult.getItems()){
                        //status为2表示直播中
                        if(items.getStatus()==2&&(items.getKeep_time()>0)){
                            isLiving = true;
                            LiveCommonData.d(items.getStar_id());
                            LiveCommonData.r(true);
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, false);
                            if(!LiveCommonData.r()){
                                playVideo(String.valueOf(items.getStar_id()),String.valueOf(items.getStar_id()));
                            }
                            LogUtils.a("play_live", "准备播放官方直播间...准备播放 " + items.getStar_id());
                            playVideo(String.valueOf(items.getStar_id()),String.valueOf(items.getStar_id()));

                            if (mPromptView != null&&mIsPlaying) {
                                mPromptView.c();
                            }
                            // When the host is still alive it must be a MobileLiveNewActivity,
                            // because it is cast to that type.
                            if(getActivity()==null||getActivity().isFinishing()){
                                return;
                            }
                            ((MobileLiveNewActivity)getActivity()).showGMDialogIfNeed();
                            // Name and picture go into fields because prepareGMInfo reads them
                            // from there rather than taking parameters.
                            mGMStarName = items.getNick_name();
                            mGMStarPic = items.getPic_url();
                            prepareGMInfo();
                            break;
                        }
                    }
                    // With no live item the prompt view gets a(true) and the stream is stopped.
                    if(!isLiving){
                        mPromptView.a(true);
                        stopStream(false);
                    }
            }
            public void handleGMPlanFailure(final GMPlanResult baseResult){
                requestList.remove(request);
                // On failure only the prompt view and PlayerManager.a(false) change, and the plan
                // request is not repeated.
                mPromptView.a(true);
                PlayerManager.a().a(false);
            }
        });
    }

    private String mGMStarName;
    private String mGMStarPic;
    /**
     * REQUEST_STAR_INFO runs for equipId with flags true and false before anything else, so the
     * command goes out even while a stream is already playing.
     */
    private void refreshVideo(long equipId) {
        LogUtils.a("play_live", "refreshVideo,获取主播信息 equipId = "+equipId+",mIsPlaying="+mIsPlaying
                +",isGM = "+LiveCommonData.z());
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, equipId, true, false));
        // When LiveCommonData.z() is true the stream comes from the GM plan query. Otherwise
        // equipId serves as both stream id and stream URL, and playVideo resolves it.
        if(LiveCommonData.z()){
            palyGMVideo();
        }else {
            // A stream that is already playing is not restarted; only the prompt view is updated.
            if(!mIsPlaying){
                playVideo(String.valueOf(equipId), String.valueOf(equipId));
            }
            if (mPromptView != null&&mIsPlaying) {
                mPromptView.c();
            }
            // Shown at most once, ever, because the flag is saved in preferences. It also requires
            // a network that is not Wi-Fi.
            if(!Preferences.getBoolean("wifi_tip_done", false)
                    && EnvironmentUtils.Network.isNetWorkAvailable() && EnvironmentUtils.Network.type() != EnvironmentUtils.Network.NETWORK_WIFI) {
                Preferences.b().putBoolean("wifi_tip_done", true).apply();
                PromptUtils.a(R.string.wifi_prompt);
            }
            // The event is sent on every non-GM call, including repeats from retries and
            // reconnects.
            MobclickAgent.onEvent(getContext(),"进入直播间并成功观看视频时间统计");
        }

    }

    /**
     * Every play request passes through here, so a lost network always leads to the prompt and the
     * NOTIFY_KICK_ME_OUT_OF_ROOM notification instead of playback.
     */
    private void playVideo(String streamId, String streamUrl) {
        // Nothing else in the fragment state changes.
        if(!EnvironmentUtils.Network.isNetWorkAvailable()||EnvironmentUtils.Network.type() == EnvironmentUtils.Network.NETWORK_INVALID){
            PromptUtils.a(R.string.internet_error);
            //网络断开时踢出当前登录用户
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
            return;
        }
        // The id is recorded before a player is chosen, even if URL resolution fails later.
        setCurrentStarId(streamId);
        if(UserUtils.b){
            // Only a URL containing rtmp is played as given. Callers that pass the id twice, such
            // as refreshVideo, never match and go through playWithIJK. Here streamId must parse as
            // an integer, or Integer.valueOf throws.
            if(!TextUtils.isEmpty(streamUrl)&&streamUrl.contains("rtmp")){
                LogUtils.a("play_live","playVideo,连麦房间，直接播放streamId");
                doPlayWithIJK(Integer.valueOf(streamId), streamUrl);
            }else {
                LogUtils.a("play_live", "playVideo,cdn mvtype=" + LiveCommonData.ah());
                playWithIJK(streamId);
            }
        }
        else {
            playWithZego(streamId, streamUrl);
        }

    }
    /**
     * Stores the vtype used so that handleIjkPlayProcess can tell when it changes.
     * LiveCommonData.b builds the URL from the id and vtype, and an empty result falls back to a
     * server lookup with getVideoStreamUrl.
     */
    private void playWithIJK(final  String streamId){
        mCurVtype = LiveCommonData.ah();//获取直播类型
        String url = LiveCommonData.b(Long.valueOf(streamId), mCurVtype);
        if(TextUtils.isEmpty(url)) {
            final Request request = PublicAPI.getVideoStreamUrl(Long.valueOf(streamId));
            requestList.add(request);
            request.execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    handleStreamUrlFailure((VideoStreamUrlResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    handleStreamUrl((VideoStreamUrlResult) baseResult);
                }
                public void handleStreamUrl(VideoStreamUrlResult result) {
                    requestList.remove(request);
                    String url = result.getVideoStreamUrl();
                    LogUtils.a("play_live","mIjkVideoView,通过后台得到流地址:"+url);
                    // An empty URL from the server ends the attempt quietly, with no prompt and no
                    // retry.
                    if(result!=null&&!TextUtils.isEmpty(url)){

                        try {
                            // For URLs with this host marker, _a is inserted before the query
                            // string: a path ending in /abc?t=1 becomes /abc_a?t=1. Without a ?,
                            // indexOf gives -1 and substring throws, and the catch restores the
                            // server URL unchanged.
                            if(url.contains("live.cdn.example")){
                                StringBuilder sBuild = new StringBuilder(url.substring(0,url.indexOf("?")));
                                sBuild.append("_a");
                                sBuild.append(url.substring(url.indexOf("?")));
                                url = sBuild.toString();
                            }
                        } catch (Exception e) {
                            url = result.getVideoStreamUrl();
                        }

                        doPlayWithIJK(Integer.valueOf(streamId), url);
                    }
                }

                public void handleStreamUrlFailure(VideoStreamUrlResult result) {
                    requestList.remove(request);
                    // The failure prompt is skipped for codes that AppUtils.a accepts.
                    if(!AppUtils.a(result.getCode())) {
                        PromptUtils.b("获取流地址失败！");
                    }
                }
            });
        }else{
            doPlayWithIJK(Integer.valueOf(streamId), url);
        }
    }
    /**
     * The first-frame callback passes an empty stream id, which handleFirstFrame only logs on this
     * path.
     */
    private void doPlayWithIJK(long streamId,String streamUrl){
        IJKPlayerManager.a().a(streamId, streamUrl, new IJKPlayerManager.OnFirstFrameListerner() {
            @Override
            public void a() {
                handleFirstFrame("");
            }
        });
    }




    /**
     * Registers four listeners on PlayerManager. A video size change counts as the first frame,
     * quality updates are ignored, disconnects prompt or finish, and state updates drive the retry
     * loop.
     */
    private void  doPlayWithZEGO(String streamId,final String streamUrl){
        PlayerManager.a().a(mSurfaceView, streamId, streamUrl, new PlayerManager.OnVideoSizeChangedListener() {
            @Override
            public void a(String streamID, int width, int height) {
                // The id passed on is read from LiveCommonData.Z() when the callback runs, not
                // taken from the streamID the listener receives.
                handleFirstFrame(String.valueOf(LiveCommonData.Z()));
            }

        }, new PlayerManager.OnPlayQualityUpdatedListener() {

            @Override
            public void a(String streamID, ZegoPlayStreamQuality zegoPlayStreamQuality) {

            }
        }, new PlayerManager.OnDisconnectedListener() {

            @Override
            public void a(int errerCode, String streamID) {
                // Network loss gets the same prompt and kick notification as in playVideo. With a
                // network, error code 16777219 finishes the host activity and passes
                // ERROR_CODE_1505 to UserUtils.a, and any other code only shows a failure prompt.
                if(!EnvironmentUtils.Network.isNetWorkAvailable()
                        ||EnvironmentUtils.Network.type() == EnvironmentUtils.Network.NETWORK_INVALID) {
                    PromptUtils.a(R.string.internet_error);
                    //网络断开时踢出当前登录用户
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                }else {
                    LogUtils.a("play_live", "onDisconnected:errerCode=" + errerCode+"  streamID="+streamID);
                    if(errerCode==16777219){
                        if(getActivity()!=null){
                            getActivity().finish();
                        }
                        UserUtils.a(ResultCode.ERROR_CODE_1505.a());
                    }else {
                        PromptUtils.b("视频加载失败...");
                    }
                }
            }
        }, new PlayerManager.OnPlayStateUpdateListener() {
            @Override
            public void a(int stateCode, String streamID) {

                LogUtils.a("play_live", "onPlayStateUpdate:errerCode=" + stateCode+"  streamID="+streamID);
                // Any non-zero state is reported with the URL and the label zego and then
                // schedules a retry. A zero state cancels pending retries and resets the counter.
                if(stateCode!=0){
                    SensorsUtils.a().a(streamUrl, stateCode, "zego");
                    retryPlayZego();
                }else {
                    stopRetry();
                }
            }
        });
    }

    /**
     * Reset only by stopRetry, so it keeps counting across retries even though each one re-enters
     * refreshVideo.
     */
    int retryCount = 0;
    /**
     * Each retry runs refreshVideo with the current LiveCommonData.Z(), which also sends the star
     * info command again.
     */
    private Runnable retryRunnable = new Runnable(){
        @Override
        public void run() {
            //重新播放
            refreshVideo(LiveCommonData.Z());
        }
    };

    /**
     * 重试播放，最多10次
     * 前4次重试间隔为2秒，之后间隔为retryCount秒
     * 重试10次都失败则停止重试，显示默认结束态
     */
    private void  retryPlayZego(){
        // Traced: counts 0 to 3 wait 2 seconds each, and counts 4 to 9 wait 4, 5, 6, 7, 8 and 9
        // seconds, 47 seconds in all. At 10 the room is shown as closed. The count is not reset
        // here, so later failures land in this branch at once until stopRetry runs.
        if (retryCount >= 10) {
            LiveCommonData.r(false);
            stopStream(false);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, true);
            if (mPromptView != null&&!LiveCommonData.z()) {
                mPromptView.a(true);
            }
            FollowedStarUtils.a(LiveCommonData.Z(), false);
            return;
        }
        // Without a handler no retry is queued and the count stays where it is.
        if (mHandler != null) {
            if (retryCount <= 3) {
                mHandler.postDelayed(retryRunnable, 2000);
            } else {
                mHandler.postDelayed(retryRunnable, retryCount * 1000);
            }
            retryCount++;
        }
    }

    /**
     * Removes only the retry runnable and no other callbacks on mHandler, and restores the full
     * ten retries.
     */
    private void stopRetry(){
        if (mHandler != null) {
            mHandler.removeCallbacks(retryRunnable);
            retryCount = 0;
        }
    }

    /**
     * When LiveCommonData.r() or z() is true, the given URL goes to Zego unchanged, and it is
     * often just the id. Only otherwise is a URL built from the id and vtype, with the server as
     * fallback.
     */
    private void playWithZego(final String streamId, final String streamUrl){
        mCurVtype = LiveCommonData.ah();
        if(LiveCommonData.r()){
            doPlayWithZEGO(streamId,streamUrl);
        }else {
            if(LiveCommonData.z()){
                doPlayWithZEGO(streamId,streamUrl);
            }else {
                String url = LiveCommonData.b(Long.valueOf(streamId), mCurVtype);
                if (TextUtils.isEmpty(url)) {
                    final Request request = PublicAPI.getVideoStreamUrl(Long.valueOf(streamId));
                    requestList.add(request);
                    request.execute(new RequestCallback() {
                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            handleStreamUrlFailure((VideoStreamUrlResult) baseResult);
                        }

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            handleStreamUrl((VideoStreamUrlResult) baseResult);
                        }

                        public void handleStreamUrl(VideoStreamUrlResult result) {
                            requestList.remove(request);
                            String url = result.getVideoStreamUrl();
                            // A missing URL from the server ends the attempt with no prompt and no
                            // retry.
                            if (result == null || TextUtils.isEmpty(url)) {
                                return;
                            }
                            String videoStreamUrl = result.getVideoStreamUrl();
                            LogUtils.a("play_live", "playWithZego,从后台获取流地址成功 = " + videoStreamUrl);
                            doPlayWithZEGO(streamId, videoStreamUrl);
                        }

                        public void handleStreamUrlFailure(VideoStreamUrlResult result) {
                            requestList.remove(request);
                            if (!AppUtils.a(result.getCode())) {
                                PromptUtils.b("获取流地址失败！");
                            }
                        }
                    });
                }else{
                    doPlayWithZEGO(streamId,url);
                }
            }
        }
    }

    /**
     * Compares as strings, so 0 against 123 counts as a change: the id is stored, LiveCommonData.h
     * gets the current time and LiveCommonData.n is cleared. Playing the same id again leaves all
     * three alone. A changed id must parse as a long.
     */
    private void setCurrentStarId(String id){
        if(!TextUtils.equals(String.valueOf(mCurPlayingStarId),id)){
            mCurPlayingStarId = Long.valueOf(id);
            LiveCommonData.h = System.currentTimeMillis();
            LiveCommonData.n = false;
        }
    }
    /**
     * LiveCommonData.l is stamped and aN() is called even when the host is gone. The view and
     * state updates run only for a live activity.
     */
    private void handleFirstFrame(final String streamID) {
        LogUtils.a(TAG, "handleFirstFramestreamID = " + streamID);
        LiveCommonData.l = System.currentTimeMillis();
        if (getActivity() != null && !getActivity().isFinishing()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, false);
            mIsPlaying = true;
            // On the Zego path the TextureView, which room switches hide, is shown again and
            // passed to PlayerManager with the stream id.
            if(!UserUtils.b){
                mSurfaceView.setVisibility(View.VISIBLE);
                PlayerManager.a().a(streamID, mSurfaceView);
            }
            if (mPromptView != null) {
                mPromptView.c();
            }
            if(!LiveCommonData.z()){
                //非官方直播间隐藏
                mGoToGmStarRoom.setVisibility(View.GONE);
            }
            PromptUtils.a();
            // Registration waits for a first frame, so the receiver reacts only once playback has
            // worked.
            registerNetReceiver();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FIRSTFRAME_DECODE_SUCCESS);
        }
        LiveCommonData.aN();
    }

    /**
     * getActivity() must be non-null here, which handleFirstFrame checks before calling.
     */
    private void registerNetReceiver() {
        if (!hasRegisterReceiver) {
            hasRegisterReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Shows the GM button and passes the stored GM name and picture, with STAR role and no VIP, to
     * AudienceUtils.a once for LiveCommonData.ap() and once for ao(). It then notifies
     * ISSUE_UPDATE_LIVE_CHAT_TO.
     */
    private void prepareGMInfo() {
        mGoToGmStarRoom.setVisibility(View.VISIBLE);
        AudienceUtils.a(LiveCommonData.ap(), LiveCommonData
                .Z(), mGMStarName, mGMStarPic, VipType.NONE, UserRole.STAR.a(), 0, true);
        AudienceUtils.a(LiveCommonData.ao(), LiveCommonData.Z(), mGMStarName, mGMStarPic, VipType.NONE,
                UserRole.STAR.a(), 0, true);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_LIVE_CHAT_TO);
    }

    /**
     * Does nothing without a stored message and stream id. Otherwise the room id is played with
     * the RTMP pull URL, which takes the direct IJK branch in playVideo.
     */
    private void playLianMaiVideo() {
        if ((mConnVideoMessage != null) && mConnVideoMessage.getmData().getStream_id() != null) {
            playVideo(String.valueOf(LiveCommonData.Z()), mConnVideoMessage.getmData().getPull_urls().getRtmp_url());
        }
    }

    /**
     * RTMP URLs are played with extra play info, using the stream id after the last slash, so a
     * URL ending in /live/s123 plays s123. Any other value is used as the stream id directly.
     * setViewMode(1) is applied to the same id.
     */
    public void playStarStreamFast(String streamUrl) {
        if(!TextUtils.isEmpty(streamUrl)&&streamUrl.contains("rtmp")){
            ZegoStreamExtraPlayInfo extraPlayInfo = new ZegoStreamExtraPlayInfo();
            extraPlayInfo.params = "";
            extraPlayInfo.rtmpUrls = new String[]{"rtmp",streamUrl};
            String tpStreamid = streamUrl.substring(streamUrl.lastIndexOf("/")+1);
            ZegoApiManager.b().k().startPlayingStream(tpStreamid, mSurfaceView, extraPlayInfo);
            ZegoApiManager.b().k().setViewMode(1, tpStreamid);
            LogUtils.d("play_live","playRemoteStreamFast  tpStreamid="+tpStreamid + ", url=" + streamUrl);
        }else {
            ZegoApiManager.b().k().startPlayingStream(streamUrl, mSurfaceView);
            ZegoApiManager.b().k().setViewMode(1, streamUrl);
            LogUtils.d("play_live","playRemoteStreamFast  tpStreamid="+streamUrl);
        }
    }

    /**
     * No view is passed, so nothing is attached for rendering.
     */
    public void playAudioStreamFast(String streamId) {
        ZegoApiManager.b().k().startPlayingStream(streamId, null);
        LogUtils.d("play_live","playAudioStreamFast  streamId="+streamId);
    }

    public void stopAudioStreamFast(String streamId) {
        ZegoApiManager.b().k().stopPlayingStream(streamId);
        LogUtils.d("play_live","stopAudioStreamFast  streamId="+streamId);
    }

    /**
     * Derives the stream id the same way as playStarStreamFast, so a stream started there is
     * stopped under the same string.
     */
    public void stopStarStreamFast(String streamUrl) {
        if(!TextUtils.isEmpty(streamUrl)&&streamUrl.contains("rtmp")){
            String tpStreamid = streamUrl.substring(streamUrl.lastIndexOf("/")+1);
            ZegoApiManager.b().k().stopPlayingStream(tpStreamid);
            LogUtils.d("play_live","stopStarStreamFast  streamId="+tpStreamid);
        }else {
            ZegoApiManager.b().k().stopPlayingStream(streamUrl);
            LogUtils.d("play_live","stopStarStreamFast  streamId="+streamUrl);
        }
    }

    /**
     * Each key selects one branch, and value is cast to the type that key carries, so a value of
     * another type throws ClassCastException.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            Message.LianMaiStop data = (Message.LianMaiStop) value;
            // Only a stop for the star given by LiveCommonData.Z() counts, and other co-host stops
            // are ignored.
            if((data != null)&&data.getmData().getStop_star_id() == LiveCommonData.Z()){
                mConnVideoMessage = null;
                LogUtils.d(TAG, "连麦结束消息...");
                PromptUtils.a(this.getContext(), R.string.now_is_ending_lianmai);
                LiveCommonData.e(false);
                // Only the Zego path stops here. The IJK player keeps running, and
                // mIsEndingLianMai lets handleIjkPlayProcess switch its URL.
                if(!UserUtils.b){
                    stopStream(false);
                }
                mIsEndingLianMai = true;
                mIsPlaying = false;
                mCurPlayingStarId = 0;
                mConnVideoMessage = null;
                mPromptView.setVisibility(View.VISIBLE);
                mGoToGmStarRoom.setVisibility(View.GONE);
                if (mPromptView != null) {
                    mPromptView.b();
                }
                // mIsPlaying was just cleared, so in the non-GM case refreshVideo always calls
                // playVideo again.
                refreshVideo(LiveCommonData.Z());
            }
        }
        else if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {
            LogUtils.d(TAG, "连麦开始消息...");
            // A pending retry would run refreshVideo and replay the room stream, so it is
            // cancelled first. The 4:3 layout is also forced.
            stopRetry();
            LiveCommonData.e(true);
            setNormalVideoLayout();
            if(!UserUtils.b){
                stopStream(false);
            }
            mConnVideoMessage = (Message.LianMaiStart) value;
            playLianMaiVideo();
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO.equals(key)) {
            LogUtils.d(TAG, "语音连麦开始消息...");
            stopRetry();
            LiveCommonData.e(true);
            // Unlike the video start, this stops the stream on both player paths before playing
            // the co-host URL.
            stopStream(false);
            mConnVideoMessage = (Message.LianMaiStart) value;
            playLianMaiVideo();
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP_AUDIO.equals(key)) {
            LogUtils.d(TAG, "语音连麦结束消息...");
            LiveCommonData.e(false);
            stopStream(false);
            mIsEndingLianMai = true;
            // Only the star info command runs here, with its third flag false. No replay starts
            // directly, and mIsEndingLianMai is left for handleIjkPlayProcess.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.Z(), false, false));
        } else if (IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
            //播放视频
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.Z(), true, false));
            // The star info command goes out before openRoomLive sets r(true) and plays.
            openRoomLive();
        } else if (IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE.equals(key)) {
            //停止播放
            closeRoomLive();
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // The value decides whether the play step waits 2 seconds; null or false runs it at
            // once.
            Boolean delayRequest = (Boolean) value;

            LogUtils.a(TAG, "get star Info success，得到cdn mvtype = " + LiveCommonData.ah() + ",mIsPlaying = " + mIsPlaying);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            PromptUtils.a();

            if ((delayRequest != null) && delayRequest) {
                // The runnable is posted on the root view, not on mHandler.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleIjkPlayProcess();
                        handleVideoSizeByType();
                        LogUtils.d("play_live", "延迟2秒请求视频流");
                    }
                }, 2000);
            } else {
                handleIjkPlayProcess();
                handleVideoSizeByType();
                LogUtils.d("play_live", "不延迟请求视频流");
            }

            // Love group info is fetched on every star info success, whether delayed or not.
            handleUserLoveGroupInfo();
            // The room counts as closed when U(), y() and a liveId accepted by StringUtils.b all
            // hold, or when neither U() nor z() holds. Then r(false) is set and the stream
            // stopped. The report and closed view are skipped inside UserZoneActivity, or when z()
            // holds with Z() equal to 0.
            if ((LiveCommonData.U() && LiveCommonData.y() && StringUtils.b(LiveCommonData.ak().getData().getRoom().getLiveId()))

                    || (!LiveCommonData.U() && !LiveCommonData.z())) {
                LiveCommonData.r(false);
                stopStream(false);
                if (!isInUserZoneActivity() && !(LiveCommonData.z() && LiveCommonData.Z() == 0)) {
                    //神策数据埋点
                    try {
                        SensorsReportHelper helper = new SensorsReportHelper();
                        helper.a("$url", "A138").a("$appviewscreen");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, true);
                }
                if (mPromptView != null && !LiveCommonData.z()) {
                    mPromptView.a(true);
                }
                FollowedStarUtils.a(LiveCommonData.Z(), false);

            }
        }

        else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Clearing the flag lets the next star info success report room entry again.
            isFirstRequestStarInfo = false;
        } else if (IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY.equals(key)) {
            isFirstRequestStarInfo = false;
        } else if (IssueKey.ISSUE_CLOSE_LIVE_ROOM.equals(key)) {
            stopStream(false);
        } else if (IssueKey.ISSUE_STOP_VIDEO_STREAM.equals(key)) {
            stopStream(false);
        } else if (IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM.equals(key)) {
            //停止视频
            stopStream(false);
            isGameStopVideo = true;
            // A true value schedules rePlayVideo after 5 seconds, and otherwise the replay waits
            // for onResume. Either way, nothing replays unless mIsPlaying is still false.
            if((value != null)&&(boolean)value){
                //5秒后重新播放
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rePlayVideo();

                    }
                }, 5000);
            }
        } else if (IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER.equals(key)) {
            Message.ReceiveModel data = (Message.ReceiveModel) value;
            // Empty content is not sent. Both callbacks ignore the result, so a failed upload is
            // neither retried nor shown.
            if (data != null && !TextUtils.isEmpty(data.getContent())) {
                LiveAPI.sendSpeakLogs(UserUtils.getAccessToken(), UserUtils.j(), LiveCommonData.S(), data.getContent(), data.isPrivateMessage())
                        .executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {

                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                        handleSparkFailure((UserSparkResult) baseResult);
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        handleSparkSuccess((UserSparkResult) baseResult);
                    }

                    public void handleSparkSuccess(UserSparkResult result) {
                    }

                    public void handleSparkFailure(UserSparkResult result) {

                    }
                });
            }
        } else if (IssueKey.ISSUE_NOTIFY_INCOMING_RING.equals(key)) {
            // 0 resumes playback. Any other value stops the stream, which also runs LEAVE_ROOM.
            if (((int) value) == 0) {
                continuePlay();
            } else {
                pause();
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)){
            //切换直播间
            RoomListResult.Data changeRoomData = (RoomListResult.Data)value;

            // Pending requests of the old room are cancelled even when the new room data is null,
            // and in that case nothing else changes.
            cancelRequest();

            // All per-room state is reset before refreshVideo, so the new id is played instead of
            // being skipped as already playing. The lucky box is hidden and queried again, and
            // LiveCommonData.k gets the switch time.
            if(changeRoomData!=null){
                stopRetry();
                mIsPlaying = false;
                mIsEndingLianMai = false;
                mCurPlayingStarId = 0;
                mConnVideoMessage = null;
                mPromptView.setVisibility(View.VISIBLE);
                mGoToGmStarRoom.setVisibility(View.GONE);
                PromptUtils.a();
                if (mPromptView != null) {
                    mPromptView.b();
                }
                if(!UserUtils.b){
                    mSurfaceView.setVisibility(View.GONE);
                }
                refreshVideo(changeRoomData.getXyStarId());
                refreshLucyBox(true);
                LiveCommonData.k(System.currentTimeMillis());
            }
        }
        else if (IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON.equals(key)){
            Message.GMLiveMsg gmLiveMsg = (Message.GMLiveMsg)value;
            // Clearing mIsPlaying makes refreshVideo play the star from the message instead of
            // only updating the prompt.
            if(gmLiveMsg != null){
                mIsPlaying = false;
                mPromptView.setVisibility(View.VISIBLE);
                if (mPromptView != null) {
                    mPromptView.b();
                }
                refreshVideo(gmLiveMsg.getmData().getStar_id());
            }
        }
        else if(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF.equals(key)){
            //停止播放
            stopStream(false);
            if (mPromptView != null) {
                mPromptView.a(true);
            }
        }
        else if (IssueKey.FORCE_KISS_ING_MESSAGE.equals(key)) {
            processForceKiss(value);
        }
        else if(IssueKey.ISSUE_PLAY_STREAM_CUSTOM_URL_NOT_LOGIN.equals(key)){
            // Passes the TextureView to PlayerManager whichever player path is active.
            PlayerManager.a().a(mSurfaceView);
        }else if(IssueKey.ISSUE_STOP_AUDIO_ROOM_STREAM.equals(key)){
            String streamUrl = (String)value;
            // Null or empty URLs are ignored.
            if(streamUrl!=null&&streamUrl.length()>0){
                stopStarStreamFast(streamUrl);
            }
        }else if(IssueKey.ISSUE_PLAY_AUDIO_ROOM_STREAM.equals(key)){
            String streamUrl = (String)value;
            if(streamUrl!=null&&streamUrl.length()>0){
                playStarStreamFast(streamUrl);
            }
        } else if (IssueKey.ISSUE_NOTIFY_NEW_LUCKY_BOX.equals(key)) {
            refreshLucyBox(false);
        } else if (IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO.equals(key)) {
            //预加载下一个直播间
            if(UserUtils.b){
                // The value must be an Integer, and only the IJK path preloads.
                int streamId = (int)value;
                IJKPlayerManager.a().a(streamId);
            }
        }
    }

    private int mCurVtype;

    /**
     * Runs after a star info success. GM rooms return at once. Otherwise the switch from a co-host
     * stream back to the single stream happens here, and a vtype that differs from mCurVtype
     * restarts playback when r() is false.
     */
    private void handleIjkPlayProcess() {
        if(LiveCommonData.z()){
            //官方直播间不在此处理
            return;
        }
        if(UserUtils.b) {
            if (mIsEndingLianMai) {//连麦结束,播放单流
                mIsEndingLianMai = false;
                mCurVtype = LiveCommonData.ah();
                String url = LiveCommonData.b(LiveCommonData.Z(), mCurVtype);
                LogUtils.a("play_live", "正在结束连麦，准备播放单流 = " + url);
                // On IJK the single-stream URL is built from the new vtype and passed straight to
                // IJKPlayerManager, without the server fallback that playWithIJK has.
                IJKPlayerManager.a().a(url);
            } else {
                // Example: mCurVtype 1 and ah() 2 replay through playWithIJK, which stores 2, so
                // the next check matches.
                if (mCurVtype !=LiveCommonData.ah()&&!LiveCommonData.r()) {//vtype已变化，重新播放
                    LogUtils.a("play_live", "首页传的vtype可能过期了，重新播放,vtype=" + LiveCommonData.ah());
                    playWithIJK(String.valueOf(LiveCommonData.Z()));
                }
            }
        }
        else{
            if (mIsEndingLianMai) {//连麦结束
                mIsEndingLianMai = false;
                playWithZego(String.valueOf(LiveCommonData.Z()), String.valueOf(LiveCommonData.Z()));
            } else {
                // The Zego branch stops the old stream and stores the vtype itself, since
                // doPlayWithZEGO does not, then plays with the id as the URL.
                if (mCurVtype !=LiveCommonData.ah()&&!LiveCommonData.r()) {//vtype已变化，重新播放
                    LogUtils.a("play_live", "首页传的vtype可能过期了，重新播放,vtype=" + LiveCommonData.ah());
                    stopStream(false);
                    mCurVtype = LiveCommonData.ah();
                    doPlayWithZEGO(String.valueOf(LiveCommonData.Z()),String.valueOf(LiveCommonData.Z()));
                }
            }
        }
    }

    /**
     * With a width of 1080 pixels the video area becomes 1080 by 810, placed 48 dp below the top.
     */
    private void setNormalVideoLayout() {
        //正常视频大小为4:3
        int surfaceViewHeight = ((int) (DisplayUtils.widthPixels * 0.75f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, surfaceViewHeight);
        params.setMargins(0, DisplayUtils.dp2px(SURFACE_VIEW_MARGIN_TOP), 0, 0);
        if (mVideoLayout != null) {
            mVideoLayout.setLayoutParams(params);
        }
        mSurfaceState = 0;
    }

    /**
     * Gives a full-screen area with no margins and moves the logo 60 dp down. mMeMeLogo must
     * already have RelativeLayout params.
     */
    private void setMobileVideoLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels,
                DisplayUtils.heightPixels);
        params.setMargins(0, 0, 0, 0);
        if (mVideoLayout != null) {
            mVideoLayout.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams meLp = (RelativeLayout.LayoutParams) mMeMeLogo.getLayoutParams();
        meLp.topMargin = DisplayUtils.dp2px(60);
        mMeMeLogo.setLayoutParams(meLp);

        mSurfaceState = 1;
    }

    private void handleVideoSizeByType() {
        // Switches to full screen only for MOBILE rooms with r() false while the 4:3 layout is
        // active, and back to 4:3 for any other room type. A co-host session in a MOBILE room
        // keeps its current layout.
        if (!LiveCommonData.r() && LiveCommonData.B() == RoomType.MOBILE && mSurfaceState == 0) {
            setMobileVideoLayout();
        } else if (LiveCommonData.B() != RoomType.MOBILE && mSurfaceState != 0) {
            setNormalVideoLayout();
        }
        // Room entry is reported to the server once per star or line switch, and only when U()
        // holds.
        if (!isFirstRequestStarInfo && LiveCommonData.U()) {
            isFirstRequestStarInfo = true;
            reportUserEnterRoom(true);
        }
    }

    /**
     * Dismisses an existing dialog unless the host is gone; a null dialog means nothing was ever
     * shown.
     */
    private void hideLucyBox() {
        if(mLuckyBoxDialog != null){
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            mLuckyBoxDialog.dismiss();
        }
    }

    /***
     * 分2步，首先查询已开宝箱信息，成功后再查询全部宝箱信息
     * 失败则隐藏宝箱弹窗
     * 成功则展示宝箱弹窗
     *
     * @param viewStatus 为true时先隐藏宝箱弹窗
     */
    private void refreshLucyBox(boolean viewStatus) {

        // Room switches pass true, so a dialog from the old room closes before the new queries
        // return.
        if(viewStatus){
            hideLucyBox();
        }


        final Request openedRequest = LiveAPI.getLuckyBoxOpened(UserUtils.getAccessToken(), LiveCommonData.S());
        requestList.add(openedRequest);
        openedRequest.executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleOpenedInfoFailure((LuckyBoxOpendInfoResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleOpenedInfo((LuckyBoxOpendInfoResult) baseResult);

            }

            public void handleOpenedInfo(LuckyBoxOpendInfoResult result) {
                requestList.remove(openedRequest);
                // Nothing is shown while ActivityManager.a().d() is false, but the request has
                // already left the list.
                if (!ActivityManager.a().d()) {// 没前台Activity
                    return;
                }

                // A null result or a remaining count of 0 or less hides the dialog. One dialog
                // instance is created and reused on later refreshes.
                if ((result != null) && result.getRemaining() > 0
                        ) {
                    if(mLuckyBoxDialog == null){
                        mLuckyBoxDialog = new LuckyBoxDialog(getContext());
                    }


                    mLuckyBoxDialog.setOpenedBoxInfo(result);

                    final Request allBoxRequest = LiveAPI.getLuckyBoxAll(UserUtils.getAccessToken(), LiveCommonData.S());
                    requestList.add(allBoxRequest);
                    allBoxRequest.executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {

                        @Override
                        public void onRequestFailure(BaseResult baseResult) {
                            handleAllBoxFailure((LuckyBoxAllResult) baseResult);
                        }

                        @Override
                        public void onRequestSuccess(BaseResult baseResult) {
                            handleAllBoxSuccess((LuckyBoxAllResult) baseResult);
                        }

                        public void handleAllBoxSuccess(LuckyBoxAllResult result) {
                            requestList.remove(allBoxRequest);
                            // The dialog shows only when both requests succeed with data; a null
                            // result leaves it unchanged.
                            if (result != null) {
                                mLuckyBoxDialog.setBoxAll(result);
                                mLuckyBoxDialog.show();
                            }
                        }

                        public void handleAllBoxFailure(LuckyBoxAllResult result) {
                            requestList.remove(allBoxRequest);
                            hideLucyBox();
                        }
                    });

                } else {
                    hideLucyBox();
                }
            }

            public void handleOpenedInfoFailure(LuckyBoxOpendInfoResult result) {
                requestList.remove(openedRequest);

                hideLucyBox();
            }
        });
    }

    /**
     * Accepts a ForceKissMessage or a bare ForceKissBean, wrapping the bean in a new message so
     * both go through one check. A positive expires_sec passes 0 to ZegoApiManager.b().b and
     * anything else passes 100.
     */
    private void processForceKiss(Object value) {
        Message.ForceKissMessage kissMessage = null;
        if (value != null) {
            if (value instanceof Message.ForceKissMessage) {
                kissMessage = (Message.ForceKissMessage) value;
            } else if (value instanceof Message.ForceKissBean) {
                kissMessage = new Message.ForceKissMessage();
                Message.ForceKissMessage.DataDBean dataDBean = new Message.ForceKissMessage.DataDBean();
                dataDBean.setForce_kiss((Message.ForceKissBean) value);
                kissMessage.setData_d(dataDBean);
            }
            if (kissMessage != null) {
                Message.ForceKissBean bean = kissMessage.getData_d().getForce_kiss();
                if (bean != null && bean.getExpires_sec() > 0) {//踩头中
                    ZegoApiManager.b().b(0);//静音
                } else {//恢复原声
                    ZegoApiManager.b().b(100);
                }
            }
        }
    }

    /**
     * needLogout reaches only PlayerManager, and the IJK path ignores it. Every call runs
     * LEAVE_ROOM and clears mIsPlaying and mCurPlayingStarId, so the next non-GM refreshVideo
     * plays again.
     */
    public void stopStream(boolean needLogout) {
        LogUtils.d("play_live", "VideoFragment,stopStream,needLogout = " + needLogout);
        if(UserUtils.b){
            IJKPlayerManager.a().c();
        }else {
            PlayerManager.a().a(needLogout);
        }
        CommandCenter.instance().exeCommand(new Command(CommandID.LEAVE_ROOM));

        mIsPlaying = false;
        mCurPlayingStarId = 0;
    }

    /**
     * Throwable is caught because native library loading fails with errors rather than exceptions.
     * A failure is only logged and the fragment carries on.
     */
    private void initIJKPlayer() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Log.e("meme", "loadLibraries error", e);
        }
    }

    /**
     * Undoes the setup: pending requests, retries, observers, the command map, the receiver, the
     * IJK player, handler callbacks, the prompt view and the lucky box dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        stopRetry();
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
        // unregisterReceiver throws when mReceiver was never registered, as happens when no frame
        // ever played; the catch absorbs that.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(UserUtils.b){
            IJKPlayerManager.a().b();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mPromptView != null){
            mPromptView.a();
        }
        if (mLuckyBoxDialog != null) {
            mLuckyBoxDialog.dismiss();
        }
    }


    /**
     * True when ActivityManager.a().e() is this fragment's host activity.
     */
    private boolean isCurrentActivity() {
        Activity activity = ActivityManager.a().e();
        return activity == getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when isCurrentActivity holds is the video area resized to the full display values
        // before adjusting.
        if (isCurrentActivity()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels,
                    DisplayUtils.heightPixels);
            if (mVideoLayout != null) {
                mVideoLayout.setLayoutParams(params);
            }
            adjustVideoDisplaySize();
        }
    }

    private void adjustVideoDisplaySize() {
        // Returns early when SDKVersionUtils.f() is false. Both orientations post
        // ISSUE_VIDEO_STREAM_PLAY_START, and the sizes are only logged.
        if (!SDKVersionUtils.f()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);
            LogUtils.c("MobileLivePlayerFragment", "orientation = ORIENTATION_LANDSCAPE, width=%d, height=%d", width, height);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // 1080 by 1920 gives exactly 0.5625. 720 by 1440 does not, so the logged height
            // becomes 720 * 16 / 9 = 1280.
            if ((float) width / (float) height == 0.5625F) {
                LogUtils.c("MobileLivePlayerFragment", "orientation = ORIENTATION_PORTRAIT, width=%d, height=%d", width, height);
            } else {
                int h = width * 16 / 9;
                LogUtils.c("MobileLivePlayerFragment", "orientation = ORIENTATION_PORTRAIT_1, width=%d, height=%d", width, h);
            }
            // 拉流
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);
        }
    }

    /**
     * 上报用户进入房间
     *
     * @param reportToServer true 上报服务端， false 仅上报消息中心
     */
    private void reportUserEnterRoom(boolean reportToServer) {
        MessageSendUtils.a(reportToServer);
    }

    /**
     * r(true) is set before playVideo, so on the Zego path playWithZego passes the id straight to
     * the player without a URL lookup.
     */
    private void openRoomLive() {
        LiveCommonData.r(true);
        playVideo(String.valueOf(LiveCommonData.Z()), String.valueOf(LiveCommonData.Z()));
        mPromptView.b();
        //设置开播状态
        FollowedStarUtils.a(LiveCommonData.Z(), true);
    }

    /**
     * Records the close time, clears r(), stops the stream and hides the IJK views even on the
     * Zego path. The prompt view gets a(false) here, where other stop paths use a(true).
     */
    private void closeRoomLive() {
        LiveWatchTimeRecoder.recodCloseStreamTime(System.currentTimeMillis());
        LiveCommonData.r(false);
        stopStream(false);
        PromptUtils.a();
        hideIJKPlayerView();
        mPromptView.a(false);
        FollowedStarUtils.a(LiveCommonData.Z(), false);
    }

    private void handleUserLoveGroupInfo() {
        LoveGroupApi.getUserLoveGroupInfo(LiveCommonData.S(), activityName, new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleLoveGroupSuccess((UserLoveGroupResult) baseResult);
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                handleLoveGroupFailure((UserLoveGroupResult) baseResult);
            }

            public void handleLoveGroupSuccess(UserLoveGroupResult result) {
                // Only a code of 1 stores the group info and shows the toast; failures are
                // ignored.
                if (result.getCode() == 1) {
                    LiveCommonData.a(result);
                    GroupToastUtil.getInstance().showGroupToast(LiveCommonData.getStarId());
                }
            }

            public void handleLoveGroupFailure(UserLoveGroupResult result) {

            }
        });
    }

    /**
     * With r() true, playback needs a stored co-host message, or nothing plays. Otherwise the room
     * stream is restarted by id.
     */
    public void continuePlay() {
        if (LiveCommonData.r()) {
            playLianMaiVideo();
        } else {
            playVideo(String.valueOf(LiveCommonData.Z()), String.valueOf(LiveCommonData.Z()));
        }
    }

    public void pause() {
        stopStream(false);
    }

    /**
     * Scans every activity listed by ActivityManager.a().g().
     */
    private boolean isInUserZoneActivity() {
        List<Activity> activities = ActivityManager.a().g();
        for (Activity activity : activities) {
            if (activity instanceof UserZoneActivity) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the system navigation bar height in pixels when KeyboardHeightProvider.a reports
     * one, and 0 otherwise. getActivity() must be non-null.
     */
    public int getBottomMargin() {
        boolean hasSoftKey = KeyboardHeightProvider.a(getActivity(), getActivity().getWindow());
        if (hasSoftKey) {
            int resourceId = getResources().getIdentifier("navigation_bar_height","dimen", "android");
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Opens BroadCastRoomActivity with LiveCommonData.Z() as both room and star id and sets
        // the room type to STAR first. The stream is stopped before leaving only when z() holds.
        if(view == mGoToGmStarRoom){
            if(LiveCommonData.z()){
                stopStream(false);
            }
            Intent intent = new Intent(getContext(), BroadCastRoomActivity.class);
            intent.putExtra("room_id",LiveCommonData.Z());
            intent.putExtra("star_id",LiveCommonData.Z());
            intent.putExtra("room_type", RoomType.STAR.a());
            LiveCommonData.a(RoomType.STAR);
            getContext().startActivity(intent);
        }
        // Runs on every click, whether or not the view matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
