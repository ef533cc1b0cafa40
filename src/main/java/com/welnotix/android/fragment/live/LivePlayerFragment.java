/*
 * Plays the current live room's stream through WrapZegoApiManager onto a SurfaceView and toggles
 * between video and an audio-only stream. It reacts to DataChangeNotification keys, registered in
 * onCreateView and removed in onDestroyView, to command results routed by CommandCenter, and to
 * connectivity broadcasts from a receiver registered in onCreate and removed in onDestroy.
 * LiveCommonData.getIsLive gates every start path, and mIsPlaying is set only by the onPlayStarted
 * callback and cleared by stopVideo, so the two together decide whether resumePlay or openRoomLive
 * issue a new play request. The switch image views are injected by the host and are used without
 * null checks.
 */
package com.welnotix.android.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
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
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.WrapZegoApiManager;
import com.welnotix.android.widget.live.top.VideoStatePromptView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class LivePlayerFragment extends BaseFragment implements OnDataChangeObserver {

    /**
     * Published as the VIDEO_ASPECT_RATIO value while in audio mode.
     */
    public static final float AUDIO_DISPLAY_RATIO = 2.0f;

    private static final String TAG = "LivePlayerFragment";

    /**
     * Published as the VIDEO_ASPECT_RATIO value while in video mode.
     */
    private static final float VIDEO_DISPLAY_RATIO = 1.3333334f;

    public static String roomId = "";
    /**********************
     * VIEW
     **********************/

    // Video
    private SurfaceView mVideoSurface;
    /**
     * Overlay that shows the loading, room-closed and wifi-off states.
     */
    private VideoStatePromptView mPromptView;

    // Video room number
    private TextView mRoomNumber;

    // switch
    private ImageView mSwitchView;
    private ImageView mDanmuSwitchView;
    /**
     * The host must call this before onClickSwitch, resetSwitchState, closeRoomLive or onVideoPlay
     * run, since those dereference mSwitchView directly.
     */
    public void setSwitchView(ImageView s){
    	mSwitchView = s;
    }

    /**
     * Must be set before closeRoomLive runs, which hides this view without a null check.
     */
    public void setDanmuSwitchView(ImageView s){
    	mDanmuSwitchView = s;
    }
    /**
     * When true, playVideo appends "?only-audio=1" to the stream id and the published ratio
     * becomes AUDIO_DISPLAY_RATIO.
     */
    private boolean mIsAudio;


    /************************
     * PROPERTIES
     ************************/
    private boolean mNetWorkChanged = false;

    // Video 是否正在播放
    private boolean mIsPlaying = false;

    /**
     * Set in onPause and cleared only after resumePlay has run in onResume, so resumePlay can tell
     * that it is returning from a pause.
     */
    private boolean isOnPause = false;


    /**
     * Ensures the enter-room message is sent once per room; it is reset when the star or line is
     * switched.
     */
    private boolean isFirstRequestStarInfo = false;

    private long mStartBufferVideoTimeStamp;


    /************************
     * METHOD
     ************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; mReceiver ignores that first delivery. The registration is paired with the
        // unregister in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All keys are removed together by removeObserver(this) in onDestroyView, and each one is
        // handled in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.START_RECORD, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.END_RECORD, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STOP_VIDEO_STREAM, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VIDEO_STREAM_PLAY_STOP, this);


        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this);

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_ijk_video, null);
        mVideoSurface = (SurfaceView) layout.findViewById(R.id.video_view);
        mPromptView = (VideoStatePromptView) layout.findViewById(R.id.ijk_video_cover);
        
        mRoomNumber = (TextView) layout.findViewById(R.id.id_room_number);

        // The surface is bound to the First index before any play request, and playVideo plays
        // into that same index.
        WrapZegoApiManager.getInstance().setSurfaceView(mVideoSurface, WrapZegoApiManager.SurfaceIndex.First);
        WrapZegoApiManager.getInstance().setCaptureRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation.Rotate_0);
        return layout;
    }

    /**
     * 视屏音频切换
     */
    public View.OnClickListener onClickSwitch() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(true);

                // Flipping the mode changes the stream id, so the restart below requests a
                // different stream.
                mIsAudio = !mIsAudio;
                // Without this flag onVideoAspectRatioChanged publishes nothing; the flag is never
                // cleared, so every later call publishes.
                mIsAdjustLayout = true;
                mSwitchView.setImageResource(mIsAudio ? R.drawable.icon_audio_state : R.drawable.icon_video_state);
                // The argument is ignored by onVideoAspectRatioChanged, which picks the ratio from
                // mIsAudio: after switching to audio it publishes 2.0, and after switching back it
                // publishes VIDEO_DISPLAY_RATIO.
                onVideoAspectRatioChanged(AUDIO_DISPLAY_RATIO);
                // Has no effect when the room is not live; only the icon and the ratio change.
                restart();

                MobclickAgent.onEvent(getActivity(), "音视频切换统计", mIsAudio ? "切换到音频" : "切换到视频");
                // Analytics failures are caught here so they cannot interrupt the toggle, which
                // has already taken effect.
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", SensorsConfig.LiveRoomType.VIDEO_AUDIO_SWITCH.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getApplication())
                            .track("live_room", object);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 重置切换开关识别
     */
    public void resetSwitchState() {
        // Does nothing when already in video mode, and it does not restart the stream, so the
        // caller decides whether to replay.
        if (mIsAudio) {
            mIsAudio = false;
            mIsAdjustLayout = true;
            mSwitchView.setImageResource(R.drawable.icon_video_state);
            onVideoAspectRatioChanged(AUDIO_DISPLAY_RATIO);
        }
    }

    private boolean mIsAdjustLayout = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs while isOnPause still holds its value from onPause, so resumePlay can notify
        // observers after a pause.
        resumePlay();

        // 2: wifi connection type
        if (!Preferences.getBoolean("wifi_tip_done", false) && EnvironmentUtils.Network.isAvailable() && EnvironmentUtils.Network.getType() != 2) {
            // The flag is stored before the toast, so the tip appears at most once per stored
            // preferences, and only when a network is up and its type is not 2.
            Preferences.edit().putBoolean("wifi_tip_done", true).apply();
            PromptUtils.showToast(R.string.wifi_prompt);
        }
        isOnPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    /**
     * isBase is not used; this is restart() guarded by a non-null manager.
     */
    public void continuePlay(boolean isBase) {
        if (WrapZegoApiManager.getInstance() != null) {
            restart();
        }
    }

    /**
     * Invoked on ISSUE_CLOSE_LIVE_ROOM. It stops playback, logs out of the Zego session, and sends
     * the leave message only if the room is still live.
     */
    public void stopStream() {
        stopVideo();
        WrapZegoApiManager.getInstance().logout();

        if (LiveCommonData.getIsLive()) {
            reportUserEnterRoom(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private void zegoLogout() {
        WrapZegoApiManager.getInstance().logout();
    }


    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // The string names must stay in step with the public method names below, because the map
        // ties each CommandID to a Method.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess")
                .build(CommandID.REQUEST_FAMILY_ROOM_INFO_FINISH, "onRequestFamilyRoomInfoFinish");
    }

    public void onRequestRoomTypeSuccess(Long starId, RoomType roomType, Boolean isSocket) {
        // Sends the enter message only for a result from the socket whose id matches the current
        // room, and only once until isFirstRequestStarInfo is reset.
        if (LiveCommonData.getRoomId() == starId && !isFirstRequestStarInfo && isSocket) {
            isFirstRequestStarInfo = true;
            reportUserEnterRoom(true);
        }
    }

    public void onRequestFamilyRoomInfoFinish(CommonResult result) {
        // A successful fetch that finds the room not live stops playback and shows the closed
        // overlay; the followed-star state is updated only for a positive star id.
        if (result.getResultCode() == ResultCode.SUCCESS) {
            if (!LiveCommonData.getIsLive()) {
                stopVideo();
                mPromptView.setRoomClosed(false);
                mPromptView.showRoomClosed(true);
                if (LiveCommonData.getStarId() > 0) {
                    FollowedStarUtils.updateLiveState(LiveCommonData.getStarId(), false);
                }
            }
        }
    }

    /**
     * 开始播放
     */
    private void resumePlay() {
        // Plays only when the room is live and no stream has started; otherwise, when coming back
        // from a pause, it tells observers the stream request is finished.
        if (LiveCommonData.getIsLive() && !isPlaying()) {
            mPromptView.setAudioPlaying(mIsAudio);
            playVideo();
        } else {
            if (isOnPause) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.VIDEO_STREAM_REQUEST_FINISH);
            }
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 重新播放
     */
    public void restart() {
        // stopVideo runs first so mIsPlaying is cleared and the old stream is stopped before the
        // stream for the current mIsAudio is requested.
        if (LiveCommonData.getIsLive()) {
            stopVideo();
            mPromptView.setAudioPlaying(mIsAudio);
            playVideo();
        }
    }

    /**
     * 播放视频流
     */
    private void playVideo() {
        // -1: no connection
        if (!EnvironmentUtils.Network.isAvailable() || EnvironmentUtils.Network.getType() == -1) {
            // With no network it does not attempt playback: it drops the socket, asks to be
            // removed from the room, and returns.
            PromptUtils.showToast(R.string.internet_error);
            CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
            return;
        }
        SensorsUtils.getInstance().recordPlayStart();
        // Channel is the room id and the stream id adds the audio suffix, so room 1234 in audio
        // mode plays channel "1234" with stream "1234?only-audio=1"; stopVideo stops by "1234".
        WrapZegoApiManager.getInstance().startPlayingStream(String.valueOf(LiveCommonData.getRoomId()), mIsAudio ? String.valueOf(LiveCommonData.getRoomId()) + "?only-audio=1" : String.valueOf(LiveCommonData.getRoomId()), ZegoAVKitCommon.ZegoRemoteViewIndex.First, new WrapZegoApiManager.OnPlayStream() {
            @Override
            public void onPlaySuccess(int index, String liveChannel, String streamId) {
                // Only logs; play state is set in onPlayStarted.
                if (liveChannel.equals(streamId)) {
                    LogUtils.d(TAG, "onPlaySucc call  streamid = " + streamId + ",liveChannel=" + liveChannel);
                }
            }

            @Override
            public void onPlayStop(int index, String liveChannel, String streamId) {
                LogUtils.d(TAG, "onPlaySucc call  streamid = " + streamId + ",liveChannel=" + liveChannel);
                // This fragment observes the same key, so the room number is hidden on every stop.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_STOP);
                // retry after 3 seconds for these stop codes
                if (mIsPlaying && (index == 1 || index == 2 || index == 7 || index == 8)) {
                    // Retries after 3000 ms only while mIsPlaying is still true and the callback's
                    // first argument is 1, 2, 7 or 8. The retry calls playVideo directly, without
                    // stopVideo, and the Handler uses the looper of the thread delivering the
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideo();

                        }
                    }, 3000);

                }
            }

            @Override
            public void onPlayStarted(String streamId, int errorCode, int view) {
                // The only place that sets mIsPlaying, so between the play request and this
                // callback isPlaying() is still false.
                mIsPlaying = true;
                onVideoPlay();

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START);

            }
        });
    }

    /**
     * 停止播放
     */
    private void stopVideo() {
        // Always stops by the plain room id, whatever mode was playing.
        WrapZegoApiManager.getInstance().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
        mIsPlaying = false;
    }

    private void stopVideo(String id){
        WrapZegoApiManager.getInstance().stopPlayingStream(id);
        mIsPlaying = false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Unlike stopVideo this leaves mIsPlaying unchanged, so resumePlay will not start playback
        // while it is still true; restart() will.
        if (WrapZegoApiManager.getInstance() != null) {
            WrapZegoApiManager.getInstance().stopPlayingStream(String.valueOf(LiveCommonData.getRoomId()));
        }
    }

    private boolean isCurrentActivity() {
        // Compares references, so it is true only when this fragment's activity is the one the
        // ActivityManager reports as current.
        return ActivityManager.getInstance().getCurrentActivity() == getActivity();
    }


    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // START_RECORD and END_RECORD are registered but handled with no action.
        if (IssueKey.START_RECORD.equals(key)) {
        } else if (IssueKey.END_RECORD.equals(key)) {
        } else if (IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
            openRoomLive();
        } else if (IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE.equals(key)) {
            closeRoomLive();
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            if (LiveCommonData.getIsLive() && LiveCommonData.hasStarInfo()) {
                // Star info reporting an empty live id overrides the live flag: playback stops and
                // the star is marked offline.
                if (StringUtils.isEmpty(LiveCommonData.getStarInfoResult().getData().getRoom().getLiveId())) {
                    LiveCommonData.setIsLive(false);
                    stopVideo();
                    mPromptView.setRoomClosed(false);
                    FollowedStarUtils.updateLiveState(LiveCommonData.getStarId(), false);
                }
            }


            // Runs whether the room was found closed just now or was already closed.
            if (!LiveCommonData.getIsLive()) {
                mPromptView.showRoomClosed(true);
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key) || IssueKey.SWITCH_LINE_RELOAD_LIVE_PLAY.equals(key)) {
            // mIsPlaying is cleared without stopping the old stream so that resumePlay starts the
            // new room's stream; the enter flag is reset so the next room-type success reports
            // entry again.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.VIDEO_STREAM_REQUEST_FINISH);
            mIsPlaying = false;
            resumePlay();
            isFirstRequestStarInfo = false;
        } else if (IssueKey.ISSUE_STOP_VIDEO_STREAM.equals(key)) {
            stopVideo();
        } else if (IssueKey.ISSUE_VIDEO_STREAM_PLAY_START.equals(key)) {
			// Shows the current room id when a stream starts; the ISSUE_VIDEO_STREAM_PLAY_STOP
			// branch hides it again.
			if (mRoomNumber != null) {
				mRoomNumber.setText(getResources().
						getString(R.string.text_room_number,
								LiveCommonData.getRoomId()));
				mRoomNumber.setVisibility(View.VISIBLE);			
			}
        } else if (IssueKey.ISSUE_VIDEO_STREAM_PLAY_STOP.equals(key)) {
			if (mRoomNumber != null) {
				mRoomNumber.setVisibility(View.GONE);
				}
        } else if (IssueKey.ISSUE_CLOSE_LIVE_ROOM.equals(key)) {
            stopStream();
        }

    }

    /**
     * Ignores the first broadcast after registration, the sticky current state. After that it
     * restarts when a network is available, or announces the disconnection and shows the wifi-off
     * prompt.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mNetWorkChanged) {
                    if (EnvironmentUtils.Network.isAvailable()) {
                        //如果当前有网络
                        restart();
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NETWORK_DISCONNECTION);
                        mPromptView.showWifiOff();
                    }
                }

                mNetWorkChanged = true;
            }
        }
    };

    /**
     * Called with true on the first room-type success and with false from stopStream when leaving
     * a live room.
     */
    private void reportUserEnterRoom(boolean isEnter) {
        MessageSendUtils.sendEnterRoomMessage(isEnter);
    }

    /**
     * Clears the live flag before stopVideo, so later resume or restart calls will not replay
     * until openRoomLive sets it again.
     */
    private void closeRoomLive() {
        LiveCommonData.setIsLive(false);

        stopVideo();
        mSwitchView.setVisibility(View.INVISIBLE);
        mDanmuSwitchView.setVisibility(View.INVISIBLE);
        PromptUtils.showToast(getActivity().getString(R.string.live_is_closed));
        mPromptView.setRoomClosed(false);
        FollowedStarUtils.updateLiveState(LiveCommonData.getStarId(), false);
    }

    private void stopVideoStream() {
        LiveCommonData.setIsLive(false);

        stopVideo();
    }

    private void openRoomLive() {
        // The live flag must be set first, because resumePlay and restart check it.
        LiveCommonData.setIsLive(true);
        if (!isPlaying()) {
            playVideo();
            mPromptView.setAudioPlaying(mIsAudio);
        }
        FollowedStarUtils.updateLiveState(LiveCommonData.getStarId(), true);
    }

    /**
     * 视频开始播放：当前页面则隐藏加载，否则停止播放
     */
    public void onVideoPlay() {
        // Called from onPlayStarted after mIsPlaying has been set to true.
        if (WrapZegoApiManager.getInstance() != null) {
            // If another activity is in front when playback starts, the stream is stopped so it
            // does not play unseen. mIsPlaying is cleared so that resumePlay() replays on return.
            if (isCurrentActivity()) {
                mPromptView.hideLoading(mIsAudio);
                mSwitchView.setClickable(true);
            } else {
                stopVideo();
            }
        }
    }


    /**
     * 视频宽高改变处理
     */
    public void onVideoAspectRatioChanged(float aspectRatio) {
        // The argument is ignored; the value sent is chosen only from mIsAudio, and nothing is
        // sent until the first mode toggle or reset sets mIsAdjustLayout.
        if (mIsAdjustLayout) {
            float target = mIsAudio ? AUDIO_DISPLAY_RATIO : VIDEO_DISPLAY_RATIO;
            DataChangeNotification.getInstance().notifyDataChangedWithValue(IssueKey.VIDEO_ASPECT_RATIO, target);
        }
    }

    /**
     * Reports the selected mode, not whether a stream is actually playing.
     */
    public boolean isAudioPlaying() {
        return mIsAudio;
    }

}
