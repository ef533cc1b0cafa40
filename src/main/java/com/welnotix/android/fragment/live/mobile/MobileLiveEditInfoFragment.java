/*
 * Runs the setup screen shown before a mobile live show starts. It loads the room's cover and its
 * audit status, lets the streamer pick and upload a new cover, shows a location label, and offers
 * sharing to QQ, Qzone, WeChat and Sina Weibo. A cover upload takes two requests: upLoadImage
 * posts the file, and its callback stores the returned URL and sends MSG_UPLOAD_IMAGE_SUCCESS to
 * mMessageHandler, which then registers that URL on the room through LiveAPI.setRoomPic. The four
 * cover flags are written by the room-info handler and the upload handler and read by the start
 * button, which either starts at once, asks for room info again, or shows a prompt. The host must
 * call setBeginLiveListener before the start button is used, because onSelectSignOnType calls the
 * listener without a null check.
 */
package com.welnotix.android.fragment.live.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.UploadPicResult;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.lbs.BDLBSManager;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.dialog.FaceBeautyDialog;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.api.ApiCallback;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Serves as the click listener for almost every button; only the camera-switch and beauty buttons
 * get their own listeners. As PickImageHelper.Callback it receives the picked image file, and as
 * ApiCallback it receives share results in onComplete.
 */
public class MobileLiveEditInfoFragment extends BaseFragment implements android.view.View.OnClickListener, PickImageHelper.Callback, ApiCallback {
    private static final String TAG = MobileLiveEditInfoFragment.class
            .getSimpleName();
    /**
     * Static, so every instance sees the same value. openLocation and closeLocation write it, and
     * a tap on the address label reads it to decide which of the two to call.
     */
    public static boolean IS_LOCATION_OPENED = true;// 是否开启定位功能
    // /////message定义
    private static final int MSG_AUTH_FAILED = 0x000001;// 鉴权失败
    private static final int MSG_NO_NETWORK = 0x000002;// 网络异常
    private static final int MSG_WECHAT_NOT_INSTALLED = 0x000003;// 未安装微信
    private static final int MSG_WECHAT_NO_SUPPORT_SEND_FRIEND = 0x000004;// 微信不支持直接分享给朋友
    private static final int MSG_LOCAL_NOT_SHARE = 0x000005;// 本地音乐不能分享
    private static final int MSG_NO_ONLINE_SONG_SHARE = 0x000006;// 在线歌曲不能分享
    private static final int MSG_MESSAGE_BUG_SHARE_FAILED = 0x000007;// 分享信息出现问题,不能分享
    private static final int MSG_UPLOAD_IMAGE_SUCCESS = 0x0000F0;// 封面上传成功
    private static final int MSG_UPLOAD_IMAGE_FAILED = 0x0000F1;// 封面上传失败
    private View mCoverLayer; // 封面上传
    private View mCoverBtn; // 封面上传
    private View mStartShowBtn; // 开始直播
    private ImageView mCoverImageView;
    private View mQqZoneShareBtn; // QQ空间
    private View mQqFriendShareBtn; // qq
    private View mWxFriendShareBtn; // 微信好友
    private View mWxCircleShareBtn; // 微信朋友圈
    private View mSinaWeiboShareBtn;// 新浪微博
    /**
     * Implemented by the host of this fragment. beginLive starts the broadcast. closeCamera is
     * called from onPause and openCamera 80 ms after onResume. closeVideoResolution is called at
     * the start of every click routed through onClick.
     */
    public interface BeginLiveListener {
        void beginLive(String sign);
        void closeCamera();
        void openCamera();
        void closeVideoResolution();
    }

    private View mSwitchCameraBtn;
    private View mSwitchBeautyBtn;
    /**
     * Time of the last accepted camera-switch click, used to throttle switches to one per 1000 ms.
     */
    private long preOperationTime = 0;
    private TextView mLocationAddress;
    private IFontTextView mLocationIv;
    private BeginLiveListener mBeginLiveListener;
    /**
     * Taken from the inflater in onCreateView. It is cast to Activity for hiding the keyboard and
     * for the share APIs, so it must be an Activity context.
     */
    private Context mContext;
    private View mReplaceCoverBtn, mCoverOhotoBtn;
    /**
     * The approved cover URL from room info. A successful upload overwrites it with the URL the
     * server returned.
     */
    private String mPicUrl;
    /**
     * Set only after an upload succeeds. Both cover display and share info prefer this local file
     * over the remote URL.
     */
    private String mSelectedImagePath; // 存放从相册选取的图片本地路径
    /**
     * A new helper is built on each cover-button click. onActivityResult forwards picker results
     * to it.
     */
    private PickImageHelper mPickImageHelper;
    private RoomStarResult mRoomStarResult;// 存放房间信息数据
    /**
     * True when room info reported a cover in any audit state; it is cleared on every room-info
     * response.
     */
    private boolean mHasCover;
    /**
     * Set once setRoomPic succeeds in this session and never cleared. It lets the start button
     * re-check the audit status instead of asking for a cover.
     */
    private boolean mUploadedCover;
    /**
     * True when an approved cover exists, even while a newer cover is still waiting for review.
     */
    private boolean mHasAuditedCover;
    /**
     * True when the latest audit rejected the cover. A successful setRoomPic clears it.
     */
    private boolean mHasRejectedCover;
    private View mButtonLayout, mShareLayout, mCoverLayout, mLiveBackBtn;// 控制封面界面显示

    /**
     * Stays null until initShareInfo finds room and user data, and goShare refuses to share while
     * it is null.
     */
    private ShareInfoResult mShareInfo = null;// 封装从服务器获取的分享信息，用于分享操作
    private KeyConfig.ShareType mShareType = null;// 封装分享的类型

    // 最新的审核状态
    private static final int AUDIT_STATUS_NO_SUBMIT = 0; // 未上传封面
    private static final int AUDIT_STATUS_REJECTED = 1; // 被拒绝
    private static final int AUDIT_STATUS_AUDITED = 2; // 已经通过
    private static final int AUDIT_STATUS_AUDITING = 3; // 等待审核

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. Upload
     * callbacks post here, so cover UI updates and the follow-up setRoomPic request start on that
     * thread.
     */
    private final Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_IMAGE_SUCCESS) {
                // Second step of an upload: registers the URL that upLoadImage stored in mPicUrl
                // as the room picture.
                LiveAPI.setRoomPic(UserUtils.getAccessToken(), UserUtils.getUserId(), mPicUrl, 1).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // With mUploadedCover set, the start button goes to requestRoomInfo(true)
                        // instead of prompting for a cover.
                        mUploadedCover = true;
                        mHasRejectedCover = false;
                        PromptUtils.a();
                        // The wording depends on whether an approved cover already exists: if so,
                        // the new one will replace it after approval; if not, broadcasting must
                        // wait for approval.
                        PromptUtils.a(mHasAuditedCover ? "上传成功，审核通过后自动更新" : "上传成功，审核通过后开播");

                        // Runs only when no share info exists yet, which means no approved cover
                        // built it earlier. It writes the new URL into the cached room data so
                        // that sharing becomes possible with the pending cover.
                        if(mRoomStarResult != null && mShareInfo == null) {
                            RoomStarResult.Data data = mRoomStarResult.getData();
                            RoomStarResult.Room room = data.getRoom();
                            room.setAppPicUrl(mPicUrl);
                            initShareInfo(mRoomStarResult);
                        }

                        // Hides the empty-cover layer and enables starting, which is now allowed
                        // because mUploadedCover is set.
                        mCoverLayer.setVisibility(View.GONE);
                        mStartShowBtn.setEnabled(true);
                        // Shows the local file first. If decoding throws, it falls back to loading
                        // the uploaded URL.
                        try {
                            Bitmap bmp = BitmapFactory.decodeFile(mSelectedImagePath);
                            mCoverImageView.setImageBitmap(bmp);
                        } catch (Exception e) {
                            ImageUtils.requestImage(mCoverImageView, mPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        PromptUtils.a();
                        PromptUtils.a(getString(R.string.upload_pic_failed));
                    }
                });
            } else if (msg.what == MSG_UPLOAD_IMAGE_FAILED) {
                PromptUtils.a();
                PromptUtils.a(getString(R.string.upload_pic_failed));
            } else if (msg.what == MSG_NO_NETWORK) {
                // The following branches only show a prompt string for each share-related code.
                PromptUtils.a(R.string.share_no_network);
            } else if (msg.what == MSG_WECHAT_NOT_INSTALLED) {
                PromptUtils.a(R.string.no_wechat);
            } else if (msg.what == MSG_WECHAT_NO_SUPPORT_SEND_FRIEND) {
                PromptUtils.a(R.string.wechat_not_support_friend);
            } else if (msg.what == MSG_LOCAL_NOT_SHARE || msg.what == MSG_NO_ONLINE_SONG_SHARE) {
                PromptUtils.a(R.string.local_song_no_share);
            } else if (msg.what == MSG_MESSAGE_BUG_SHARE_FAILED) {
                PromptUtils.a(R.string.message_bug_share_failed);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // The view is inflated with a null parent, which drops the XML root's layout params.
        // Match-parent params are therefore set by hand.
        View root = inflater.inflate(R.layout.activity_edit_live_info, null);
        root.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverImageView = (ImageView) root.findViewById(R.id.cover_image_view);
        mLocationIv = (IFontTextView) root.findViewById(R.id.location_iv);
        mLocationAddress = (TextView) root.findViewById(R.id.location_address);
        mCoverBtn = root.findViewById(R.id.set_cover_btn);
        mStartShowBtn = root.findViewById(R.id.start_show_btn);
        mCoverLayer = root.findViewById(R.id.edit_conver_layer);
        mQqZoneShareBtn = root.findViewById(R.id.qq_zone_share_btn);
        mQqFriendShareBtn = root.findViewById(R.id.qq_friend_share_btn);
        mWxFriendShareBtn = root.findViewById(R.id.wx_friend_share_btn);
        mWxCircleShareBtn = root.findViewById(R.id.wx_circle_share_btn);
        mSinaWeiboShareBtn = root.findViewById(R.id.sina_weibo_share_btn);
        mLiveBackBtn = root.findViewById(R.id.id_live_back);
        mCoverOhotoBtn = root.findViewById(R.id.cover_photo_btn);
        mReplaceCoverBtn = root.findViewById(R.id.id_replace_cover_bt);
        mCoverLayout = root.findViewById(R.id.cover_layout);
        mShareLayout = root.findViewById(R.id.id_share_layout);
        mButtonLayout = root.findViewById(R.id.id_btn_layout);
        // All of these route into onClick. A click on the root view is used to hide the soft
        // keyboard.
        mReplaceCoverBtn.setOnClickListener(this);
        mCoverOhotoBtn.setOnClickListener(this);
        root.setOnClickListener(this);
        root.findViewById(R.id.location_address).setOnClickListener(this);
        mStartShowBtn.setOnClickListener(this);
        mCoverBtn.setOnClickListener(this);
        mQqZoneShareBtn.setOnClickListener(this);
        mQqFriendShareBtn.setOnClickListener(this);
        mWxFriendShareBtn.setOnClickListener(this);
        mWxCircleShareBtn.setOnClickListener(this);
        mSinaWeiboShareBtn.setOnClickListener(this);
        mLiveBackBtn.setOnClickListener(this);
        root.findViewById(R.id.id_cover_close).setOnClickListener(this);

        // With startShow false, a successful response only shows the cover state and enables the
        // start button.
        requestRoomInfo(false); // 请求最新的封面信息
        // Starts a location request and shows the location icon right away.
        openLocation(); // 开启定位

        // 创建前置/后置摄像头切换控制
        setSwitchCameraBtn(root);
        // 创建美颜控制
        setSwitchBeautyBtn(root);
        return root;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    private void setSwitchBeautyBtn(View root) {
        mSwitchBeautyBtn = root.findViewById(R.id.beauty_btn);
        // The beauty button starts in the selected state, and nothing in this class clears it.
        mSwitchBeautyBtn.setSelected(true);
        mSwitchBeautyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the whole fragment UI while FaceBeautyDialog is open and shows it again on
                // dismiss.
                getView().setVisibility(View.INVISIBLE);
                FaceBeautyDialog dialog = new FaceBeautyDialog(getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getView().setVisibility(View.VISIBLE);
                    }
                });
                dialog.show();
            }
        });

    }

    private void setSwitchCameraBtn(View root) {
        mSwitchCameraBtn = root.findViewById(R.id.switch_btn);
        mSwitchCameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throttles switching. If the last accepted click was at t=5000 ms, a click at
                // 5800 ms is ignored and one at 6001 ms is accepted. Each accepted click flips the
                // selected state and label, then posts ISSUE_MOBILE_SWITCH_CAMERA for whichever
                // observer switches the camera.
                if (System.currentTimeMillis() - preOperationTime > 1000) {
                    final boolean selected = !v.isSelected();
                    v.setSelected(selected);
                    ((IFontTextView) v).setText(getString(selected ? R.string.camera_text_selected : R.string.camera_text_default));
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SWITCH_CAMERA);
                    preOperationTime = System.currentTimeMillis();
                }

            }
        });
        // 如果至少存在一个摄像头，则显示摄像头切换按钮
        if (LiveShowInBeautyFaceFragment.hasValidCamera()) {
            // Shown only when LiveShowInBeautyFaceFragment.hasValidCamera() is true.
            mSwitchCameraBtn.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraBtn.setVisibility(View.GONE);
        }
    }

    // 显示已经通过审核的封面
    private void showAuditedCover(RoomStarResult result) {
        // Marks the cover as approved and loads mPicUrl, the approved URL, not the audit URL. This
        // is the only room-info path that builds share info.
        mHasCover = true;
        mHasAuditedCover = true;
        mCoverLayer.setVisibility(View.GONE);
        ImageUtils.requestImage(mCoverImageView, mPicUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
        initShareInfo(result);
    }

    // 显示正在审核的封面
    private void showAuditingCover(String picUrl) {
        // Shows the given picture, which is the pending or rejected audit URL, and sets only
        // mHasCover. The caller sets the audit flags.
        mHasCover = true;
        mCoverLayer.setVisibility(View.GONE);
        ImageUtils.requestImage(mCoverImageView, picUrl, DisplayUtils.widthPixels, DisplayUtils.widthPixels, R.drawable.default_mobile_show_img);
    }

    /**
     * startShow is true when the start button triggers this call. In that case a positive audit
     * result goes straight on to onSelectSignOnType.
     */
    private void requestRoomInfo(final boolean startShow) {
        PromptUtils.a(mContext, R.string.requesting);
        LiveAPI.roomInfo(UserUtils.getUserId()).execute(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleRoomInfo((RoomStarResult) result);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleRoomInfoFailure((RoomStarResult) result);
            }

            // Resets the three flags before the switch so that values from an earlier response or
            // upload do not carry over.
            public void handleRoomInfo(RoomStarResult result) {
                PromptUtils.a();
                mRoomStarResult = result;
                mPicUrl = result.getData().getRoom().getAppPicUrl();
                final String picUrl = result.getData().getRoom().getAuditAppPicUrl();
                final int auditStatus = result.getData().getRoom().getAuditAppPicStatus();

                mHasCover = false;
                mHasAuditedCover = false;
                mHasRejectedCover = false;
                // Status 1 shows the rejected picture and blocks starting. Status 2 shows the
                // approved cover. Status 3 shows the pending picture, but starting is still
                // allowed when an approved URL exists. Any other status shows the approved cover
                // if one exists, and otherwise the upload layer.
                switch (auditStatus) {
                    case AUDIT_STATUS_REJECTED:
                        showAuditingCover(picUrl);
                        mHasRejectedCover = true;
                        break;
                    case AUDIT_STATUS_AUDITED:
                        showAuditedCover(result);
                        break;
                    case AUDIT_STATUS_AUDITING:
                        showAuditingCover(picUrl);
                        if(!TextUtils.isEmpty(mPicUrl)) {
                            mHasAuditedCover = true;
                        }
                        break;
                    default:
                        if(!TextUtils.isEmpty(mPicUrl)) {
                            showAuditedCover(result);
                        } else {
                            mCoverLayer.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Example: with status 3 and an empty approved URL, mHasAuditedCover stays false
                // and the under-review prompt appears. With status 3 and an approved URL,
                // onSelectSignOnType runs. The start button is enabled here only when startShow is
                // false.
                if (startShow) {
                    if (mHasRejectedCover) {
                        PromptUtils.b("封面未通过审核，请重新上传");
                    } else if (!mHasAuditedCover) {
                        PromptUtils.b("封面审核中，请稍后开播");
                    } else {
                        onSelectSignOnType("");
                    }
                } else {
                    mStartShowBtn.setEnabled(true);
                }
            }

            // On failure it only calls PromptUtils.a(). The flags and the start button's enabled
            // state are left as they were.
            public void handleRoomInfoFailure(RoomStarResult result) {
                PromptUtils.a();
            }

        });

    }

    /**
     * Clears the label and hides the icon. The static flag makes the next tap on the label call
     * openLocation.
     */
    private void closeLocation() {
        IS_LOCATION_OPENED = false;
        mLocationIv.setVisibility(View.GONE);
        mLocationAddress.setText("");
    }

    /**
     * Each call registers a new listener and asks for a fresh location.
     */
    private void openLocation() {
        location();
        IS_LOCATION_OPENED = true;
        mLocationIv.setVisibility(View.VISIBLE);
    }

    /**
     * 定位获取位置
     */
    private void location() {
        // Inside the callback, bdlbsManager.a() with no argument is called in both branches once
        // the fix has been handled.
        final BDLBSManager bdlbsManager = BDLBSManager.a(BaseApplication.a());
        bdlbsManager.a(new BDLocationListener() {
            @Override
            public void a(BDLocation location) {
                if (bdlbsManager.a(location)) {
                    String province = location.j();// 获取省
                    String city = location.k();// 获取城市
                    String district = location.m(); // 获取区
                    if (!StringUtils.b(province)) {
                        if (province.endsWith("")) {
                            province = province.replace("", "");
                        } else if (province.endsWith("")) {
                            province = province.replace("", "");
                        }
                    }
                    if (!StringUtils.b(city)) {
                        if (city.endsWith("")) {
                            city = city.replace("", "");
                        }
                    }

                    LogUtils.a(TAG, province + "=" + city + "=" + district);

                    // The label is shown as city-district when the province test matches, and as
                    // province-city otherwise.
                    if (!StringUtils.b(province) && (province.contains("")
                            || province.contains("") || province.contains("")
                            || province.contains("") || province.contains("")))

                    {
                        mLocationAddress.setText(city + "-" + district);
                    } else {
                        mLocationAddress.setText(province + "-" + city);
                    }

                    // The last known province, city, district, longitude and latitude are saved as
                    // strings under last_* keys. The numbers are turned into strings by appending
                    // an empty string.
                    Preferences.a().putString("last_province", province).apply();
                    Preferences.a().putString("last_city", city).apply();
                    Preferences.a().putString("last_district", district).apply();
                    Preferences.a().putString("last_longitude", location.c() + "").apply();
                    Preferences.a().putString("last_latitude", location.b() + "").apply();

                    bdlbsManager.a();
                } else {
                    bdlbsManager.a();
                }

            }
        });
    }

    /**
     * Returns without changes if any level of the result is missing, so mShareInfo can stay null
     * and goShare keeps refusing. Otherwise it replaces mShareInfo with a new object built from
     * the room picture URL, the room id and the user's nickname.
     */
    private void initShareInfo(RoomStarResult result) {
        if (result == null) {
            return;
        }

        final RoomStarResult.Data data = result.getData();
        if (data == null) {
            return;
        }

        final RoomStarResult.Room room = data.getRoom();
        final RoomStarResult.User user = data.getUser();

        if (room == null || user == null) {
            return;
        }

        mShareInfo = new ShareInfoResult();
        mShareInfo.c(room.getAppPicUrl());
        mShareInfo.d(room.getAppPicUrl());
        mShareInfo.a(room.getRoomId());
        mShareInfo.f(user.getNickName());
        mShareInfo.a(6);

        // Uses the just-uploaded local file if there is one. Otherwise the cached image path for
        // the room picture is looked up asynchronously and filled in only when the callback
        // returns a non-empty path. Until then, that value is unset on mShareInfo.
        if (!TextUtils.isEmpty(mSelectedImagePath)) {
            mShareInfo.b(mSelectedImagePath);
        } else {
            //异步获取图片本地路径
            ImageUtils.getCacheImageDir(getContext(), room.getAppPicUrl(), new ImageUtils.ImagePathCallback() {
                @Override
                public void a(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        mShareInfo.b(path);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only when a helper exists and its isParamsIllegal() returns true.
        if (mPickImageHelper != null && mPickImageHelper.isParamsIllegal()) {
            mPickImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImagePicSuccess(String filePath) {
        // A picked image is uploaded at once, with no confirmation step.
        upLoadImage(filePath);
    }

    @Override
    public void onImagePicFail() {
        PromptUtils.a(R.string.upload_pic_failed);
    }

    @Override
    public void onClick(View v) {
        // Called before dispatch on every click that reaches this method, whatever button was
        // pressed.
        if(mBeginLiveListener != null) {
            mBeginLiveListener.closeVideoResolution();
        }

        final int id = v.getId();
        // Root-view taps are handled only when InputMethodUtils.a() returns true; all other ids
        // fall through to the branches below.
        if (id == this.getView().getId() && InputMethodUtils.a()) {
            InputMethodUtils.a((Activity) mContext);
        } else if (id == R.id.id_replace_cover_bt
                || id == R.id.set_cover_btn) {

                // A new helper is used for each pick, with output set to 400x400 and this fragment
                // as the callback. The picked file comes back through onActivityResult and
                // onImagePicSuccess.
                mPickImageHelper = new PickImageHelper(getActivity(), mMessageHandler);
                mPickImageHelper.setOutputSize(400, 400);
                mPickImageHelper.setCallback(this);
                mPickImageHelper.a("");
                MobclickAgent.onEvent(mContext, "进行手机直播", "");

        } else if (id == R.id.start_show_btn) {
            // A rejected cover blocks starting. An approved cover starts directly without asking
            // the server again. No cover and no upload this session gives a prompt. A pending
            // cover, or one uploaded this session, goes to requestRoomInfo(true), which starts
            // only if the server now reports approval.
            if (mHasRejectedCover) {
                PromptUtils.b("封面未通过审核，请重新上传");
            } else if (mHasAuditedCover) {
                onSelectSignOnType("");
            } else if (!mHasCover && !mUploadedCover) {
                PromptUtils.b("请先上传直播封面");
            } else {
                requestRoomInfo(true);
            }

        } else if (id == R.id.location_address) {
            // Toggles location based on the shared static flag.
            if(IS_LOCATION_OPENED) {
                closeLocation();
            }else {
                openLocation();
            }
        } else if (id == R.id.qq_zone_share_btn
                || id == R.id.qq_friend_share_btn) {
            // Records the chosen platform in mShareType first, because both goShare and onComplete
            // read it.
            if (id == R.id.qq_zone_share_btn) {
                mShareType = KeyConfig.ShareType.QZONE;

            } else {
                mShareType = KeyConfig.ShareType.QQ;
            }
            goShare();
        } else if (id == R.id.wx_friend_share_btn
                || id == R.id.wx_circle_share_btn) {
            if (id == R.id.wx_friend_share_btn) {
                mShareType = KeyConfig.ShareType.WECHAT;

            } else {
                mShareType = KeyConfig.ShareType.WECHAT_FRIENDS;
            }
            goShare();
        } else if (id == R.id.sina_weibo_share_btn) {
            mShareType = KeyConfig.ShareType.SINA_WEIBO;
            goShare();
        } else if(id == R.id.id_live_back) {
            ((MobileLiveActivity)getActivity()).onBackPressed();
        } else if(id == R.id.cover_photo_btn) {
            // Shows the cover panel in place of the buttons and share row; id_cover_close restores
            // them.
            mCoverLayout.setVisibility(View.VISIBLE);
            mButtonLayout.setVisibility(View.GONE);
            mShareLayout.setVisibility(View.GONE);
        } else if(id == R.id.id_cover_close) {
            mCoverLayout.setVisibility(View.GONE);
            mButtonLayout.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First posts ISSUE_CLOSE_CLEAN_SCREEN_MODE. If the cache holds a non-empty
     * mobile_system_message, the broadcast starts only after the user confirms that notice;
     * otherwise it starts at once.
     */
    public void onSelectSignOnType(final String sign) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);

        final String notice = (String) Cache.K().get("mobile_system_message");
        if (!TextUtils.isEmpty(notice)) {
            final StandardPromptDialog dialog = new StandardPromptDialog(
                    getActivity(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                    mBeginLiveListener.beginLive(sign);
                }
            });
            // Back presses and outside taps cannot dismiss the dialog, so the confirm button is
            // the only way forward.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setPromptText((CharSequence) notice);
            dialog.setConfirmButtonText(getString(R.string.just_know_about_text));
            dialog.show();
        } else {
            mBeginLiveListener.beginLive(sign);
        }
    }

    private void goShare() {
        // Share info exists only after an approved cover or a successful upload has built it.
        if (mShareInfo == null) {
            PromptUtils.b(R.string.cant_not_share_hint);
            return;
        }

        if (mShareType == KeyConfig.ShareType.QZONE
                || mShareType == KeyConfig.ShareType.QQ) {
            // 分享给腾讯
            shareToQQ(mShareInfo, mShareType);
        } else if (mShareType == KeyConfig.ShareType.WECHAT
                || mShareType == KeyConfig.ShareType.WECHAT_FRIENDS) {
            shareToWx(mShareInfo, mShareType);
        } else if (mShareType == KeyConfig.ShareType.SINA_WEIBO) {
            shareToSinaWeibo(mShareInfo, mShareType);
        }
        // Stores mShareInfo.f() after dispatch, whatever the platform. onComplete reads it back
        // for QQ and Qzone records and skips the record when the stored value is 0.
        Preferences.a().putLong("star_room_id_share_record", mShareInfo.f()).apply();
    }

    private void shareToQQ(ShareInfoResult info, KeyConfig.ShareType shareType) {
        if (info != null) {
            // Builds the share link by formatting info.f() with %d after APIConfig.n(). For
            // example, if f() returns 12345 the link is the base plus
            // "/12345?share_from=android&union=azfx_h5&platform=".
            String currentUrl = String.format(APIConfig.n() + "/%d?share_from=android&union=azfx_h5&platform=", info.f());
            info.e(currentUrl);
            BaseApi api = ShareApiFactory.a().a(shareType, (Activity) mContext);
            api.a(info, this);
        }
    }

    private void shareToWx(ShareInfoResult info, KeyConfig.ShareType shareType) {
        if (info != null) {
            String currentUrl = String.format(APIConfig.n() + "/%d?share_from=android&union=azfx_h5&platform=", info.f());
            info.e(currentUrl);
            BaseApi api = ShareApiFactory.a().a(shareType, (Activity) mContext);
            // Does nothing when the factory returns something other than a WeChatApi. If b() is
            // false it sends MSG_WECHAT_NOT_INSTALLED. If a() is false it sends
            // MSG_WECHAT_NO_SUPPORT_SEND_FRIEND. If info.d() is null it sends MSG_LOCAL_NOT_SHARE.
            // Only when all three pass is the share sent.
            if (api instanceof WeChatApi) {
                WeChatApi weChatApi = (WeChatApi) api;
                if (weChatApi.b()) { // 本地是否安装有微信
                    if (!weChatApi.a()) { // 微信版本是否支持分享给朋友
                        mMessageHandler.sendEmptyMessage(MSG_WECHAT_NO_SUPPORT_SEND_FRIEND);
                    } else {
                        if (info.d() != null) {
                            api.a(info, this);
                        } else {
                            mMessageHandler.sendEmptyMessage(MSG_LOCAL_NOT_SHARE);
                        }

                    }
                } else {
                    mMessageHandler.sendEmptyMessage(MSG_WECHAT_NOT_INSTALLED);
                }
            }
        }
    }

    private void shareToSinaWeibo(ShareInfoResult info, KeyConfig.ShareType shareType) {
        if (info != null) {
            String currentUrl = String.format(APIConfig.n() + "/%d?share_from=android&union=azfx_h5&platform=", info.f());
            info.e(currentUrl);
            BaseApi api = ShareApiFactory.a().a(shareType, (Activity) mContext);
            api.a(info, this);
        }
    }

    @Override
    public void onComplete(ShareResult shareResult) {
        // A null result only posts an empty runnable. Otherwise the result's message is shown, and
        // on code 1 a QQ share sends REQUEST_STAR_ROOM_SHARE_RECORD with argument 4, a Qzone share
        // with argument 2, using the stored room id when it is non-zero.
        if (shareResult == null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 2300);
        } else {

            PromptUtils.a(shareResult.b());

            String auditStatus = "";
            switch (shareResult.a()) {

                case 0:
                    auditStatus = "";
                    break;
                case 1:

                    if (mShareType == KeyConfig.ShareType.QQ) {
                        if (Preferences.getLong("star_room_id_share_record", 0l) != 0) {
                            CommandCenter
                                    .instance()
                                    .exeCommand(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD,
                                            Preferences.getLong(
                                                    "star_room_id_share_record",
                                                    0l), 4));
                        }
                    } else if (mShareType == KeyConfig.ShareType.QZONE) {
                        if (Preferences.getLong("star_room_id_share_record", 0l) != 0) {
                            CommandCenter
                                    .instance()
                                    .exeCommand(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD,
                                            Preferences.getLong(
                                                    "star_room_id_share_record",
                                                    0l), 2));
                        }
                    }

                    auditStatus = "";
                    break;
                default:
                    auditStatus = "";
                    break;
            }
            String shareType = "";

            // Only QQ and QZONE fill in shareType. The analytics event is sent only when
            // StringUtils.b(shareType) is false.
            switch (mShareType) {
                case QQ:
                    shareType = UmengConfig.RoomShareType.QQ_SHARE.a();
                    break;
                case QZONE:
                    shareType = UmengConfig.RoomShareType.QQ_ZONE_SHARE.a();
                    break;
                case WECHAT:
                    break;
                case WECHAT_FRIENDS:
                    break;
                case SINA_WEIBO:
                    break;
                default:
                    break;
            }
            if (!StringUtils.b(shareType)) {
                HashMap<String, String> umengShareOperateData = new HashMap<String, String>();
                umengShareOperateData.put("分享操作状态", auditStatus);
                umengShareOperateData.put("分享操作类型", shareType);
                umengShareOperateData.put("", "主播准备开播");

                MobclickAgent.onEvent(mContext, "", umengShareOperateData);

            }

        }

    }

    /**
     * Must be called by the host before the start button is used. onPause and onResume check for
     * null, but the start path does not.
     */
    public void setBeginLiveListener(BeginLiveListener beginLiveListener) {
        mBeginLiveListener = beginLiveListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment pauses. onResume reopens it after an 80 ms
        // delay.
        if(mBeginLiveListener != null) {
            mBeginLiveListener.closeCamera();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mBeginLiveListener != null) {
            // The listener is checked at resume time, and openCamera runs 80 ms later on a new
            // Handler bound to the current thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBeginLiveListener.openCamera();
                }
            }, 80);
        }

    }

    private void upLoadImage(final String filePath) {
        // Before uploading, it restarts the preview, choosing the front camera when
        // ZegoApiManager.getInstance().e() is true and the back camera otherwise.
        PromptUtils.a(mContext, R.string.upload_image);

        if (ZegoApiManager.getInstance().e()) {
            ZegoApiManager.getInstance().getZegoLiveRoom().setFrontCam(true);
            ZegoApiManager.getInstance().getZegoLiveRoom().startPreview();
        } else {
            ZegoApiManager.getInstance().getZegoLiveRoom().setFrontCam(false);
            ZegoApiManager.getInstance().getZegoLiveRoom().startPreview();
        }

        // 发请求
        MobileLiveAPI.a(UserUtils.getAccessToken(), UserUtils.getUserId(), filePath).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                handleUploadResult((UploadPicResult) result);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleUploadFailure((UploadPicResult) result);
            }

            public void handleUploadResult(UploadPicResult result) {
                // mPicUrl and mSelectedImagePath are replaced only on a success code. After a
                // failed upload, the earlier URL and local file stay in use for display and
                // sharing.
                if (result != null
                        && result.getCode() == ResultCode.SUCCESS.a()) {
                    mPicUrl = result.getData().getPicUrl();
                    mSelectedImagePath = filePath;

                    mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_SUCCESS);
                } else {
                    mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAILED);
                }

            }

            public void handleUploadFailure(UploadPicResult result) {
                mMessageHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAILED);
            }

        });
    }

}
