/*
 * Runs the anchor's pre-broadcast screen for mobile live streaming: it binds the layout, gives the
 * camera preview surface to LiveStarManager and attaches the video view to LianmaiHelper one
 * second later. On creation it fetches the room's cover and audit status. The cover flags that
 * result decide what the start button does. Picking a new cover goes through PickImageHelper, and
 * mMessageHandler then registers the uploaded URL as the room picture. It also builds a region
 * label from a location fix and reacts to live start/stop and other events from
 * DataChangeNotification, unregistering and releasing its helpers in onDestroyView.
 */
package com.welnotix.android.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.fragment.live.mobile.LiveStarManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.support.lbs.BDLBSManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.helper.LianmaiHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.live.video.LianmaiVideoView;
import com.welnotix.android.widget.popwindow.MobileMoveSoundPopWindow;
import com.welnotix.android.widget.popwindow.StarLiveRoomSettingWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as click listener for its own buttons, as PickImageHelper callback, as
 * DataChangeNotification observer and as accelerometer listener; onCreateView must run before any
 * of these callbacks, since they use helpers created there.
 */
@Instrumented
public class MobileLiveStarFragment extends BaseFragment implements View.OnClickListener,
        PickImageHelper.Callback, OnDataChangeObserver, SensorEventListener {
    private static final String TAG = MobileLiveStarFragment.class.getSimpleName();
    /**
     * Values returned by getAuditAppPicStatus in the room info; any value outside these four is
     * handled like AUDIT_STATUS_NO_SUBMIT through the switch's default branch.
     */
    private final int AUDIT_STATUS_NO_SUBMIT = 0;
    private final int AUDIT_STATUS_REJECTED = 1;
    private final int AUDIT_STATUS_AUDITED = 2;
    private final int AUDIT_STATUS_AUDITING = 3;
    /**
     * Views are bound in onCreateView and cleared by unbind in onDestroyView, which is why the
     * asynchronous callbacks null-check mStartShowBtn and mLocationAddress before touching them.
     */
    @BindView(R.id.id_video)
    LianmaiVideoView mLianmaiVideo;
    @BindView(R.id.id_replace_cover_bt)
    View mReplaceCoverBtn;
    @BindView(R.id.start_show_btn)
    TextView mStartShowBtn;
    @BindView(R.id.id_live_back)
    View mLiveBackBtn;
    @BindView(R.id.star_close_layout)
    View mLiveCloseBtn;
    @BindView(R.id.location_text)
    TextView mLocationAddress;
    @BindView(R.id.location_layout)
    View mLocationBt;
    @BindView(R.id.star_setting_bt)
    View mSettingBtn;
    @BindView(R.id.close_live)
    View mCloseLive;
    @BindView(R.id.light)
    View mLight;
    @BindView(R.id.beauty_setting_img_bt)
    ImageView mBeautyIconSetting;
    @BindView(R.id.anchor)
    View mAnchor;
    @BindView(R.id.switch_beauty_bt)
    View mSwitchBeautyBtn;
    @BindView(R.id.beauty_icon)
    ImageView mSwitchBeautyIcon;
    @BindView(R.id.switch_audio_bt)
    View mSwitchAudioBtn;
    @BindView(R.id.switch_effect_bt)
    View mSwitchEffectBtn;
    @BindView(R.id.id_live_switch_layout)
    RoundRelativeLayout mSwitchLayout;
    @BindView(R.id.star_info_layout)
    View mStarInfoLayout;
    @BindView(R.id.switch_camera_bt)
    View mSwitchCameraBtn;
    @BindView(R.id.switch_mic_bt)
    ImageView mSwitchMicBtn;
    @BindView(R.id.id_cover)
    ImageView mCoverImageView;
    @BindView(R.id.menu_layout)
    View mMenuLayout;
    private Unbinder unbinder;
    LianmaiHelper mLianmaiHelper;
    private Context mContext;
    private PickImageHelper mPickImageHelper;
    /**
     * Holds camera preview, mic, music, live start/stop and the location-display flag; created in
     * onCreateView, so public methods called earlier would hit null except isLive, which checks
     * for it.
     */
    private LiveStarManager mliveStarManager;
    /**
     * Starts as the approved cover URL from room info and is overwritten with the uploaded URL
     * when mMessageHandler gets a successful upload.
     */
    private String mPicUrl;
    private StarLiveRoomSettingWindow mStarLiveRoomSettingWnd;
    private MobileMoveSoundPopWindow mMobileMoveSoundPopWindow;
    private View mRootView;
    /**
     * Set in upLoadImage before the upload starts so that the success callback can decode and show
     * the local file without waiting for a download.
     */
    private String mSelectedImagePath;
    /**
     * Set only after setRoomPic succeeds and never reset by requestRoomInfo, so a cover uploaded
     * this session keeps the start button past the "upload a cover first" check.
     */
    private boolean mUploadedCover;
    /**
     * True when the server reports any cover, approved or not; recomputed on each requestRoomInfo
     * response.
     */
    private boolean mHasCover;
    /**
     * True when an approved cover exists, including while a newer picture is still under audit;
     * this is what lets the start button go live at once.
     */
    private boolean mHasAuditedCover;
    private boolean mHasRejectedCover;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Shared by the audio, camera and mic buttons, so a tap on any of them within 1000 ms of the
     * last accepted tap on any of them is ignored; e.g. mic at t=0 accepted, camera at t=800
     * ignored, camera at t=1200 accepted.
     */
    private long preOperationTime = 0;
    /**
     * Starts true to match the visible menu; toggled by the setting button and forced false when
     * an audio chat publish succeeds.
     */
    private boolean isShowMenu = true;
    private boolean beautyIsOpen = true;
    /**
     * Passed to PickImageHelper as its result target: what == 1 with a non-null obj carries the
     * uploaded image URL, anything else counts as a failed upload.
     */
    private final Handler mMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog opened in upLoadImage whatever the outcome, before the
            // room picture is registered.
            PromptUtils.dismissProgressDialog();
            if (msg.what == 1 && msg.obj != null) {
                mPicUrl = (String) msg.obj;
                LiveAPI.setRoomPic(UserUtils.getAccessToken(), UserUtils.getUserId(), mPicUrl, 1).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast(getString(R.string.upload_pic_failed));
                    }

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // A new upload replaces the rejected picture, so the rejection flag is
                        // cleared and the start button re-enabled; the toast differs by whether an
                        // approved cover already exists, in which case it stays in use until the
                        // new one passes audit.
                        mUploadedCover = true;
                        mHasRejectedCover = false;
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast(mHasAuditedCover ? "上传成功，审核通过后自动更新" : "上传成功，审核通过后开播");
                        if (mStartShowBtn != null) {
                            mStartShowBtn.setEnabled(true);
                        }
                        // The local file from mSelectedImagePath is shown right away. If decoding
                        // fails, the uploaded URL is loaded instead.
                        try {
                            Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(mSelectedImagePath);
                            if (bitmap != null) {
                                mCoverImageView.setImageBitmap(bitmap);
                            } else {
                                ImageUtils.requestImage(mCoverImageView, mPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
                            }
                        } catch (Exception e) {
                            ImageUtils.requestImage(mCoverImageView, mPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
                        }
                    }
                });
            } else {
                PromptUtils.showToast(R.string.upload_pic_failure);
            }
        }
    };
    /**
     * Carries the delayed video-view binding; its callbacks are removed in onDestroyView.
     */
    private Handler handler;

    /**
     * Requests one location fix, trims the administrative suffixes from province and city, builds
     * a "region-subregion" label, saves the raw parts and coordinates, and stops location updates
     * after the first result, successful or not.
     */
    private void location() {
        final BDLBSManager bdlbsManager = BDLBSManager.getInstance(BaseApplication.getApplication());
        bdlbsManager.startLocation(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdlbsManager.isLocationSuccessful(bdLocation)) {
                    String province = bdLocation.getProvince();
                    String city = bdLocation.getCity();
                    String district = bdLocation.getDistrict();
                    // Removes the province suffix or, for regions whose province field ends with
                    // the city suffix, that suffix instead; the city is trimmed the same way.
                    if (!StringUtils.isEmpty(province)) {
                        if (province.endsWith("省")) {
                            province = province.replace("省", "");
                        } else if (province.endsWith("市")) {
                            province = province.replace("市", "");
                        }
                    }
                    if (!StringUtils.isEmpty(city) && city.endsWith("市")) {
                        city = city.replace("市", "");
                    }
                    LogUtils.d(TAG, province + "=" + city + "=" + district);
                    String text;
                    // For the listed regions the province and city coincide, so the label uses
                    // city and district; otherwise province and city, e.g. province "广东省", city
                    // "深圳市" becomes "广东-深圳".
                    if (!StringUtils.isEmpty(province) &&
                            (province.contains("北京") ||
                                    province.contains("天津") ||
                                    province.contains("上海") ||
                                    province.contains("重庆") ||
                                    province.contains("香港"))) {
                        text = city + "-" + district;
                    } else {
                        text = province + "-" + city;
                    }

                    // The last known location is saved even when location display has been turned
                    // off in the meantime; coordinates are stored as decimal strings.
                    SecretFileUtil.getInstance().putString2("last_province", province);
                    SecretFileUtil.getInstance().putString2("last_city", city);
                    SecretFileUtil.getInstance().putString2("last_district", district);
                    SecretFileUtil.getInstance().putString2("last_longitude", bdLocation.getLongitude() + "");
                    SecretFileUtil.getInstance().putString2("last_latitude", bdLocation.getLatitude() + "");
                    // The shared star location and the label change only if display is still
                    // enabled when the fix arrives; the label shows just the city while
                    // LiveCommonData gets the full text.
                    if (mliveStarManager != null && mliveStarManager.isLocationEnabled()) {
                        LiveCommonData.setStarLocation(text);
                        if (mLocationAddress != null) {
                            mLocationAddress.setText(city);
                        }
                    }
                    bdlbsManager.stopLocation();
                } else {
                    bdlbsManager.stopLocation();
                }
            }
        });
    }

    private void closeLocation() {
        // Only turns the flag off and resets the label. A fix that is still running will not
        // write the city into the label when it arrives.
        mliveStarManager.setLocationEnabled(false);
        mLocationAddress.setText("显示地区");
    }

    /**
     * Starts a fix and turns display on; the label is filled in when the fix arrives, provided the
     * flag is still on then.
     */
    private void openLocation() {
        location();
        mliveStarManager.setLocationEnabled(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for dialogs and toasts; onClick also casts it to Activity to hide the keyboard.
        mContext = getContext();
        mRootView = XMLParseInstrumentation.inflate(inflater, R.layout.layout_mobile_live_star, null);
        unbinder = ButterKnife.bind(this, mRootView);
        mReplaceCoverBtn.setOnClickListener(this);
        mStartShowBtn.setOnClickListener(this);
        mLiveBackBtn.setOnClickListener(this);
        mLiveCloseBtn.setOnClickListener(this);
        mLocationBt.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
        mCloseLive.setOnClickListener(this);
        mLianmaiHelper = new LianmaiHelper(getActivity());
        mliveStarManager = new LiveStarManager();
        mliveStarManager.init(getActivity());
        // The preview surface from the video view goes to the manager before the view is bound to
        // LianmaiHelper.
        mliveStarManager.setCameraPreview(mLianmaiVideo.getCameraPreView());
        handler = new Handler();
        // The binding waits 1000 ms; the null check skips it if onDestroyView has already released
        // and cleared the helper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mLianmaiHelper == null){
                    return;
                }
                mLianmaiHelper.bindVideoView(mLianmaiVideo);
            }
        }, 1000);
        // Only looks up the accelerometer; the listener itself is registered in onResume and
        // removed in onPause.
        initBeauty();
        mMobileMoveSoundPopWindow = new MobileMoveSoundPopWindow(XMLParseInstrumentation.inflate(LayoutInflater.from(getActivity()), R.layout.mobile_move_sound_view, null));
        // With false, a successful response only enables the start button and never starts the
        // live show; the progress dialog is shown either way.
        requestRoomInfo(false);
        // Location display is on by default each time the view is created.
        openLocation();
        setSwitchAudioBtn();
        setSwitchCameraBtn();
        setSwitchMicBtn();
        // Each key routes into onDataChanged; onDestroyView removes this observer before the
        // helpers are released.
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_LIVE_START, this);
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_LIVE_STOP, this);
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_LIVE_PLAY_MUSIC, this);
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_NOTIFY_LIANMAI_SELECT, this);
        DataChangeNotification.getInstance().addObserver(
                IssueKey.ISSUE_LIVE_FU_MODULE_LOAD, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_STAR_LIVE_SETTING, this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer here keeps later notifications from reaching released helpers or
        // unbound views.
        DataChangeNotification.getInstance().removeObserver(this);
        if (mLianmaiHelper != null) {
            mLianmaiHelper.release();
            mLianmaiHelper = null;
        }
        if (mliveStarManager != null) {
            mliveStarManager.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Cancels the delayed video-view binding if the view is destroyed within the first second.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Going live hides the info panel and shows both close controls; stopping reverses this
        // and rounds the switch layout's right corners again.
        if (IssueKey.ISSUE_LIVE_START.equals(key)) {
            mStarInfoLayout.setVisibility(View.GONE);
            setShowCloseBt(true);
            mCloseLive.setVisibility(View.VISIBLE);
        } else if (IssueKey.ISSUE_LIVE_STOP.equals(key)) {
            mStarInfoLayout.setVisibility(View.VISIBLE);
            setShowCloseBt(false);
            mCloseLive.setVisibility(View.GONE);
        } else if (IssueKey.ISSUE_LIVE_PLAY_MUSIC.equals(key)) {
            // The value must be a String path; any other type throws ClassCastException here.
            String playPath = (String) value;
            mliveStarManager.playMusic(playPath);
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_SELECT.equals(key)) {
            mLianmaiHelper.onLianmaiSelect();
        } else if (IssueKey.ISSUE_LIVE_FU_MODULE_LOAD.equals(key)) {

        } else if (IssueKey.ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS.equals(key)) {
            // The menu is hidden and the flag cleared together, so the next setting tap shows the
            // menu again.
            isShowMenu = false;
            mMenuLayout.setVisibility(View.GONE);
        } else if (IssueKey.ISSUE_NOTIFY_STAR_LIVE_SETTING.equals(key)) {

        }
    }

    /**
     * Exposed for the host; it fails with a null manager if called before onCreateView.
     */
    public void stopPreview() {
        mliveStarManager.stopPreview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only when the cover button has created a picker and it reports
        // itself active; all other results are ignored here.
        if (mPickImageHelper != null && mPickImageHelper.isActive()) {
            mPickImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, MobileLiveStarFragment.class);
        int viewId = v.getId();
        // 点击空白处收起键盘
        if (viewId == getView().getId() && InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput((Activity) mContext);
        } else if (viewId == R.id.id_replace_cover_bt) {
            // A new picker replaces any earlier one on each tap, with crop size 400 by 400 and
            // this fragment as callback for the picked file.
            mPickImageHelper = new PickImageHelper(getActivity(), mMessageHandler);
            mPickImageHelper.setCropSize(400, 400);
            mPickImageHelper.setCallback(this);
            mPickImageHelper.pickImage("");
            MobclickAgent.onEvent(mContext, "进行手机直播", "编辑封面");
        } else if (viewId == R.id.start_show_btn) {
            // Checks run in order: rejected cover, then approved cover goes live, then no cover at
            // all asks for an upload; otherwise, e.g. a cover only under audit, room info is
            // fetched again to see whether the audit has finished.
            if (mHasRejectedCover) {
                PromptUtils.showToast("封面未通过审核，请重新上传");
            } else if (mHasAuditedCover) {
                onLivePrompt();
            } else if (!mHasCover && !mUploadedCover) {
                PromptUtils.showToast("请先上传直播封面");
            } else {
                requestRoomInfo(true);
            }
        } else if (viewId == R.id.location_layout) {
            // Toggles display of the region label; turning it on starts a new location fix.
            if (mliveStarManager.isLocationEnabled()) {
                closeLocation();
            } else {
                openLocation();
            }
        } else if (viewId == R.id.id_live_back || viewId == R.id.star_close_layout) {
            showCloseDialog();
        } else if (viewId == R.id.star_setting_bt) {
            // Flips the menu between visible and gone on each tap.
            isShowMenu = !isShowMenu;
            if(isShowMenu){
                mMenuLayout.setVisibility(View.VISIBLE);
            }else {
                mMenuLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.close_live) {

            showCloseDialog();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Returns false before onCreateView has created the manager.
     */
    public boolean isLive(){
        if(mliveStarManager != null){
            return mliveStarManager.isLive();
        }
        return false;
    }

    /**
     * Only the positive button acts: it stops the live show and closes the sound window if it is
     * showing.
     */
    public void showCloseDialog() {

        final StandardDialog standardDialog = new StandardDialog(getContext());
        standardDialog.setContentText(R.string.stop_live_dialog_title);
        standardDialog.setViceContentResId(R.string.stop_live_dialog_content);
        standardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveStarFragment.class);
                mliveStarManager.stopLive();
                if (mMobileMoveSoundPopWindow.isShowing()) {
                    mMobileMoveSoundPopWindow.dismiss();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        standardDialog.show();
    }

    /**
     * Always shows the progress dialog; isShowProgress instead decides whether a successful
     * response goes on to the start-broadcast checks or only enables the start button. A failed
     * request only closes the dialog.
     */
    private void requestRoomInfo(final boolean isShowProgress) {
        PromptUtils.showProgressDialog(mContext, R.string.requesting);
        LiveAPI.starInfo(UserUtils.getUserId()).execute(new RequestCallback<RoomStarResult>() {
            @Override
            public void onRequestFailure(RoomStarResult result) {
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestSuccess(RoomStarResult result) {
                PromptUtils.dismissProgressDialog();
                mPicUrl = result.getData().getRoom().getAppPicUrl();
                String auditAppPicUrl = result.getData().getRoom().getAuditAppPicUrl();
                int auditAppPicStatus = result.getData().getRoom().getAuditAppPicStatus();
                RoomStarResult.Room roomData = result.getData().getRoom();
                // Stores the approved cover URL, visitor count and follower count in
                // LiveCommonData for use elsewhere.
                LiveCommonData.setRoomCover(mPicUrl);
                LiveCommonData.setVisitorCount(roomData.getRealVisitorCount());
                LiveCommonData.setFollowers(result.getData().getUser().getFollowersCount());
                // Flags are cleared before the switch so each response fully recomputes them;
                // mUploadedCover is left as it is.
                mHasCover = false;
                mHasAuditedCover = false;
                mHasRejectedCover = false;
                // REJECTED shows the pending picture and sets rejected; AUDITED shows the approved
                // one and sets both cover flags; AUDITING shows the pending picture and counts as
                // approved only if an older approved URL exists; NO_SUBMIT or any other value
                // shows the approved URL if non-empty.
                switch (auditAppPicStatus) {
                    case AUDIT_STATUS_REJECTED:
                        showAuditingCover(auditAppPicUrl);
                        mHasRejectedCover = true;
                        break;
                    case AUDIT_STATUS_AUDITED:
                        showAuditedCover();
                        break;
                    case AUDIT_STATUS_AUDITING:
                        showAuditingCover(auditAppPicUrl);
                        if (!TextUtils.isEmpty(mPicUrl)) {
                            mHasAuditedCover = true;
                        }
                        break;
                    case AUDIT_STATUS_NO_SUBMIT:
                    default:
                        if (!TextUtils.isEmpty(mPicUrl)) {
                            showAuditedCover();
                        }
                }

                // On a start request the result picks one outcome: rejected gives a toast,
                // approved starts the live show, anything else reports that the audit is still
                // running.
                if (isShowProgress) {
                    if (mHasRejectedCover) {
                        PromptUtils.showToast("封面未通过审核，请重新上传");
                    } else if (mHasAuditedCover) {
                        onLivePrompt();
                    } else {
                        PromptUtils.showToast("封面审核中，请稍后开播");
                    }
                } else {
                    // Without a start request, the button is only enabled; this and a successful
                    // upload are the two places that enable it.
                    if (mStartShowBtn != null) {
                        mStartShowBtn.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Marks both an existing and an approved cover and loads mPicUrl as a square of screen width.
     */
    private void showAuditedCover() {
        mHasCover = true;
        mHasAuditedCover = true;
        ImageUtils.requestImage(mCoverImageView, mPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
    }

    /**
     * Marks that a cover exists but not that it is approved, and loads the pending picture instead
     * of mPicUrl.
     */
    private void showAuditingCover(String auditAppPicUrl) {
        mHasCover = true;
        ImageUtils.requestImage(mCoverImageView, auditAppPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
    }

    @Override
    public void onImagePicFail() {
        PromptUtils.showToast(R.string.upload_pic_failed);
    }

    @Override
    public void onImagePicSuccess(String mImagePath) {
        upLoadImage(mImagePath);
    }

    /**
     * The path is stored before the upload starts so that the success handler can decode the same
     * file; the progress dialog opens before the null check.
     */
    private void upLoadImage(String path) {
        PromptUtils.showProgressDialog(mContext, R.string.upload_image);
        if (mPickImageHelper != null) {
            mSelectedImagePath = path;
            mPickImageHelper.uploadImage(mSelectedImagePath, 11);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mliveStarManager != null) {
            // Camera and preview are restarted on every resume once the manager exists; the
            // accelerometer listener is registered only when initBeauty has found the sensor
            // manager.
            ZegoApiManager.getInstance().getZegoLiveRoom().enableCamera(true);
            mliveStarManager.resumePreview();
            if (mSensorManager != null) {
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void setSwitchAudioBtn() {
        mSwitchAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveStarFragment.class);
                // Uses the shared 1000 ms debounce; an accepted tap toggles the sound window,
                // shown over the root view.
                if (System.currentTimeMillis() - preOperationTime > 1000) {
                    preOperationTime = System.currentTimeMillis();
                    if (mMobileMoveSoundPopWindow.isShowing()) {
                        mMobileMoveSoundPopWindow.dismiss();
                    } else {
                        mMobileMoveSoundPopWindow.showAtLocation(mRootView, 0);
                    }
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * With the close button shown, the switch layout's right corners are square (radius 0); with
     * it hidden they are rounded to 22 dp in pixels so the layout ends cleanly.
     */
    private void setShowCloseBt(boolean isShow) {
        int marginPx = 0;
        if (isShow) {
            mLiveCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mLiveCloseBtn.setVisibility(View.GONE);
            marginPx = DisplayUtils.dp2px(22);
        }
        mSwitchLayout.getDelegate().setTopRightRadius(marginPx);
        mSwitchLayout.getDelegate().setBottomRightRadius(marginPx);
    }

    private void setSwitchCameraBtn() {
        mSwitchCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveStarFragment.class);
                if (System.currentTimeMillis() - preOperationTime > 1000) {
                    mliveStarManager.switchCamera();
                    preOperationTime = System.currentTimeMillis();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setSwitchMicBtn() {
        mSwitchMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MobileLiveStarFragment.class);
                if (System.currentTimeMillis() - preOperationTime > 1000) {
                    // Flips the mic state and sets the icon to the new state, under the same
                    // shared debounce.
                    if (mliveStarManager.isMicEnabled()) {
                        mliveStarManager.setMicEnabled(false);
                        mSwitchMicBtn.setImageResource(R.drawable.icon_star_menu_mic_close);
                    } else {
                        mliveStarManager.setMicEnabled(true);
                        mSwitchMicBtn.setImageResource(R.drawable.icon_star_menu_mic_open);
                    }
                    preOperationTime = System.currentTimeMillis();
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Shows the configured system notice if the cached property is non-empty, as a dialog that
     * cannot be cancelled by touch or back, but starts the live show right away without waiting
     * for the confirm button.
     */
    private void onLivePrompt() {
        // 非审核状态，弹开播提示
        String systemPrompts = (String) Cache.getPropertiesList().get("mobile_system_message");
        if (!TextUtils.isEmpty(systemPrompts)) {
            StandardPromptDialog standardPromptDialog = new StandardPromptDialog(
                    getActivity(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {

                }
            });
            standardPromptDialog.setCanceledOnTouchOutside(false);
            standardPromptDialog.setCancelable(false);
            standardPromptDialog.setPromptText(systemPrompts);
            standardPromptDialog.setConfirmButtonText(getString(R.string.just_know_about_text));
            standardPromptDialog.show();
        }
        mliveStarManager.startLive();
    }

    private void initBeauty() {
        // Needs an attached activity, which holds because it runs from onCreateView.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        //加速度
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume so the accelerometer is not read while paused.
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                break;
        }
    }

    private int remoteVideoDispWith = 0;
    private int remoteVideoDispHeight = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.widthPixels, DisplayUtils.heightPixels);
        mLianmaiVideo.getRemoteVideoView().setLayoutParams(params);
    }
}
