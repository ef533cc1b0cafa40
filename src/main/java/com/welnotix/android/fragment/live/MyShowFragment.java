/*
 * Runs the half-screen video-call panel in the live room. pushVideoStream publishes the local
 * camera; when publishing succeeds it reports the acceptance to the server. showOtherLive plays a
 * remote stream into a second texture view. One Handler drives two loops that reschedule
 * themselves: a one-second elapsed-time label and a server heartbeat, which only continues while
 * mHeartbeatRunning is true. closeVideoPhone hides the panel and cancels both loops; a
 * close-live-room notification first stops publishing and playback and then calls it.
 */
package com.welnotix.android.fragment.live;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.LiveActivity;
import com.welnotix.android.cloudapi.VideoPhoneAPI;
import com.welnotix.android.cloudapi.result.VideoPhoneUserApplyResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.WrapZegoApiManager;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.io.IOException;

public class MyShowFragment extends BaseFragment implements OnDataChangeObserver {
    private static final String TAG = "MyShowFragment";

    private TextureView mCameraPreviewView;

    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera = null;

    private TextView mTimeView;
    //等待对方连接布局
    private RelativeLayout mNoticeLayout;
    //切换摄像头布局
    private View mSwitchCameraBtn;


    /**
     * Handler message codes: MESSAGE_UPDATE_TIME refreshes the elapsed-time label and
     * MESSAGE_HEARTBEAT sends one heartbeat request.
     */
    private static final int MESSAGE_UPDATE_TIME = 2;

    private static final int MESSAGE_HEARTBEAT = 3;

    /**
     * Delay in milliseconds that starts only after a heartbeat request answers, so each cycle is
     * 15 seconds plus the request time.
     */
    private static final int HEARTBEAT_TIME = 15000;

    private static final int NUM_CAMERA_PREVIEW_BUFFERS = 3;

    /**
     * Call start in epoch milliseconds, set through setStartTime; zero or less means not started,
     * and formatTime then returns null.
     */
    private long mStartTime;
    private boolean isFrontCamera = true;

    /**
     * Camera indexes in Camera.getCameraInfo order, or -1 when no camera faces that way or the
     * lookup throws; both ids are needed for the switch button to show.
     */
    private int mFrontCameraId;
    private int mBackCameraId;

    private View mRootView;

    private TextureView mSurfaceVideoView;

    private boolean mIsPlaying = false;
    private boolean mZegoLoginChannelState = false;
    /**
     * Set true only by onPublishSucceed; stopPublish asks the manager to stop only while this is
     * true.
     */
    private boolean mPushStreamState = false;
    /**
     * Gates the heartbeat chain: each request callback requeues the next beat only while this is
     * true.
     */
    private boolean mHeartbeatRunning = false;

    private View mLoadingView;

    private View mMaskView1;
    private View mMaskView2;

    /**
     * Stream id of the current publish or play; play callbacks compare the reported stream against
     * it to ignore other streams.
     */
    private String micUserId;

    private RelativeLayout mVideoViewContainer;

    private boolean mIsFrontCamSelected = true;
    private boolean mIsSpeakerSelected = true;
    private boolean mIsMicSelected = true;

    /**
     * Preview size handed to WrapZegoApiManager.setPreviewSize before publishing.
     */
    private static final int PREVIEW_WIDTH = 240;
    private static final int PREVIEW_HEIGHT = 160;

    private static final int X264_FRAME_RATE = 15;
    private static final int X264_BIT_RATE = 250000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera ids are resolved here, before any view exists, so setSwitchCameraBtn can later
        // decide the button's visibility without querying the hardware again.
        mFrontCameraId = findFrontCamera();
        mBackCameraId = findBackCamera();
        if (mFrontCameraId < 0) {
            isFrontCamera = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_my_show, null);
        mRootView = view;
        // The panel starts hidden; only pushVideoStream or showOtherLive make it visible.
        mRootView.setVisibility(View.INVISIBLE);
        mCameraPreviewView = (TextureView) view.findViewById(R.id.camera_view);
        mNoticeLayout = (RelativeLayout) view.findViewById(R.id.notice_layout);
        mSwitchCameraBtn = view.findViewById(R.id.switch_btn);

        mSurfaceVideoView = (TextureView) view.findViewById(R.id.video_view_other);

        mTimeView = (TextView) view.findViewById(R.id.time_view);
        mLoadingView = view.findViewById(R.id.background_view);
        mMaskView1 = view.findViewById(R.id.mask_view1);
        mMaskView2 = view.findViewById(R.id.mask_view2);

        mVideoViewContainer = (RelativeLayout) view.findViewById(R.id.video_view_container);
        // Registered per view but removed in onDestroy, not onDestroyView.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_LIVE_ROOM, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setSwitchCameraBtn() {
        mSwitchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

        // The button shows only when both cameras exist, e.g. front 1 and back 0 gives VISIBLE,
        // while a front id of -1 gives GONE.
        if (mFrontCameraId >= 0 && mBackCameraId >= 0) {
            mSwitchCameraBtn.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
        // The flag is cleared as well as the queue, because a heartbeat request already in flight
        // would otherwise requeue itself from its callback.
        mHeartbeatRunning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns minutes and seconds since mStartTime; hours are dropped by the modulo, e.g. 3725
     * seconds gives 62 % 60 = 2 minutes and 5 seconds.
     */
    private String formatTime() {
        String timeString = null;
        if (mStartTime > 0) {
            long totalSeconds = (System.currentTimeMillis() - mStartTime) / 1000;
            int seconds = (int) (totalSeconds % 60);
            int minutes = (int) ((totalSeconds / 60) % 60);
            timeString = String.format(getString(R.string.connecting_time_format1), minutes, seconds);
        }
        return timeString;
    }

    /**
     * Returns the first front-facing index, or -1 when none is found or the camera service throws.
     */
    private int findFrontCamera() {
        int cameraId = -1;
        try {
            // Search for the front facing camera
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        } catch (Exception e) {
            cameraId = -1;
        }

        return cameraId;
    }

    /**
     * Same search as findFrontCamera but for the first back-facing camera.
     */
    private int findBackCamera() {
        int cameraId = -1;
        try {
            // Search for the back facing camera
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        } catch (Exception e) {
            cameraId = -1;
        }

        return cameraId;
    }

    private void closeCamera() {
        // Stops the preview, detaches the callback and display, then releases, and nulls the field
        // so a second call does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void switchCamera() {

        // Switching is left to the manager; mCamera and the camera flags here are not touched.
        WrapZegoApiManager.getInstance().switchCamera();
    }


    public void setStartTime(long time) {
        mStartTime = time;
    }

    public void startVideoPhone(String streamId) {
        showOtherLive(streamId);
    }

    public void pushVideoStream(final String streamId) {
        // Starts the one-second label loop at once; it runs until closeVideoPhone or onDestroy
        // removes it.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
        mRootView.setVisibility(View.VISIBLE);
        mCameraPreviewView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        // The panel takes half the screen width, the same as in showOtherLive.
        layoutParams.width = DisplayUtils.widthPixels / 2;
        mRootView.setLayoutParams(layoutParams);
        mLoadingView.setVisibility(View.INVISIBLE);

        mNoticeLayout.setVisibility(View.VISIBLE);
        mVideoViewContainer.setVisibility(View.INVISIBLE);

        // The notice stays until tapped; only then is the switch-camera button wired and shown.
        mNoticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeLayout.setVisibility(View.GONE);
                setSwitchCameraBtn();
            }
        });

        // The flag is set before the first beat is queued so that beat's callback keeps the chain
        // going.
        mHeartbeatRunning = true;
        mHandler.sendEmptyMessage(MESSAGE_HEARTBEAT);

        this.micUserId = streamId;

        mSurfaceVideoView.setVisibility(View.INVISIBLE);
        mVideoViewContainer.setVisibility(View.INVISIBLE);
        mCameraPreviewView.setVisibility(View.VISIBLE);
        // The preview view and size are configured before the camera is enabled and publishing
        // starts.
        WrapZegoApiManager.getInstance().setPreviewView(mCameraPreviewView);
        WrapZegoApiManager.getInstance().setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        WrapZegoApiManager.getInstance().enableCamera(true);
        // Publishes into the current room, with the room id as text and micUserId as the stream
        // id.
        WrapZegoApiManager.getInstance().startPublish(String.valueOf(LiveCommonData.getRoomId()), this.micUserId, new WrapZegoApiManager.OnPublishStream() {
            @Override
            public void onPublishSucceed(int i, String s, String s2, String s3, String s4, String s5) {
                // Marking success lets stopPublish stop this stream later; the server is then told
                // of the acceptance with the star id, the constant 5 and three strings from this
                // callback.
                mPushStreamState = true;
                VideoPhoneAPI.acceptUserApply(UserUtils.getAccessToken(), LiveCommonData.getStarId(), 5, s3, s4, s5).
                        execute(new RequestCallback() {
                            @Override
                            public void onRequestFailure(BaseResult result) {
                                handleApplyFailure((VideoPhoneUserApplyResult) result);
                            }

                            @Override
                            public void onRequestSuccess(BaseResult result) {
                                handleApplyResult((VideoPhoneUserApplyResult) result);
                            }

                            public void handleApplyResult(VideoPhoneUserApplyResult result) {
                                result.getData().getPushUrl();
                                // On success the call is marked connected and started; status 2
                                // goes to the activity only for the video-phone user.
                                LiveCommonData.setVideoPhoneConnected(true);
                                LiveCommonData.setVideoPhoneStarted(true);
                                if (LiveCommonData.isVideoPhoneUser()) {

                                    ((LiveActivity) getActivity()).setVideoPhoneStatus(2);
                                }
                            }

                            public void handleApplyFailure(VideoPhoneUserApplyResult result) {
                            }
                        });
            }

            @Override
            public void onPublishFailed(int i, String s, String s2) {
                // Leaves the flag false so stopPublish skips the manager call.
                mPushStreamState = false;
            }
        });
    }

    private void startPublish() {
    }

    private void stopPublish() {
        if (mPushStreamState) {
            WrapZegoApiManager.getInstance().stopPublish();
        }
    }

    public void closeVideoPhone() {
        // Removing the queued beat is not enough by itself: the next beat is queued from a request
        // callback, so clearing mHeartbeatRunning is what ends the chain.
        mHandler.removeMessages(MESSAGE_UPDATE_TIME);
        mHeartbeatRunning = false;
        mHandler.removeMessages(MESSAGE_HEARTBEAT);
        mRootView.setVisibility(View.INVISIBLE);
        mCameraPreviewView.setVisibility(View.INVISIBLE);
        // The video-phone user only hides the mask views; other users also stop the remote
        // playback through hideOtherLive.
        if (LiveCommonData.isVideoPhoneUser()) {
            mMaskView1.setVisibility(View.INVISIBLE);
            mMaskView2.setVisibility(View.INVISIBLE);
        } else
            hideOtherLive();
        // Resetting to zero makes formatTime return null until setStartTime is called again.
        mStartTime = 0;
    }


    public void showOtherLive(String streamId) {
        this.micUserId = streamId;
        // The loading view stays visible until onPlayStarted reports this stream.
        mLoadingView.setVisibility(View.VISIBLE);
        mSurfaceVideoView.setVisibility(View.VISIBLE);
        mVideoViewContainer.setVisibility(View.VISIBLE);
        mCameraPreviewView.setVisibility(View.INVISIBLE);
        mRootView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.width = DisplayUtils.widthPixels / 2;
        mRootView.setLayoutParams(layoutParams);
        mSwitchCameraBtn.setVisibility(View.GONE);
        mNoticeLayout.setVisibility(View.GONE);
        // The remote view is bound to surface index Second, the same index passed to startPlay
        // below.
        WrapZegoApiManager.getInstance().setRemoteView(mSurfaceVideoView, WrapZegoApiManager.SurfaceIndex.Second);

        WrapZegoApiManager.getInstance().startPlay(String.valueOf(LiveCommonData.getRoomId()), this.micUserId, ZegoAVKitCommon.ZegoRemoteViewIndex.Second, new WrapZegoApiManager.OnPlayStream() {
            @Override
            public void onPlayStarted(int i, String s, String s1) {
                // Only the stream in micUserId changes the views; status 3 is still sent for any
                // stream when the user is not the video-phone user and the fragment is attached.
                if (s1.equals(micUserId)) {
                    mIsPlaying = true;
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mCameraPreviewView.setVisibility(View.INVISIBLE);
                    mSurfaceVideoView.setVisibility(View.VISIBLE);
                }
                if (!LiveCommonData.isVideoPhoneUser() && getActivity() != null) {
                    ((LiveActivity) getActivity()).setVideoPhoneStatus(3);
                }
            }

            @Override
            public void onPlayStopped(int i, String s, String s1) {
                if (s1.equals(micUserId)) {
                    mIsPlaying = false;
                }
            }

            @Override
            public void onPlayQualityUpdate(String s, int i, int i1) {

            }
        });

    }

    // 开始拉流
    private void playVideo() {
        // Runs only while mZegoLoginChannelState is true; here onPlayStopped clears mIsPlaying for
        // any stream, unlike the callback in showOtherLive.
        if (WrapZegoApiManager.getInstance() != null && mZegoLoginChannelState) {
            WrapZegoApiManager.getInstance().startPlay(String.valueOf(LiveCommonData.getRoomId()), micUserId, ZegoAVKitCommon.ZegoRemoteViewIndex.Second, new WrapZegoApiManager.OnPlayStream() {
                @Override
                public void onPlayStarted(int i, String s, String s1) {
                    if (s1.equals(micUserId)) {
                        mIsPlaying = true;
                    }
                }

                @Override
                public void onPlayStopped(int i, String s, String s1) {
                    mIsPlaying = false;
                }

                @Override
                public void onPlayQualityUpdate(String s, int i, int i1) {

                }
            });
        }
    }

    // 停止拉流
    private void stopVideo() {
        // Does nothing unless playing; an empty micUserId skips stopPlay but still clears the
        // flag.
        if (mIsPlaying) {
            if (!micUserId.isEmpty()) {
                WrapZegoApiManager.getInstance().stopPlay(micUserId);
            }
            mIsPlaying = false;
        }
    }

    public void hideOtherLive() {
        stopVideo();
        mLoadingView.setVisibility(View.INVISIBLE);
        mSurfaceVideoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {

        // Order matters: stopping publish and playback first means that, when closeVideoPhone
        // reaches hideOtherLive, stopVideo finds mIsPlaying false and does nothing.
        if (key.equals(IssueKey.ISSUE_CLOSE_LIVE_ROOM)) {
            stopPublish();
            stopVideo();
            closeVideoPhone();
        }
    }

    /**
     * A Handler with no arguments is bound to the looper of the thread that builds the fragment,
     * so both loops run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg){
            if (msg.what == MESSAGE_UPDATE_TIME) {
                String timeString = formatTime();
                mTimeView.setText(timeString);
                // The label loop requeues itself every second with no condition; only
                // removeMessages ends it.
                mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TIME, 1000);
            } else if (msg.what == MESSAGE_HEARTBEAT) {
                VideoPhoneAPI.sendUserHeartbeat(UserUtils.getAccessToken(), LiveCommonData.getStarId()).
                        execute(new RequestCallback<BaseResult>() {
                            @Override
                            public void onRequestSuccess(BaseResult result) {
                                // Both success and failure requeue the next beat, so a failed
                                // request does not break the loop.
                                if (mHeartbeatRunning) {
                                    mHandler.sendEmptyMessageDelayed(MESSAGE_HEARTBEAT, HEARTBEAT_TIME);
                                }
                            }

                            @Override
                            public void onRequestFailure(BaseResult result) {
                                if (mHeartbeatRunning) {
                                    mHandler.sendEmptyMessageDelayed(MESSAGE_HEARTBEAT, HEARTBEAT_TIME);
                                }
                            }
                        });
            }
        }
    };
}
