/*
 * Runs the phone-camera broadcast screen. It previews the camera through the ZegoApiManager live
 * room, publishes a stream, and once publishing succeeds it reports the live start to the backend
 * through LiveAPI. onCreate finds the cameras, subscribes to DataChangeNotification keys and
 * registers a phone-state receiver. onViewCreated logs into the room and installs the publisher,
 * room, IM and audio callbacks, and an ISSUE_PUBLISH_STREAM notification then starts the preview
 * and pushStream. Phone-call notifications stop publishing, the idle state publishes again, and
 * onDestroy logs out, unregisters and stops the clock Handler, while the static flags and camera
 * ids are shared by all instances.
 */
package com.welnotix.android.fragment.live.mobile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.globalreceiver.PhoneStatReceiver;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Message.RestrictStarMessageModel;
import com.welnotix.android.cloudapi.data.Message.SystemMessageModel;
import com.welnotix.android.cloudapi.data.MobileExtraData;
import com.welnotix.android.cloudapi.result.LiveOnResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PreferenceUtil;
import com.welnotix.android.utils.PreferenceUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.dialog.FaceBeautyDialog;
import com.welnotix.android.widget.live.MobileLiveClosedStateView;
import com.welnotix.android.widget.popwindow.MobileBottomAreaMoreMenu;
import com.welnotix.android.widget.popwindow.MobileMoveSoundPopWindow;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment that also observes DataChangeNotification; onDataChanged dispatches on the IssueKey
 * values registered in onCreate, and all of those registrations are dropped with a single
 * removeObserver call in onDestroy.
 */
@TargetApi(14)
public class LiveShowInBeautyFaceFragment extends BaseFragment implements OnDataChangeObserver {

    public static final String LIVE_CHANNEL = "LIVE_CHANNEL";

    /**
     * Handler message id for the once-per-second broadcast clock; handleMessage re-sends it to
     * itself, so removing it from the queue is how the clock is stopped.
     */
    private static final int MESSAGE_UPDATE_TIME = 2;

    private static final int MESSAGE_RE_PUSH_RTMP = 3;

    /**
     * Static, so the flag outlives a single fragment and is seen by every instance through
     * isShowing and setIsShowing; it is set true when the backend confirms the live start and
     * false in closeVideoPhone.
     */
    private static boolean mIsShowing = false;

    private static final String TAG = "LiveShowInBeautyFaceFragment";

    private TextureView mCameraPreviewView;

    private SurfaceHolder mSurfaceHolder;

    private Context mContext;

    private View mRootView;

    private boolean isFrontCamera = true;

    private int mCurrentCameraColorSpace = -1;

    /**
     * Static camera ids filled by findCameras, each -1 when no camera of that facing exists;
     * hasValidCamera reads them without needing an instance.
     */
    private static int mFrontCameraId;  //前置摄像头cameraId

    private static int mBackCameraId;   //后置摄像头cameraId

    /**
     * Appended to the text hashed in publishStream, so changing it changes every auth_key built
     * from it.
     */
    public static final String PUSH_KEY = "PUSH_KEY_PLACEHOLDER";
    public static final String PUBLISH_TITLE = "PUBLISH_TITLE";

    public static final String STREAM_ID = "STREAM_ID";

    /**
     * 摄像头数目
     */
    private int mCameraNum = 0;

    private boolean isAvEncoderBusy = false;

    private int beauty = -1;
    private int EncoderColorFormat = -1;
    /**
     * Time in milliseconds of the last accepted camera switch, used to drop taps that come within
     * 1000 ms of it.
     */
    private long preOperationTime = 0;

    private long mNextTime = 0;
    private long mLatestSendPicTime = 0;

    /**
     * Not final; only getBeautyArg reads the width and height, to write the WxH part of the
     * reported settings string.
     */
    public static int DEFAULT_VIDEO_WIDTH = 640;

    public static int DEFAULT_VIDEO_HEIGHT = 360;
    /**
     * Frame rate written into the FPS part of getBeautyArg.
     */
    public static final int X264_FRAME_RATE = 15;
    public static final int X264_BIT_RATE = 1000000;
    /**
     * Resolution level and live type kept by requestStartVideoPhone so that the restart dialog can
     * call it again with the same values.
     */
    private int mResolutionLevel = 0;
    private String mLiveType = "室内";
    private boolean mSmallVideoIsSmall = true;

    /**
     * Starts true for the front camera; switchCamera flips it and hands the new value to
     * ZegoApiManager.
     */
    private boolean mIsFrontCamSelected = true;

    private boolean mIsSpeakerSelected = true;

    /**
     * Flipped by switchMic; the flag is local and is not sent to the SDK there.
     */
    private boolean mIsMicSelected = true;
    public EditText etStreamID;

    /**
     * Static; true once the backend accepts the live start and false when it refuses it; read
     * through getmLived.
     */
    private static boolean mLived = false;
    private MobileLiveClosedStateView mClosedStateView;

    private View mSwitchMicBtn;
    private View mSwitchBeautyBtn;

    private View mMoreActionBtn;
    private View mLargenTextBtn;
    private View mSwitchFlashBtn;
    private View mMaskView1, mMaskView2;
    private View mSwitchCameraBtn;
    private View mLoadingView;
    private View mButtonsView;
    private TextView mTimeView;

    /**
     * Accepts the bottom button bar from the host and wires four of its buttons; the setters look
     * the buttons up inside buttonsView, so a null bar wires nothing and leaves mButtonsView null.
     */
    public void setButtonsView(View buttonsView){
        mButtonsView = buttonsView;
        if (mButtonsView!=null) {
            setLargenTextBtn();
            setSwitchBeautyBtn();
            setSwitchCameraBtn();
            setMoreActionBtn();
        }
    }

    /**
     * Epoch millis the clock counts from; formatTime returns null while it is 0 or negative, and
     * closeVideoPhone resets it to 0.
     */
    private long mStartTime;

    /**
     * Created in onCreateView and reused on every tap of the more-action button; dismissPopWindow
     * closes it along with the sound popup.
     */
    private MobileBottomAreaMoreMenu mobileBottomAreaMoreMenu;
    private MobileMoveSoundPopWindow mMobileMoveSoundPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Camera ids must be known before the front-camera default is decided just below.
        findCameras();

        // With no front camera found, isFrontCamera falls back to false.
        if (mFrontCameraId < 0) {
            isFrontCamera = false;
        }
        printSystemInfo();

        // Each key registered here is handled in onDataChanged; onDestroy removes all of them with
        // one removeObserver call.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_OUT_CALL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_RING,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_ACCEPT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CALL_IDLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PUBLISH_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.RESOLUTION_SELECT_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_BEAUTY_SETTING, this);
        // Registers on the host activity, so getActivity must be non-null at this point; onDestroy
        // unregisters the same receiver instance.
        listenCallSate();
    }

    /**
     * 开始来电监听
     */
    private void listenCallSate() {
        // Listens for both phone-state changes and new outgoing calls; the received intents are
        // handled by PhoneStatReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        getActivity().registerReceiver(mListenCallReceiver, filter);
    }

    /**
     * 反注册来电监听
     */
    private void unListenCallSate() {
        getActivity().unregisterReceiver(mListenCallReceiver);
    }

    /**
     * A single receiver instance, so unregisterReceiver is given the very object that was
     * registered.
     */
    private PhoneStatReceiver mListenCallReceiver = new PhoneStatReceiver();

    private void printSystemInfo() {
        LogUtils.d(TAG,
                "手机型号:" + android.os.Build.MODEL + "\nSDK版本:" + android.os.Build.VERSION.SDK + ",\n系统版本:"
                        + android.os.Build.VERSION.RELEASE);
    }

    /**
     * Tells the backend the stream is live and, separately from that request's outcome, sends the
     * device and beauty settings at once through reportLiveSetting. onPublishStateUpdate passes
     * the rtmp address as sStreamID, the hls address as hlsUrl and the flv address as rtmpUrl.
     */
    private void handlePublishStreamSuccess(String sStreamID, String hlsUrl, String rtmpUrl) {
        LiveAPI.a(UserUtils.getAccessToken(), UserUtils.getUserId(), MobileLiveEditInfoFragment.IS_LOCATION_OPENED, 5, 0,
                sStreamID, hlsUrl, rtmpUrl, null).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onLiveStarted((LiveOnResult) result);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                onLiveFailed((LiveOnResult) result);
            }

            // On success both static flags turn true, the star panel is hidden and the host
            // activity, which must be a MobileLiveActivity for the cast, shows its operation
            // panel.
            public void onLiveStarted(LiveOnResult resultModel) {
                mLived = true;
                mIsShowing = true;
                String pushUrl = resultModel.getData().getPushUrl();
                getActivity().findViewById(R.id.star_panel).setVisibility(View.GONE);
                ((MobileLiveActivity) getActivity()).showOperationViewPagerPanel(true);
                // A cached fee notice that is not empty by StringUtils.b is pushed into the chat
                // window as a system message.
                String feeNotice = (String) Cache.K().get(
                        "mobile_system_message");
                if (!StringUtils.b(feeNotice)) {
                    SystemMessageModel feeMessageModel = new SystemMessageModel();
                    feeMessageModel.getData().setMessage(feeNotice);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, feeMessageModel);
                }
                //连接Socket
                CommandCenter.instance().exeCommand(
                        new Command
                                (CommandID.CONNECT_SOCKET,
                                        Long.valueOf(UserUtils.getUserId()), false));
                // After the socket connect command, star info is requested for the same user id.
                CommandCenter.instance().exeCommand(
                        new Command(CommandID.REQUEST_STAR_INFO,
                                Long.valueOf(UserUtils.getUserId())));
                SensorsUtils.a().d();
            }

            // Code 30414 shows the already-live-elsewhere prompt, 30416 the banned prompt, and any
            // other code the network error string; mLived goes false in every case.
            public void onLiveFailed(LiveOnResult resultModel) {
                if (resultModel.getCode() == 30414) {
                    PromptUtils.a("已经在其他地方开播");
                } else if (resultModel.getCode() == 30416) {
                    PromptUtils.a("已被禁止开播");
                } else {
                    PromptUtils.a(R.string.internet_error);
                }
                mLived = false;
            }
        });
        // Runs right after the request is sent, not in its callback, so the settings are reported
        // whether the live start succeeds or fails.
        reportLiveSetting();
    }

    private void reportLiveOnToSensor() {
        try {
            JSONObject params = new JSONObject();
            // Nothing is reported unless UserUtils.getUserId() is positive. Any exception from building
            // the JSON is caught and only printed.
            if (UserUtils.getUserId() > 0) {
                params.put(SensorsConfig.n, EnvironmentUtils.GeneralParameters.a());
                params.put(SensorsConfig.p, EnvironmentUtils.Config.c());
                params.put("client_type", "Android");
                params.put("OS", "Android");
                SensorsUtils.a("livingStart", params);
                SensorsUtils.c();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 6.0 and later, publishing starts only when both camera and microphone are
     * granted; otherwise a request with code 101 is made and this call returns without publishing.
     * Below 6.0, permissions are granted at install time, so it publishes directly.
     */
    protected void pushStream() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 101);
            } else {
                publishStream();
            }
        } else {
            publishStream();
        }
    }

    protected void publishStream() {
        // These SDK options are set before startPublishing is called for the new stream.
        ZegoApiManager.getInstance().getZegoLiveRoom().enableTrafficControl(3, true);
        ZegoApiManager.getInstance().getZegoLiveRoom().setAudioChannelCount(2);
        //美颜
        if (PreferenceUtil.getInstance().getVideoFilter(false)) {
            // Reached only when PreferenceUtil's video filter setting, read with false as its
            // default, is on.
            ZegoApiManager.getInstance().getZegoLiveRoom().setFilter(7, 0);
        }
        ZegoApiManager.getInstance().b(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().enableCamera(true);
        String streamKey = String.valueOf(UserUtils.getUserId());
        // ts is in whole seconds, so two calls within the same second produce the same auth_key.
        long ts = System.currentTimeMillis() / 1000;
        // Example: if UserUtils.getUserId() is 123 and ts is 1000 seconds, the hashed text is
        // "/memeyuleNew/123-1000-0-0-" followed by PUSH_KEY. The stream id becomes
        // "123?zmcdn=newdomain&auth_key=1000-0-0-" followed by that MD5.
        String txSecret = SecurityUtils.MD5.a(
                "/memeyuleNew/" + streamKey + "-" + ts + '-'
                        + '0' + "-" + '0' + "-" + PUSH_KEY);
        // The published id is the key plus a query string carrying ts and the hash, so a call in a
        // later second yields a different id.
        String streamID = streamKey + "?zmcdn=newdomain&auth_key=" + String
                .format("%s-0-0-%s", String.valueOf(ts), txSecret);

        // Only the bare user id is logged, not the full id with the hash.
        LogUtils.c(TAG, "publishStream  streamId = %s", streamKey);
        ZegoApiManager.getInstance().getZegoLiveRoom().setLatencyMode(2);
        ZegoApiManager.getInstance().getZegoLiveRoom().startPublishing(streamID, "", 4);
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewViewMode(1);
    }

    /**
     * Builds a MobileExtraData from device model and brand, API level, an environment value and
     * getBeautyArg, then posts its toString; both callbacks are empty, so the result is ignored.
     */
    private void reportLiveSetting() {
        MobileExtraData mobileExtraData = new MobileExtraData("Android", android.os.Build.MODEL + "/" + android.os.Build.BRAND,
                "API " + android.os.Build.VERSION.SDK_INT, EnvironmentUtils.Config.b(), getBeautyArg());
        LiveAPI.reportLiveSetting(UserUtils.getAccessToken(), mobileExtraData.toString()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult result) {

            }


            @Override
            public void onRequestFailure(BaseResult result) {

            }
        });
    }

    /**
     * Example with every preference at its default:
     * WxH:640x360,FPS:15Beauty:redness:0.1,smoothness:0.9,whiteness:0.3,enlarge_eye:0.05,shrinkface:0.05,shrinkjaw:0.0.
     */
    private String getBeautyArg() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WxH:");
        stringBuilder.append(DEFAULT_VIDEO_WIDTH).append("x");
        stringBuilder.append(DEFAULT_VIDEO_HEIGHT);
        stringBuilder.append(",");
        stringBuilder.append("FPS:").append(X264_FRAME_RATE);
        stringBuilder.append("Beauty:");
        // Each beauty value is read as a string with its default; an empty string skips that part,
        // and a non-numeric string makes Float.parseFloat throw NumberFormatException.
        String PG_REDNESS = PreferenceUtils.a().b(
                "beauty.pg.redness", String.valueOf(0.1F));
        if (!TextUtils.isEmpty(PG_REDNESS)) {
            Float value = Float.parseFloat(PG_REDNESS);
            stringBuilder.append("redness:").append(value).append(",");
        }
        String PG_SMOOTH = PreferenceUtils.a().b(
                "beauty.pg.smooth", String.valueOf(0.9F));
        if (!TextUtils.isEmpty(PG_SMOOTH)) {
            Float value = Float.parseFloat(PG_SMOOTH);
            stringBuilder.append("smoothness:").append(value).append(",");
        }
        String PG_WHITENESS = PreferenceUtils.a().b(
                "beauty.pg.whiteness", String.valueOf(0.3F));
        if (!TextUtils.isEmpty(PG_WHITENESS)) {
            Float value = Float.parseFloat(PG_WHITENESS);
            stringBuilder.append("whiteness:").append(value).append(",");
        }
      String PG_ENLARGE_EYE = PreferenceUtils.a().b(
                "beauty.pg.enlarge.eye",
              String.valueOf(0.05F));
        if (!TextUtils.isEmpty(PG_ENLARGE_EYE)) {
            Float value = Float.parseFloat(PG_ENLARGE_EYE);
            stringBuilder.append("enlarge_eye:").append(value).append(",");
        }
        String PG_SHRINK_FACE = PreferenceUtils.a().b(
                "beauty.pg.shrink.face",
                String.valueOf(0.05F));
        if (!TextUtils.isEmpty(PG_SHRINK_FACE)) {
            Float value = Float.parseFloat(PG_SHRINK_FACE);
            stringBuilder.append("shrinkface:").append(value).append(",");
        }
        String PG_SHRINK_JAW = PreferenceUtils.a().b(
               "beauty.pg.shrink.jaw",
                String.valueOf(0.0F));
        if (!TextUtils.isEmpty(PG_SHRINK_JAW)) {
            Float value = Float.parseFloat(PG_SHRINK_JAW);
            // The last item gets no trailing comma, unlike the others.
            stringBuilder.append("shrinkjaw:").append(value);
        }
        return stringBuilder.toString();
    }


    /**
     * Static access to whether the backend accepted the last live start.
     */
    public static boolean getmLived() {
        return mLived;
    }

    /**
     * Releases in order: room logout, call receiver, observers, then the clock; nulling mHandler
     * also stops a tick already inside handleMessage from scheduling the next one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        zegoLogout();
        unListenCallSate();
        DataChangeNotification.getInstance().removeObserver(this);
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_UPDATE_TIME);
            mHandler = null;
        }
    }


    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Ringing, an accepted call and an outgoing call all stop publishing; only the idle state
        // publishes again.
        if (key.equals(IssueKey.ISSUE_MOBILE_CALL_RING)) {

            ZegoApiManager.getInstance().getZegoLiveRoom().stopPublishing();

        } else if (key.equals(IssueKey.ISSUE_MOBILE_CALL_ACCEPT)) {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPublishing();
        } else if (key.equals(IssueKey.ISSUE_MOBILE_CALL_IDLE)) {
            // Goes through pushStream, so permissions are checked again before publishing.
            rePublishStream();
        } else if (key.equals(IssueKey.ISSUE_MOBILE_OUT_CALL)) {
            ZegoApiManager.getInstance().getZegoLiveRoom().stopPublishing();
        } else if (key.equals(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY)) {
            // The value must be a RestrictStarMessageModel; a null model is ignored and an empty
            // remark shows nothing.
            RestrictStarMessageModel restrictStarMessageModel = (RestrictStarMessageModel) value;
            if (restrictStarMessageModel != null) {
                String message = restrictStarMessageModel.getData().getRemark();
                if (!message.isEmpty()) {
                    StandardDialog dialog = new StandardDialog(getActivity());
                    dialog.c(message);
                    dialog.a(R.string.configure);
                    dialog.c(false);
                    // Touches outside the dialog do not close it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } else if (IssueKey.ISSUE_PUBLISH_STREAM.equals(key)) {
            // Waits 300 ms, then attaches the preview view, starts the preview and pushes the
            // stream, all posted through mRootView; mRootView must already exist, so this key only
            // works after onCreateView.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mCameraPreviewView);
                    ZegoApiManager.getInstance().getZegoLiveRoom().startPreview();
                    pushStream();
                }
            },300);
        } else if (IssueKey.RESOLUTION_SELECT_CHANGE.equals(key)) {
            int type = (int) value;
            switch (type) {
                case 0:
                    break;
                case 1:
                    break;
            }
        } else if (IssueKey.ISSUE_UPDATE_BEAUTY_SETTING.equals(key)) {
            // Beauty changes are reported to the backend again with the current values from
            // getBeautyArg.
            reportLiveSetting();
        }
    }

    /**
     * Stops preview and publishing before leaving the room.
     */
    private void zegoLogout() {
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPreview();
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPublishing();
        ZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
    }

    /**
     * Keeps the first front-facing and the first back-facing index and counts only those, so
     * mCameraNum ends at 0, 1 or 2. Example: facings back, front, back at indices 0, 1, 2 give
     * back 0, front 1 and a count of 2.
     */
    private void findCameras() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reset to -1 first, so a second scan does not keep ids from an earlier one.
        mBackCameraId = -1;
        mFrontCameraId = -1;
        mCameraNum = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mFrontCameraId < 0) {
                mFrontCameraId = i;
                mCameraNum++;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && mBackCameraId < 0) {
                mBackCameraId = i;
                mCameraNum++;
            }
        }
    }

    /**
     * True only when the last findCameras call found both a front and a back camera.
     */
    public static boolean hasValidCamera() {
        return mFrontCameraId >= 0 && mBackCameraId >= 0;
    }

    /**
     * Created with the default constructor, so it is bound to the Looper of the thread that builds
     * the fragment; handleMessage writes to mTimeView on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick writes the elapsed time, then schedules the next tick 1000 ms later while
            // mHandler is still set.
            if (msg.what == MESSAGE_UPDATE_TIME) {
                String timeStr = LiveShowInBeautyFaceFragment.this.formatTime();
                mTimeView.setText(timeStr);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TIME, 1000);
                }
                LogUtils.d(TAG, "MESSAGE_UPDATE_TIME");
            }
        }
    };

    /**
     * Whole seconds since mStartTime are split into minutes within the hour and seconds; hours are
     * not shown. Example: 3725 s gives 62 % 60 = 2 minutes and 5 seconds.
     */
    private String formatTime() {
        String videoTime = null;
        if (mStartTime > 0) {
            long prevTime = (System.currentTimeMillis() - mStartTime) / 1000;
            int seconds = (int) (prevTime % 60);
            int minutes = (int) (prevTime / 60 % 60);
            videoTime = String.format(getString(R.string.connecting_time_format1), minutes, seconds);
        }
        return videoTime;
    }

    /**
     * Stops only the SDK preview; publishing is left as it is.
     */
    public void closeCamera() {
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPreview();
    }

    /**
     * Flips the stored facing first, so the SDK receives the new facing.
     */
    public void switchCamera() {
        mIsFrontCamSelected = !mIsFrontCamSelected;
        ZegoApiManager.getInstance().a(mIsFrontCamSelected);
    }

    public void rePublishStream() {
        pushStream();
    }

    public boolean getVideoPhone() {
        return true;
    }

    /**
     * Runs LiveGuideHelper with the fragment's context before pushStream, so mContext must already
     * be set by onCreateView.
     */
    public void startVideoPhone() {
        LiveGuideHelper.a(mContext);

        pushStream();
    }

    /**
     * Stops preview and publishing, clears the showing flag, closes the popups and drops mHandler,
     * so a later startPreview does not restart the clock.
     */
    public void closeVideoPhone() {
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPreview();
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPublishing();
        mIsShowing = false;
        dismissPopWindow();
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_UPDATE_TIME);
            mHandler = null;
        }
        mCameraPreviewView.setVisibility(View.INVISIBLE);
        ((RelativeLayout) mRootView).removeView(mCameraPreviewView);
        getActivity().findViewById(R.id.star_panel).setVisibility(View.GONE);
        mMaskView1.setVisibility(View.INVISIBLE);
        mMaskView2.setVisibility(View.INVISIBLE);
        mStartTime = 0;
    }

    /**
     * Either popup may not exist yet; only those that do are dismissed.
     */
    private void dismissPopWindow() {
        if (mobileBottomAreaMoreMenu != null) {
            mobileBottomAreaMoreMenu.dismiss();
        }
        if (mMobileMoveSoundPopWindow != null) {
            mMobileMoveSoundPopWindow.dismiss();
        }
    }

    /**
     * 将bytes数组按4个一组转换为int数组
     *
     * @param bytes 输入数组
     * @return 一组int型的数值, 数组长度为bytes数组长度的1/4, 多余的字节被忽略
     */
    public int[] byteArrayToIntArray(byte[] bytes) {
        int[] tmpArr = new int[bytes.length / 4];
        int length = bytes.length / 4;
        byte[] byteTmp = new byte[4];
        for (int i = 0; i < length; i++) {
            // Copies bytes 4i through 4i+3 into the scratch array, which is reused for every group
            // because bytesToInt only reads it.
            System.arraycopy(bytes, i * 4, byteTmp, 0, 4);

            tmpArr[i] = bytesToInt(byteTmp);
        }

        return tmpArr;
    }

    /**
     * 将4个byte无符号的转换为1个int, value[3]为最高字节, 其后依次为value[0]、value[1]、value[2]
     *
     * @param value byte组, <strong>长度为4</strong>
     * @return 一个int值
     */
    private int bytesToInt(byte[] value) {
        // Each byte is masked after shifting, so sign extension of a negative byte cannot spill
        // into higher bits. Example: bytes {0x01, 0x02, 0x03, 0x04} give 0x04010203.
        int a = (value[3] << 24) & 0xFF000000;
        int b = (value[0] << 16) & 0xFF0000;
        int c = (value[1] << 8) & 0xFF00;
        int d = (value[2] << 0) & 0xFF;

        return a | b | c | d;
    }


    /**
     * Returns the new state after flipping.
     */
    private boolean switchMic() {
        mIsMicSelected = !mIsMicSelected;
        return mIsMicSelected;
    }

    /**
     * Any exception while building or showing the prompt is swallowed, so nothing is shown and
     * nothing is thrown.
     */
    private void showJustKnowDialog(Activity activity, String title) {
        try {
            StandardPromptDialog promptDialog = new StandardPromptDialog(activity, null);
            promptDialog.setPromptText((CharSequence) title);
            promptDialog.setConfirmButtonText(getString(R.string.just_know_about_text));
            promptDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Tells the backend to stop the live show, with no callback, before the dialog appears;
     * confirming calls requestStartVideoPhone with the stored level and type. Exceptions from the
     * dialog are swallowed.
     */
    private void showRestartDialog(Activity activity, String title, String text) {
        LiveAPI.stopLiveShow(UserUtils.getAccessToken(), UserUtils.getUserId()).executeWithToken(UserUtils.getAccessToken(), null);
        try {
            StandardDialog standardDialog = new StandardDialog(activity);
            standardDialog.c(title);
            standardDialog.d(text);
            standardDialog.a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStartVideoPhone(mResolutionLevel, mLiveType);
                }
            });
            standardDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Stores the level and live type, which only showRestartDialog reads back, then starts through
     * startVideoPhone.
     */
    public void requestStartVideoPhone(int level, String liveType) {
        mResolutionLevel = level;
        mLiveType = liveType;
        LiveShowInBeautyFaceFragment.this.startVideoPhone();
    }

    public static boolean isShowing() {
        return mIsShowing;
    }

    public static void setIsShowing(boolean isShowing) {
        mIsShowing = isShowing;
    }

    /**
     * Inflates with a null parent, so the root's layout attributes are not resolved against a
     * container; the SDK gets the preview view at once, before any preview starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = inflater.getContext();
        mRootView = inflater.inflate(R.layout.fragment_mobile_live_show_beauty_face, null);
        mRootView.setVisibility(View.INVISIBLE);
        mCameraPreviewView = (TextureView) mRootView.findViewById(R.id.camera_view);
        // Keeps the screen awake while the preview view is shown.
        mCameraPreviewView.setKeepScreenOn(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mCameraPreviewView);
        mClosedStateView = (MobileLiveClosedStateView) mRootView.findViewById(R.id.id_mobile_live_closed_state_view);

        mTimeView = (TextView) mRootView.findViewById(R.id.time_view);
        mLoadingView = mRootView.findViewById(R.id.background_view);
        mMaskView1 = mRootView.findViewById(R.id.mask_view1);
        mMaskView2 = mRootView.findViewById(R.id.mask_view2);
        // Passes true to ZegoApiManager.b, the same call publishStream makes before publishing.
        enableMicBtn(true);
        mRootView.setVisibility(View.VISIBLE);
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);

        // The popup is sized 120 by 164 dp, the same size setMoreActionBtn passes when showing it.
        mobileBottomAreaMoreMenu = new MobileBottomAreaMoreMenu(
                LayoutInflater.from(getActivity()).inflate(R.layout.mobile_live_bottom_more_action, null),
                DisplayUtils.dp2px(120), DisplayUtils.dp2px(164));
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands off to doBusiness once the view hierarchy from onCreateView exists.
        doBusiness(savedInstanceState);
    }

    /**
     * Logs into a room named by the user id and installs the SDK callbacks; the login result is
     * ignored.
     */
    protected void doBusiness(Bundle savedInstanceState) {
        ZegoApiManager.getInstance().getZegoLiveRoom().loginRoom(String.valueOf(UserUtils.getUserId()), "", 1,
                new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                    }
                });
        // Only onPublishStateUpdate acts among the publisher callbacks; the others are empty or
        // return null.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePublisherCallback(new IZegoLivePublisherCallback (){

            /**
             * 流状态更新回调，通知流的发布状态
             *
             * @param state      发布状态 0 发布成功时; 其他 发布失败时
             * @param streamID   流名
             * @param streamInfo 流信息
             */
            @Override
            public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> streamInfo) {
                // State 0 is success; the addresses are used only when all three lists were
                // present, because getShareUrlList adds one entry per list it finds.
                if(0 == state) {
                    List<String>  streams = getShareUrlList(streamInfo);
                    if (streams.size() < 3) {
                        return;
                    }
                    LogUtils.c(TAG, "hls=%s,rtmp=%s,flv=%s", streams.get(0), streams.get(1), streams.get(2));
                   //分享串流地址
                    handlePublishStreamSuccess(streams.get(1), streams.get(0), streams.get(2));
                }
            }

            /**
             * 发布流质量更新，更新推流的当前质量（帧率、码率等信息）
             *
             * @param streamID 流名
             * @param quality  流质量 更新数据报告
             */
            @Override
            public void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality) {

            }

            @Override
            public AuxData onAuxCallback(int dataLen) {
                return null;
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode, String mixStream, HashMap<String, Object> info) {

            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }

        });

        // All room callbacks are empty except for the early-return guard in onStreamUpdated.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoRoomCallback(new IZegoRoomCallback() {
            /**
             * 收到踢出房间的回调
             *
             * @param reason 包含被踢出房间的原因
             * @param roomID 被踢出房间的房间ID
             */
            @Override
            public void onKickOut(int reason, String roomID) {

            }

            /**
             * 网络断开回调
             *
             * @param errorCode 网络错误码
             * @param roomID    网络出错的房间ID
             */
            @Override
            public void onDisconnect(int errorCode, String roomID) {

            }

            /**
             * 网络重连成功的回调
             *
             * @param errorCode 网络恢复的错误码
             * @param roomID    网络恢复的房间ID
             */
            @Override
            public void onReconnect(int errorCode, String roomID) {

            }

            /**
             * 短暂断开后恢复连接的回调
             *
             * @param errorCode 连接恢复的错误码
             * @param roomID    连接恢复的房间ID
             */
            @Override
            public void onTempBroken(int errorCode, String roomID) {

            }

            /**
             * 各流状态的变化的通知回调
             *
             * @param updateType   新增或者删除流 枚举：ZegoConstants.ZegoStreamUpdateType
             * @param streamList   变化流列表
             * @param roomID 流所属房间
             */
            @Override
            public void onStreamUpdated(int updateType, ZegoStreamInfo[] streamList, String roomID) {
                // A null or empty list returns before the switch; the Added and Deleted cases do
                // nothing.
                if(null == streamList || streamList.length <= 0){
                    return;
                }
                switch (updateType) {
                    case ZegoConstants.StreamUpdateType.Added:

                        break;
                    case ZegoConstants.StreamUpdateType.Deleted:

                        break;
                    default:
                        break;
                }
            }

            /**
             * 各流附加信息的更新回调，比如：某个流的硬解、硬编状态更新
             *
             * @param streamList 流信息列表
             * @param roomID     回调对应房间 ID
             */
            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {

            }

            /**
             * 收到自定义命令的回调
             *
             * @param fromUserId   命令来源用户的ID
             * @param fromUserName 命令来源用户的昵称
             * @param content      消息信息
             * @param roomID       当前房间ID
             */
            @Override
            public void onRecvCustomCommand(String fromUserId, String fromUserName,
                                            String content, String roomID) {

            }
        });

        // None of the IM callbacks acts; onRecvBigRoomMessage only returns early on an empty list.
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] userList, int updateType) {

            }

            @Override
            public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {

            }

            @Override
            public void onRecvConversationMessage(String s, String s1, ZegoConversationMessage zegoConversationMessage) {

            }

            @Override
            public void onUpdateOnlineCount(String s, int i) {

            }

            @Override
            public void onRecvBigRoomMessage(String s, final ZegoBigRoomMessage[] messageList) {
                if(null == messageList || messageList.length <= 0){
                    return;
                }
            }
        });

        // set Audio Preprocess Callback
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoAudioPrepCallback(new IZegoAudioPrepCallback(){
            @Override
            public void onAudioPrep(ByteBuffer input, int length, int sampleRate, int channel, ByteBuffer output) {
                // If either buffer is null the copy is skipped and output stays as the SDK gave
                // it.
                if (null == input || null == output) {
                    return;
                }
                // （可能需要）设置读取 ByteBuffer 长度（比如声音混响等）
                input.position(0);
                // Both buffers are rewound to 0 and output's limit is set to length, so put copies
                // input unchanged from its start into the first bytes of output; input's bytes
                // must fit within length.
                output.position(0);
                output.limit(length);
                // no preprocess, copy PCM data from input to output buffer directly.
                output.put(input);
            }
        });
    }

    /**
     * Takes the first address of hlsList, rtmpList and flvList in that order, skipping any list
     * that is null or empty; a null map gives an empty list, and with all three present the result
     * holds hls, rtmp and flv at indices 0, 1 and 2.
     */
    protected List<String>  getShareUrlList(HashMap<String, Object> streamInfo) {
        List<String>  streams = new ArrayList<>();
        if (null != streamInfo) {
            //hls、rtmp和flv的地址都存于hashmap中，可生成串流地址与分享地址
            String[] hlsServerList = (String[]) streamInfo.get("hlsList");
            if (null != hlsServerList && hlsServerList.length > 0) {
                streams.add(hlsServerList[0]);
            }

            String[] rtmpServerList = (String[]) streamInfo.get("rtmpList");
            if (null != rtmpServerList && rtmpServerList.length > 0) {
                streams.add(rtmpServerList[0]);
            }

            String[] flvServerList = (String[]) streamInfo.get("flvList");
            if (null != flvServerList && flvServerList.length > 0) {
                streams.add(flvServerList[0]);
            }
        }

        return streams;
    }

    private void enableMicBtn(boolean enable) {
        ZegoApiManager.getInstance().b(enable);
    }

    /**
     * After a configuration change the preview view is resized to DisplayUtils.widthPixels by
     * heightPixels; those sizes come from DisplayUtils, not from newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.widthPixels, DisplayUtils.heightPixels);
        mCameraPreviewView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the display rotation and swaps the encode and capture sizes when they do not match it:
     * for rotation 0 or 2 the width must not exceed the height, and for 1 or 3 the height must not
     * exceed the width. Example: rotation 0 with 640x360 becomes 360x640.
     */
    public void startPreview() {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        ZegoApiManager.getInstance().getZegoLiveRoom().setAppOrientation(rotation);
        ZegoAvConfig config = ZegoApiManager.getInstance().getZegoAvConfig();
        int cx = config.getVideoEncodeResolutionWidth();
        int cy = config.getVideoEncodeResolutionHeight();
        if (((rotation == 0 || rotation == 2) && cx > cy)
                || ((rotation == 1 || rotation == 3) && cy > cx)) {
            config.setVideoEncodeResolution(cy, cx);
            config.setVideoCaptureResolution(cy, cx);
        }

        // The adjusted config is written back before startPreview below.
        ZegoApiManager.getInstance().setZegoConfig(config);
        ZegoApiManager.getInstance().getZegoLiveRoom().enableMic(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().enableCamera(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(mCameraPreviewView);
        ZegoApiManager.getInstance().getZegoLiveRoom().startPreview();
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewViewMode(1);
        // Forces the front camera and turns the torch off, whatever mIsFrontCamSelected holds.
        ZegoApiManager.getInstance().getZegoLiveRoom().setFrontCam(true);
        ZegoApiManager.getInstance().getZegoLiveRoom().enableTorch(false);


        // Starts the one-second clock unless closeVideoPhone or onDestroy has already dropped
        // mHandler.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
        }
        mRootView.setVisibility(View.VISIBLE);
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);

    }

    /**
     * Stops the preview and detaches the preview view and the external render callback from the
     * SDK.
     */
    private void stopPreview() {
        ZegoApiManager.getInstance().getZegoLiveRoom().stopPreview();
        ZegoApiManager.getInstance().getZegoLiveRoom().setPreviewView(null);
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoExternalRenderCallback(null);
    }

    /**
     * Each tap flips the selected state, swaps the label, stores the state in LiveCommonData and
     * broadcasts ISSUE_CHAT_TEXT_SIZE_CHANGE with no value; the view must be an IFontTextView for
     * the cast.
     */
    private void setLargenTextBtn() {
        mLargenTextBtn = mButtonsView.findViewById(R.id.largen_text);
        mLargenTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                ((IFontTextView) v).setText(getString(v.isSelected() ? R.string.largen_text_selected : R.string.largen_text_default));
                LiveCommonData.i(v.isSelected());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE);
            }
        });
    }

    /**
     * The prompt shows the turn-off text when the button becomes selected and the turn-on text
     * otherwise; switchMic only flips the local flag.
     */
    private void setSwitchMicBtn() {
        mSwitchMicBtn = mButtonsView.findViewById(R.id.mic_btn);
        mSwitchMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                switchMic();
                if (v.isSelected()) {
                    PromptUtils.a("关闭麦克风");
                } else {
                    PromptUtils.a("开启麦克风");
                }
            }
        });
    }

    /**
     * The button starts selected, and each tap opens a new FaceBeautyDialog.
     */
    private void setSwitchBeautyBtn() {
        mSwitchBeautyBtn = mButtonsView.findViewById(R.id.beauty_btn);
        mSwitchBeautyBtn.setSelected(true);
        mSwitchBeautyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceBeautyDialog dialog = new FaceBeautyDialog(getActivity());
                dialog.show();
            }
        });
    }

    private void setSwitchCameraBtn() {
        mSwitchCameraBtn = mButtonsView.findViewById(R.id.switch_btn);
        mSwitchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted switch are ignored. Example: taps at 0
                // ms, 600 ms and 1200 ms switch at 0 and 1200 only.
                if (System.currentTimeMillis() - preOperationTime > 1000) {
                    v.setSelected(!v.isSelected());
                    ((IFontTextView) v).setText(getString(v.isSelected() ? R.string.camera_text_selected : R.string.camera_text_default));
                    switchCamera();
                    preOperationTime = System.currentTimeMillis();
                }
            }
        });
        // The switch button is shown only when both a front and a back camera were found.
        if (mFrontCameraId >= 0 && mBackCameraId >= 0) {
            mSwitchCameraBtn.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Each tap refreshes the menu's state, shows it 70 dp left of the button, and sets its item
     * listener again.
     */
    private void setMoreActionBtn() {
        mMoreActionBtn = mButtonsView.findViewById(R.id.more_action_btn);
        mMoreActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mobileBottomAreaMoreMenu != null) {
                    mobileBottomAreaMoreMenu
                            .a(ZegoApiManager.getInstance().f(), ZegoApiManager.getInstance().g(), isEnableSoundFlag());
                    mobileBottomAreaMoreMenu.b(v, -DisplayUtils.dp2px(70), 0, DisplayUtils.dp2px(120), DisplayUtils.dp2px(164));
                    mobileBottomAreaMoreMenu.a(new MobileBottomAreaMoreMenu.OnItemClickListener() {
                        @Override
                        public void a(View view) {
                            if (view.getId() == R.id.sound_btn) {
                                // The sound popup is created on first use and then toggled open or
                                // closed; the menu closes in both cases.
                                if (mMobileMoveSoundPopWindow == null) {
                                    mMobileMoveSoundPopWindow = new MobileMoveSoundPopWindow(
                                            LayoutInflater.from(getActivity()).inflate(R.layout.mobile_move_sound_view, null));
                                }
                                if (mMobileMoveSoundPopWindow.isShowing()) {
                                    mMobileMoveSoundPopWindow.dismiss();
                                } else {
                                    mMobileMoveSoundPopWindow.b(mButtonsView.findViewById(R.id.A042b016), 0);
                                }
                                mobileBottomAreaMoreMenu.dismiss();
                            } else if (view.getId() == R.id.flashlight_btn) {
                                // While ZegoApiManager.getInstance().e() is true, the torch is refused
                                // unless exactly one camera was found.
                                if (ZegoApiManager.getInstance().e()&& mCameraNum != 1) {
                                    PromptUtils.a("当前无法开启闪光灯");
                                } else if (view.isSelected()) {
                                    ZegoApiManager.getInstance().getZegoLiveRoom().enableTorch(true);
                                    view.setSelected(false);
                                } else {
                                    ZegoApiManager.getInstance().getZegoLiveRoom().enableTorch(false);
                                    view.setSelected(true);
                                }

                            } else if (view.getId() == R.id.mic_btn) {
                                // Here selected means on: the mic is switched in the SDK directly,
                                // and mIsMicSelected is left untouched.
                                view.setSelected(!view.isSelected());
                                if (view.isSelected()) {
                                    PromptUtils.a("开启麦克风");
                                    ZegoApiManager.getInstance().getZegoLiveRoom().enableMic(true);
                                } else {
                                    PromptUtils.a("关闭麦克风");
                                    ZegoApiManager.getInstance().getZegoLiveRoom().enableMic(false);
                                }
                            } else if (view.getId() == R.id.orantation_switch) {
                                // The orientation item only closes the popups.
                                dismissPopWindow();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Tells the menu whether the sound popup is currently open.
     */
    private boolean isEnableSoundFlag() {
        return mMobileMoveSoundPopWindow != null && mMobileMoveSoundPopWindow.isShowing();
    }
}
