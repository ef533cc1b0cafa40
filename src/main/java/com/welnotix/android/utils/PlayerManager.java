/*
 * Wraps the Zego live-room SDK for two kinds of playback: a muted preview keyed by previewRoomId
 * (playVideoPreview, stopVideoPreview) and the main player keyed by roomId (playVideo, stopVideo),
 * which may also pull an RTMP address kept in customRtmpUrl and customStreamID. One lazily created
 * instance holds the room IDs and the custom-play flag, while mIsPlaying, mIsPlayingFinish and the
 * custom stream strings are static. Each play call stops the previous stream, aborts with a toast
 * when offline, logs in as an audience member when needed, starts the stream, then sets fresh
 * player and room callbacks on the shared SDK room object. playCustomRtmpUrl restarts the current
 * stream from customRtmpUrl after a two-second delay, and stopVideo cancels that pending restart.
 */
package com.welnotix.android.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.VideoQualityRepBean;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class PlayerManager  {

    public static final String TAG = "play_live";
    private String roomId;
    private String previewRoomId;
    /**
     * Set true by playVideo once the network and view checks pass, and set false by stopVideo;
     * while it is false, stopVideo only cancels a pending custom restart and returns.
     */
    private static boolean mIsPlaying;
    /**
     * Filled by pullStreamWhileLoginIn when an RTMP stream is pulled in the co-host (lianmai)
     * state, and read later by the delayed runnable in playCustomRtmpUrl.
     */
    public static String customRtmpUrl = "";//自定义拉流的 rtmp 地址
    /**
     * The last path segment of customRtmpUrl; when isCustomPlay is true it is used as the stream
     * ID for stopping the stream and for setting the view mode.
     */
    public static String customStreamID = "";
    /**
     * Starting or stopping a preview sets this false. It becomes true on preview login completion,
     * on a preview quality or size update, on a preview disconnect, or when mHandler receives
     * RESET_PLAY_FINISH_FLAG.
     */
    private static boolean mIsPlayingFinish;
    private final int RESET_PLAY_FINISH_FLAG = 1;
    /**
     * Built with the no-argument Handler constructor inside the instance constructor, so it is
     * tied to the looper of the thread that first calls getInstance.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == RESET_PLAY_FINISH_FLAG)
            {
                mIsPlayingFinish = true;
            }
        }
    };

    public static final int ERROR_CODE_MEDIA_SERVER_NETWORK_ERROR = 7;

    public static final int ERROR_CODE_NEED_RELOGIN = 0x1000003;

    /** 是否正在自定义拉流 */
    private boolean isCustomPlay = false;

    /**
     * Created anew by each playCustomRtmpUrl call. stopVideo removes mCustomPlayRunnable through
     * it, so only the restart posted most recently can be cancelled.
     */
    private Handler mCustomPlayHandler;
    private Runnable mCustomPlayRunnable;

    private static PlayerManager sInstance;

    /**
     * Thresholds for stutter reports, loaded lazily on the first quality update of the main
     * player.
     */
    private VideoQualityRepBean mVideoQualityRepBean;

    public static final int ZEGO_STATE_UPDATE_ERROR_CODE7 = 7;

    public static final int ZEGO_STATE_UPDATE_ERROR_CODE9 = 9;
    private int index = 0;
    public String getRoomId(){
        return roomId;
    }
    public String getRoomIdPreview(){
        return previewRoomId;
    }
    /**
     * Whatever ID is set here is the one stopVideoPreview stops next.
     */
    public void setRoomIdPreview(String roomId){
        this.previewRoomId = roomId;
    }

    /**
     * 判断当前的拉流方式是否为自定义拉流
     */
    public boolean isCustomPlay(){
        return isCustomPlay;
    }

    /**
     * 设置当前直播模式
     * @param customPlay true为自定义模式拉流,false为sdk推拉
     */
    public void setCustomPlay(boolean customPlay) {
        isCustomPlay = customPlay;
    }

    /**
     * Initialises the SDK only if ZegoApiManager reports that it has not been initialised yet.
     */
    private PlayerManager(){
        if (!ZegoApiManager.getInstance().hasInitSDK()) {
            ZegoApiManager.getInstance().initSDK();
        }

    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static PlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayerManager();
                }
            }
        }
        return sInstance;
    }
	/**
     * 是否已播放完成
     */
    public  boolean isPlayingFinish() {
        return mIsPlayingFinish;
    }

    /**
     * The preview stream is started with previewRoomId as its stream ID, so it is stopped by that
     * same ID. Clearing the ID afterwards makes a second call a no-op.
     */
    public void stopVideoPreview() {
        LogUtils.i(TAG, "停止首页预览 ,停掉 previewRoomId = " + previewRoomId);
        if (!TextUtils.isEmpty(previewRoomId)) {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(previewRoomId);
            mIsPlayingFinish = false;
            previewRoomId = "";
        }
    }

    /**
     * Order matters: the old preview stops first, so an offline check or a null view leaves no
     * preview running and previewRoomId empty. Volume is set to 0, so previews always play muted.
     */
    public void playVideoPreview(final Object mPlayerView, String zegoRoomId, final String streamId) {
        ZegoApiManager.getInstance().ensureSDKInited();
        LogUtils.i(TAG, "首页预览,播放不同的流，先停掉原来的，且需要logIn");
        stopVideoPreview();
        mIsPlayingFinish = false;
        // checkoutNetWork returns true when the device is offline, so true means abort here.
        if (checkoutNetWork()) {
            return;
        }
        if (mPlayerView == null) return;
        ZegoApiManager.getInstance().setPlayVolume(0);
        this.previewRoomId = zegoRoomId;
        LogUtils.i(TAG, "首页预览,准备loginRoom, previewRoomId = " + previewRoomId);
        // 2: 以观众身份登录房间
        ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(previewRoomId, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                LogUtils.i(TAG, "首页预览,loginRoom完成, Code = " + i);
                // Set true for any login result, so a failed login also counts as finished.
                mIsPlayingFinish = true;

                // The stream starts only on result code 0; any other code leaves the room joined
                // with nothing playing.
                if(i == 0 ){
                    pullStreamWhileLoginInPreview(streamId,mPlayerView);
                }
            }
        });
        // The preview player callbacks only log and raise mIsPlayingFinish. No caller listener is
        // involved, unlike in playVideo.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                LogUtils.d(TAG, "首页预览,拉流状态更新 Code = " + stateCode + " streamID:" + streamID);
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
                ZegoPlayStreamQualityHelper.onPlayQualityUpdate(streamID,streamQuality);
                mIsPlayingFinish = true;
            }

            @Override
            public void onInviteJoinLiveRequest(final int requestID, final String fromUserID, final String fromUserName, final String roomID) {
            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onVideoSizeChangedTo(String s, int width, int height) {
                mIsPlayingFinish = true;
                LogUtils.i(TAG, "首页预览,onVideoSizeChanged s = " + s + ",width=" + width + ",height=" + height);
            }
        });
        // On kick-out, the current activity is finished and the session is handled as an expired
        // token with ResultCode.ERROR_CODE_1505. If there is no current activity, nothing happens.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {
                //被踢
                if (ActivityManager.instance().getCurrentActivity() != null) {
                    //结束当前页面
                    ActivityManager.instance().getCurrentActivity().finish();
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                }
            }

            @Override
            public void onDisconnect(int i, String s) {
                LogUtils.d(TAG, "首页预览,onDisconnect,errerCode=" + i);
                mIsPlayingFinish = true;
            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTokenWillExpired(String s, int i) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

            @Override
            public void onFatalError(int i) {

            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {

            }
        });
    }

    /**
     * streamId only decides whether to play: the stream actually started is previewRoomId. The
     * view mode is set even when streamId is empty.
     */
    private void pullStreamWhileLoginInPreview(String streamId, Object mPlayerView) {
        if (!TextUtils.isEmpty(streamId)) {
            LogUtils.i(TAG, "首页准备预览,即构内部计算流地址，播放普通视频 zegoRoomId = " + previewRoomId + ",streamId = " + streamId);
            ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(previewRoomId, mPlayerView);
        }
        ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, previewRoomId);
    }

    /**
     * The pending custom restart is cancelled before the mIsPlaying check, so it is cancelled even
     * when nothing is playing. Both the custom and the room stream IDs are stopped, because either
     * could be active. needLogOut false keeps the room login for a following playVideo.
     */
    public void stopVideo(final boolean needLogOut) {
        LogUtils.i(TAG, "stopVideo mIsPlaying= " + mIsPlaying + ",停掉 roomId = " + (isCustomPlay?customStreamID:roomId) +",needLogOut=" + needLogOut);
        if (mCustomPlayHandler != null) {
            mCustomPlayHandler.removeCallbacks(mCustomPlayRunnable);
        }
        if (!mIsPlaying) return;
        if(!TextUtils.isEmpty(customStreamID)){
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(customStreamID);
        }
        if(!TextUtils.isEmpty(roomId)){
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(roomId);
        }
        // customStreamID and customRtmpUrl are kept, so a later RTMP pull or custom play still
        // sees the old address until it is overwritten.
        isCustomPlay = false;
        if (needLogOut) {
            LogUtils.i(TAG, "stopVideo,logoutRoom !!!!");
            ZegoApiManager.getInstance().logoutRoom();
        }
        roomId = "";
        // Mutes playback and removes the player callback, so no listener from the previous
        // playVideo call fires after the stop.
        ZegoApiManager.getInstance().setPlayVolume(0);
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(null);
        mIsPlaying = false;
    }

    /**
     * Plays with sound: it delegates with isMute false, which sets the volume to 100.
     */
    public void playVideo(final Object mPlayerView, final String zegoRoomId, String streamId
        , final OnVideoSizeChangedListener onVideoSizeChangedListener
        , final OnPlayQualityUpdatedListener onPlayQualityUpdatedListener
        , final OnDisconnectedListener onDisconnectedListener
        , OnPlayStateUpdateListener onPlayStateUpdateListener) {

        playVideo(mPlayerView, zegoRoomId, streamId, false, onVideoSizeChangedListener, onPlayQualityUpdatedListener, onDisconnectedListener, onPlayStateUpdateListener);
    }

    private void playVideo(final Object mPlayerView, final String zegoRoomId, final String streamId, boolean isMute
            , final OnVideoSizeChangedListener onVideoSizeChangedListener
            , final OnPlayQualityUpdatedListener onPlayQualityUpdatedListener
            , final OnDisconnectedListener onDisconnectedListener
            , final OnPlayStateUpdateListener onPlayStateUpdateListener) {
        LogUtils.i(TAG, "playVideo "
                + ",准备统一播放，########,mIsPlaying = "
                + mIsPlaying + ",will play equipId = "
                + zegoRoomId + ",lastId = "
                + roomId + ",mPlayerView=" + mPlayerView);
        ZegoApiManager.getInstance().ensureSDKInited();
        boolean needLogin = false;
        // For example, with roomId "A", a call for "A" reuses the current login, while a call for
        // "B" stops "A" and logs in again. GM rooms always take the stop-and-login path.
        // stopVideo(false) leaves the old room logged in.
        if (!StringUtils.equal(zegoRoomId, roomId) || LiveCommonData.isGMRoom()) {
            needLogin = true;
            LogUtils.i(TAG, "playVideo,播放不同的流，先停掉原来的，且需要logIn");
            stopVideo(false);
        } else {
            LogUtils.i(TAG, "playVideo,播放相同的流，不需要logIn");
        }
        // When offline, the call returns after any stop above, so nothing is playing and
        // mIsPlaying stays as stopVideo left it.
        if (checkoutNetWork()) {
            return;
        }
        if (mPlayerView == null) return;
        ZegoApiManager.getInstance().setPlayVolume(isMute ? 0 : 100);
        this.roomId = zegoRoomId;
        mIsPlaying = true;
        // The stream is pulled right after loginRoom is requested, not inside the completion
        // callback as the preview does. The login result is only logged.
        if (needLogin) {
            LogUtils.i(TAG, "playVideo,准备loginRoom, roomId= " + roomId);
            // 2: 以观众身份登录房间
            ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                    LogUtils.i(TAG, "playVideo,loginRoom完成, Code= " + errorCode);
                }
            });
        }
        pullStreamWhileLoginIn(streamId,mPlayerView);
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                // Records the time and code of the last state change in LiveCommonData for use
                // elsewhere.
                LiveCommonData.state_time = System.currentTimeMillis();
                LiveCommonData.state_code = stateCode;
                LogUtils.d(TAG, "拉流状态更新 Code = " + stateCode + " streamID:" + streamID);
                if(onPlayStateUpdateListener!=null){
                    onPlayStateUpdateListener.onPlayStateUpdate(stateCode,streamID);
                }

            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
                ZegoPlayStreamQualityHelper.onPlayQualityUpdate(streamID,streamQuality);
                if(onPlayQualityUpdatedListener!=null){
                    // The listener receives the streamId passed to playVideo, not the ID reported
                    // by the SDK.
                    onPlayQualityUpdatedListener.onPlayQualityUpdated(streamId,streamQuality);
                }
                // If the properties return null, loading is tried again on every quality update.
                if(mVideoQualityRepBean == null){
                    mVideoQualityRepBean = PropertiesUtils.getVideoQualityReport();
                }
                // Reports a stutter when decoded fps is at or below the configured fps and the
                // quality value is at or above the configured quality. With thresholds fps 10 and
                // quality 2, an update with vdecFps 8 and quality 3 is reported, while vdecFps 15
                // is not.
                if(mVideoQualityRepBean!=null && streamQuality.vdecFps <= mVideoQualityRepBean.getFps()
                        && streamQuality.quality >= mVideoQualityRepBean.getQuality()){
                    LiveCommonData.stuck_time = System.currentTimeMillis();
                    SensorsUtils.getInstance().reportVideoQuality(streamID,LiveCommonData.startTime,LiveCommonData.stuck_time,streamQuality,mVideoQualityRepBean,
                            PreferenceUtil.getInstance().getUserID());
                }
            }

            // Co-host invitations and end commands are only logged. Nothing is answered.
            @Override
            public void onInviteJoinLiveRequest(final int requestID, final String fromUserID, final String fromUserName, final String roomID) {
                //播放端收到连麦邀请
                String data = "连麦请求序列号:" + requestID + "  " + "fromUserID:" + fromUserID + " fromUserName:" + fromUserName + " roomID:" + roomID;
                LogUtils.d(TAG, "收到连麦邀请  " + data);
            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
                //响应主播断开连麦
                String data = "fromUserID:" + fromUserID + " fromUserName:" + fromUserName + " roomID:" + roomID;
                LogUtils.d(TAG, "收到结束连麦的指令  " + data);
            }

            @Override
            public void onVideoSizeChangedTo(String s, int width, int height) {
                // 含 "_" 的流 ID 视为自定义拉流
                isCustomPlay = !TextUtils.isEmpty(s) && s.contains("_");
                // For example, "abc_1" sets isCustomPlay true, while "abc", an empty ID or null
                // sets it false. This can override the value set by pullStreamWhileLoginIn.
                LogUtils.i(TAG, "onVideoSizeChanged s = " + s + ",width=" + width + ",height=" + height + ",isCustomPlay=" + isCustomPlay);
                if(onVideoSizeChangedListener!=null){
                    onVideoSizeChangedListener.onVideoSizeChanged(streamId,width,height);
                }
            }
        });
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID, String customReason) {
                //被踢
                if (ActivityManager.instance().getCurrentActivity() != null) {
                    //结束当前页面
                    ActivityManager.instance().getCurrentActivity().finish();
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                }
            }

            // The room disconnect code is passed on together with the stream ID given to
            // playVideo.
            @Override
            public void onDisconnect(int i, String s) {
                LogUtils.d(TAG, "onDisconnect,errerCode=" + i);
                if(onDisconnectedListener!=null){
                    onDisconnectedListener.onDisconnected(i,streamId);
                }
            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onTokenWillExpired(String s, int i) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }

            @Override
            public void onFatalError(int i) {

            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {

            }
        });
    }

    /**
     * There are three cases. An empty streamId starts nothing and only sets the view mode. An ID
     * containing "rtmp" is pulled as an RTMP address. Any other ID lets the SDK resolve the
     * address from roomId.
     */
    private void pullStreamWhileLoginIn(String streamId, Object mPlayerView) {
        LiveCommonData.login_time = System.currentTimeMillis(); //拉流时间
        if (!TextUtils.isEmpty(streamId)) {
            if (streamId.contains("rtmp")) {
                ZegoStreamExtraPlayInfo zegoStreamExtraPlayInfo = new ZegoStreamExtraPlayInfo();
                zegoStreamExtraPlayInfo.params = "";
                // The address is passed to the SDK as given, alongside the string "rtmp".
                zegoStreamExtraPlayInfo.rtmpUrls = new String[]{"rtmp", streamId};
                String zegoRoomId = "";
                if (LiveCommonData.isLianmaiState()) {
                    // In the co-host state, the stream ID is the text after the last "/": an
                    // address ending in "/abc" yields "abc", and one with no "/" yields the whole
                    // string, since lastIndexOf returns -1. The address is also stored in
                    // customRtmpUrl and customStreamID for playCustomRtmpUrl.
                    zegoRoomId = streamId.substring(streamId.lastIndexOf("/") + 1);
                    isCustomPlay = true;
                    customRtmpUrl = streamId;
                    customStreamID = zegoRoomId;
                    LogUtils.i(TAG, "播放连麦视频 zegoRoomId = " + zegoRoomId + ",streamId = " + streamId);
                } else {
                    // Outside the co-host state, the RTMP address is played under roomId, so
                    // stopVideo can stop it by roomId.
                    isCustomPlay = false;
                    zegoRoomId = roomId;
                    LogUtils.i(TAG, "播放普通视频 zegoRoomId = " + zegoRoomId + ",streamId = " + streamId);
                }
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(zegoRoomId, mPlayerView, zegoStreamExtraPlayInfo);

            } else {
                LogUtils.i(TAG, "即构内部计算流地址，播放普通视频 zegoRoomId = " + roomId + ",streamId = " + streamId);
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(roomId, mPlayerView);
                isCustomPlay = false;
            }

        }
        // The view mode is applied to whichever ID is playing. With an empty streamId,
        // isCustomPlay keeps its earlier value, so the ID picked here may belong to the previous
        // stream.
        ZegoApiManager.getInstance().getZegoLiveRoom().setViewMode(1, isCustomPlay ? customStreamID : roomId);
    }

    /**
     * 更新指定流的播放视图
     *
     * @param streamId    正在播放的流 ID
     * @param mPlayerView 新的播放视图
     */
    public void updatePlayView(String streamId, Object mPlayerView) {
        // Moves an already playing stream to a new view without restarting it.
        ZegoApiManager.getInstance().getZegoLiveRoom().updatePlayView(streamId, mPlayerView);
    }

    /**
     * Returns true and shows a toast when the network is unavailable or its type is -1. Callers
     * stop their play attempt on true.
     */
    public boolean checkoutNetWork() {
        if (!EnvironmentUtils.Network.isNetWorkAvailable() || EnvironmentUtils.Network.type() == -1) {
            PromptUtils.showToast("没有网络，请连接网络");
            return true;
        }
        return false;
    }

    /**
     * 自定义拉流
     * @param mPlayerView
     */
    public void playCustomRtmpUrl(final TextureView mPlayerView) {
       // Stops whichever stream is current, roomId for an SDK stream and customStreamID for an
       // RTMP stream, before the new address is played.
       if(!isCustomPlay) {
           //切换地址之前，先停止拉流
           ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(roomId);
           LogUtils.i(TAG, "playCustomRtmpUrl url=" + roomId);
       }
        else {
           ZegoApiManager.getInstance().getZegoLiveRoom().stopPlayingStream(customStreamID);
           LogUtils.i(TAG, "playCustomRtmpUrl url=" + customStreamID);
        }
        mCustomPlayHandler = new Handler();
        mCustomPlayRunnable = new Runnable() {
            @Override
            public void run() {
                ZegoStreamExtraPlayInfo zegoStreamExtraPlayInfo = new ZegoStreamExtraPlayInfo();
                zegoStreamExtraPlayInfo.params = "";
                zegoStreamExtraPlayInfo.rtmpUrls = new String[]{"rtmp", customRtmpUrl};
                // The stream ID is taken as the text after the last "/" of customRtmpUrl, the same
                // rule used in pullStreamWhileLoginIn. It is stored in customStreamID so that
                // stopVideo and the next call stop the right stream.
                String streamValue = customRtmpUrl.substring(customRtmpUrl.lastIndexOf("/") + 1);
                ZegoApiManager.getInstance().getZegoLiveRoom().startPlayingStream(streamValue, mPlayerView, zegoStreamExtraPlayInfo);
                customStreamID = streamValue;
                isCustomPlay = true;
            }
        };
        // The restart runs 2000 ms after the stop above. stopVideo removes it if it runs first.
        mCustomPlayHandler.postDelayed(mCustomPlayRunnable, 2000);
    }


    /**
     * Receives each quality update of the main player, tagged with the stream ID passed to
     * playVideo.
     */
    public interface OnPlayQualityUpdatedListener{
        void onPlayQualityUpdated(String streamID, ZegoPlayStreamQuality streamQuality);
    }

    /**
     * Receives each video size change of the main player, after isCustomPlay has been updated.
     */
    public interface OnVideoSizeChangedListener{
        void onVideoSizeChanged(String streamID, int width, int height);
    }

    /**
     * Receives the room disconnect code and the stream ID passed to playVideo.
     */
    public interface OnDisconnectedListener{
        void onDisconnected(int errorCode,String streamID);
    }

    /**
     * Receives each play state code, after it has been stored in LiveCommonData.
     */
    public interface OnPlayStateUpdateListener{
        void onPlayStateUpdate(int stateCode, String streamID);
    }
}
