/*
 * Shows and edits the signed-in user's own profile: nickname, picture, gender, constellation,
 * location, family, mount, level and, for star users, a love-group row. onResume reads the user
 * record from UserUtils into mUserInfoResult, update() draws it, and onStop writes that same
 * object to Cache, so edits made in between are kept. Each edit changes the model and the view
 * first, then sends a CommandCenter command. The outcome comes back through
 * onUploadUserInfoFinished, which shows prompts and, for gender, location and constellation,
 * restores the saved earlier value on failure. The mount row combines an archive request, the
 * cached mount list and a reference time taken from the server.
 */
package com.welnotix.android.fragment.myinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.EditLoveGroupActivity;
import com.welnotix.android.activity.LevelActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.activity.shop.MountCenterActivity;
import com.welnotix.android.activity.user.account.ModifyNameActivity;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.widget.dialog.AddressSelectDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog.VerifyMobileSuccessDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.main.ModifyNickNameDialog;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDetailInfoFragment extends BaseFragment implements View.OnClickListener, Updatable, PickImageHelper.Callback, OnValueSelectListener<Object> {
    /**
     * Key in the archive's cars map whose value is the id of the current mount.
     */
    private final static String CUR_MOUNT = "curr";
    /**
     * Radix used to parse the server's hexadecimal timestamp string.
     */
    private static final int HEX = 16;

    /**
     * Shared user record. It is read in onResume, edited in place by the pickers and written to
     * Cache in onStop. It stays null until the first onResume, and update() does nothing while it
     * is null.
     */
    private UserInfoResult mUserInfoResult;
    private VerifyMobileDialog verifyMobileDialog;

    private String[] mGenders;
    private String[] mConstellations;

    private ScrollView mScrollView;

    private TextView mUserNameView;
    private TextView mUserGenderView;
    private TextView mConstellationView;
    private LinearLayout mLoveGroupLL;
    private View mLoveGroupGap;
    private TextView mFamilyView;
    private TextView mLoveGroupStateTv;
    private TextView mLoveGroupNameTv;
    private TextView mMountView;

    private long mMountCount;

    private TextView mLevelView;

    private TextView mLocationView;
    private ImageView mHeadView;

    private TextListDialog<Object> mGenderDialog;
    private TextListDialog<Object> mConstellationDialog;

    private ModifyNickNameDialog mNickNameDialog;
    private PickImageHelper mPickImageHelper;
    private UserArchiveResult.Data mUserArchiveInfo;
    private long mUserId;
    /**
     * Location in effect before the last city edit, used to roll back task 4 on failure.
     */
    private String mCity;
    /**
     * Sex value saved just before a gender edit and put back if the edit fails (task 3).
     */
    private int mGenderIndex;
    /**
     * Constellation value saved just before an edit and put back if the edit fails (task 5).
     */
    private int mConstellationIndex;
    /**
     * Id of the current mount. -1 means none, and showUserMount shows a name only when this is
     * above zero.
     */
    private long mCurMountId = -1;
    private String mCurMountName = "";
    /**
     * Reference time in milliseconds that is compared against the mount values in cars. It starts
     * as device time in onCreateView and is replaced by server time when the timestamp request
     * succeeds. While it is zero, no mount name is ever accepted.
     */
    private long mCurMillis = 0;

    private String mFrom;

    /**
     * Receives messages from PickImageHelper, which is handed this handler in onCreate. Messages
     * are dropped once the hosting activity is no longer current, so no command or toast is raised
     * for a page the user has left.
     */
    private final Handler mMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isCurrentActivity()) {
                return;
            }
            // what 1 carries a String that is forwarded as MODIFY_PIC, provided it is non-null.
            // what 2 only shows the upload-failure prompt. Any other code is ignored.
            if (msg.what == 1) {
                if (msg.obj != null) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_PIC, (String) msg.obj));
                }
            } else if (msg.what == 2) {
                PromptUtils.showToast(R.string.upload_pic_failure);
            }
        }

    };

    public MyDetailInfoFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built once here, before any view exists, with the handler above and this
        // fragment as its pick callback. It is given an output size of 160 by 160.
        mPickImageHelper = new PickImageHelper(getActivity(), mMessageHandler);
        mPickImageHelper.setCallback(this);
        mPickImageHelper.setOutputSize(160, 160);

        // Loaded once. The dialogs show these arrays, and onValueSelected maps the chosen text
        // back to its position in the same array, so display order equals the stored index.
        mGenders = getResources().getStringArray(R.array.array_gender);
        mConstellations = getResources().getStringArray(R.array.array_constellation);
    }

    /**
     * Stores the archive data and its id. A null argument clears the data but leaves the previous
     * id in place.
     */
    public void setUserArchiveInfo(UserArchiveResult.Data info) {
        mUserArchiveInfo = info;
        if (mUserArchiveInfo != null) {
            mUserId = mUserArchiveInfo.getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container layout params are applied to the root.
        final View view = inflater.inflate(R.layout.fragment_my_info_detail, null);

        mScrollView = (ScrollView) view.findViewById(R.id.id_myinfo_detail_scrollview);

        mUserNameView = (TextView) view.findViewById(R.id.txt_user_zone_nick_name);
        mUserGenderView = (TextView) view.findViewById(R.id.id_gender);
        mConstellationView = (TextView) view.findViewById(R.id.id_constellation);
        mLocationView = (TextView) view.findViewById(R.id.id_location_textview);
        mFamilyView = (TextView) view.findViewById(R.id.id_family_textview);
        mHeadView = (ImageView) view.findViewById(R.id.header_view);
        mMountView = (TextView) view.findViewById(R.id.id_mount_textview);
        mLevelView = (TextView) view.findViewById(R.id.id_level_textview);

        mLoveGroupLL = (LinearLayout) view.findViewById(R.id.ll_love_group);
        mLoveGroupGap = view.findViewById(R.id.v_love_group_gap);
        mLoveGroupStateTv = (TextView) view.findViewById(R.id.tv_love_group_state);
        mLoveGroupNameTv = (TextView) view.findViewById(R.id.tv_love_group_name);

        // These rows and the ones below all route to onClick, which branches on the view id.
        view.findViewById(R.id.A064b001).setOnClickListener(this);
        view.findViewById(R.id.A064b002).setOnClickListener(this);
        view.findViewById(R.id.A064b003).setOnClickListener(this);
        view.findViewById(R.id.A064b004).setOnClickListener(this);
        view.findViewById(R.id.A064b005).setOnClickListener(this);
        view.findViewById(R.id.id_family_layout).setOnClickListener(this);
        view.findViewById(R.id.id_Motoring_layout).setOnClickListener(this);
        view.findViewById(R.id.A064b006).setOnClickListener(this);
        view.findViewById(R.id.ll_love_group).setOnClickListener(this);

        // UserUtils.isStar() decides whether the love-group row and its gap are shown at all.
        showLoveGroup(UserUtils.isStar());

        // Device time is set first, so the mount check has a nonzero reference even if the server
        // timestamp request fails or has not answered yet.
        mCurMillis = System.currentTimeMillis();
        requestServerTimeStamp();
        return view;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Links command ids to methods of this class by name. Each string must match a method
        // here, so renaming a method without changing its string cuts off that command. LOGOUT
        // simply redraws through update().
        CommandMapBuilder.from(this, map).build(CommandID.LOGOUT, "update")
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish");
    }

    public void onMobileBind() {
        new VerifyMobileSuccessDialog(getContext()).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so changes made on other screens such as ModifyNameActivity
        // appear here.
        mUserInfoResult = UserUtils.getUserInfo();
        update();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Persists the record as edited, including gender, constellation and location changes that
        // were applied before the server answered.
        Cache.setUserInfo(mUserInfoResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void update() {
        // Guards all three steps. The last step also starts a network request.
        if (null != this.mUserInfoResult) {
            updateUserInfo();
            updateUserLocation();
            updateUserMotoring();
        }
    }

    private void updateUserInfo() {

        // 设置用户昵称
        mUserNameView.setText(this.mUserInfoResult.getData().getNickName());

        // 设置家族名称
        Family family = this.mUserInfoResult.getData().getFamily();
        if (null != family) {
            mFamilyView.setText(family.getBadgeName());
        } else {
            mFamilyView.setText(R.string.no_data_text);
        }

        // 设置性别
        final String[] genders = getResources().getStringArray(R.array.array_gender);
        final int gender = this.mUserInfoResult.getData().getSex();
        // An index below zero, or one equal to or above the array length, shows a fixed literal
        // instead of indexing the array.
        mUserGenderView.setText(gender < 0 || gender >= genders.length ? "未设置" : genders[gender]);

        // 设置星座
        final String[] constellations = getResources().getStringArray(R.array.array_constellation);
        int constellation = this.mUserInfoResult.getData().getConstellation();
        // Out-of-range constellation values fall back to entry 0 rather than to a separate
        // literal.
        if (constellation < 0 || constellation >= constellations.length) {
            constellation = 0;
        }
        mConstellationView.setText(constellations[constellation]);

        ImageUtils.requestImage(mHeadView, this.mUserInfoResult.getData().getPicUrl(),
                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

        // 设置等级
        final int level = (int) LevelUtils.getUserLevelInfo(this.mUserInfoResult.getData().getFinance().getCoinSpendTotal()).getLevel();
        // The level is derived from the finance record's total coin spend through LevelUtils and
        // cast to int before LevelSpanUtils draws it into mLevelView.
        LevelSpanUtils.setUserLevelIcon(getContext(), mLevelView, level, DisplayUtils.dp2px(15), 10);
    }

    private void updateUserLocation() {
        // When the server record has no location, the last province, city and district saved in
        // SecretFileUtil are used instead. If no province was saved, a fixed literal is shown.
        // Only the province decides between the two.
        if (StringUtils.isEmpty(mUserInfoResult.getData().getLocation())) {
            String province = SecretFileUtil.getInstance().getString("last_province", "");
            String city = SecretFileUtil.getInstance().getString("last_city", "");
            String district = SecretFileUtil.getInstance().getString("last_district", "");
            Location location = new Location();
            location.setProvince(province);
            location.setCity(city);
            location.setDistrict(district);

            if (!TextUtils.isEmpty(province)) {
                mLocationView.setText(Location.getLocation(location));
            } else {
                mLocationView.setText("北京-海淀");
            }
        } else {
            mLocationView.setText(mUserInfoResult.getData().getLocation());
        }
    }

    /**
     * Unlike the other rows, the mount is not read from the cached record; each update fetches the
     * archive again.
     */
    private void updateUserMotoring() {
        requestMyMount();
    }

    public void popPickImgeDlg() {
        // The literal is passed to the helper as the title of its pick dialog.
        mPickImageHelper.popPickImageDialog("修改头像");
    }

    public void showVerifyMobileDialog() {
        // A new dialog is created on every call, using the BIND_MOBILE SMS type. A successful bind
        // arrives as MOBILE_BIND_SUCCESS and is handled by onMobileBind.
        verifyMobileDialog = new VerifyMobileDialog(getActivity());
        verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_user_info));
        verifyMobileDialog.show();
    }

    private void requestPicPermissions() {
        // Uses request code 1 for the picture permission set.
        PermissionUtils.requestMorePermissions(getContext(), PermissionUtils.PIC_PERMISSIONS, 1);
    }

    private void requestPhoneStatePermission() {
        // The verify dialog opens only through the success callback, that is, once
        // READ_PHONE_STATE is held or granted. Uses request code 1001.
        PermissionUtils.checkAndRequestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                showVerifyMobileDialog();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Picture and nickname edits require a bound mobile. Users without one go through the
        // phone-state permission and verify dialog instead, and mFrom records which row started
        // that flow.
        if (id == R.id.A064b001) {
            if (!UserUtils.isBindMobile()) {
                mFrom = SensorsConfig.VerifyPhonenNumberType.MODIFY_ICON.getValue();
                requestPhoneStatePermission();
            } else {
                requestPicPermissions();
            }
        } else if (id == R.id.A064b002) {
            if (!UserUtils.isBindMobile()) {
                mFrom = SensorsConfig.VerifyPhonenNumberType.MODIFY_NAME.getValue();
                requestPhoneStatePermission();
            } else {
                modifyNickName();
            }
        } else if (id == R.id.A064b003) {
            showModifyGenderDialog();
        } else if (id == R.id.A064b004) {
            showModifyConstellationDialog();
        } else if (id == R.id.A064b005) {
            showModifyLocationDialog();
        } else if (id == R.id.id_family_layout) {
            // Does nothing when the user has no family. Otherwise the family id, name, timestamp
            // and badge name are passed as extras.
            if (mUserInfoResult != null && mUserInfoResult.getData().getFamily() != null) {
                Family userFamily = mUserInfoResult.getData().getFamily();
                Intent intent = new Intent(getActivity(), FamilyDetailsActivity.class);
                intent.putExtra("family_id", userFamily.getFamilyId());
                intent.putExtra("family_name", userFamily.getFamilyName());
                intent.putExtra("family_create_time", userFamily.getTimeStamp());
                intent.putExtra("family_badge_name", userFamily.getBadgeName());
                startActivity(intent);
            }
        } else if (id == R.id.id_Motoring_layout) {
            startActivity(new Intent(getActivity(), MountCenterActivity.class));
        } else if (id == R.id.A064b006) {
            startActivity(new Intent(getActivity(), LevelActivity.class));
        } else if (id == R.id.ll_love_group) {
            // Request code 101 is matched in onActivityResult to refresh the state label when this
            // activity returns.
            Intent intent = new Intent(getActivity(), EditLoveGroupActivity.class);
            String state = LoveGroupApi.getGroupNameFromLocal();
            intent.putExtra("LOVE_GROUP_NAME", state);
            startActivityForResult(intent, 101);
        }
        // Runs for every click, including ids that no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 请求当前座驾信息
    private void requestMyMount() {
        // Fetches the archive by the user's id. The mount name is then resolved against the cached
        // mount list when the response arrives, using whatever mCurMillis holds at that moment.
        UserSystemAPI.userArchiveInfo(mUserInfoResult.getData().getId()).execute(new RequestCallback<UserArchiveResult>() {

            @Override
            public void onRequestSuccess(UserArchiveResult result) {
                onMountInfoLoaded(result);
            }

            @Override
            public void onRequestFailure(UserArchiveResult result) {
                onMountInfoFailed(result);
            }

            public void onMountInfoLoaded(UserArchiveResult result) {
                // The response is ignored when this page is no longer the current activity or the
                // fragment is detached.
                if (ActivityManager.instance().isCurrentActivity(getActivity()) && !MyDetailInfoFragment.this.isDetached()) {
                    // The name is reset on each response, but mCurMountId is not.
                    mCurMountName = "";

                    HashMap<String, Long> cars = result.getData().getCars();
                    // Names come only from the cached mount list. If
                    // Cache.containsKey(ObjectCacheID.MOUNT_MALL) does not hold, or the user has no cars
                    // map, the empty-mount text is shown.
                    if (cars != null && Cache.containsKey(ObjectCacheID.MOUNT_MALL)) {
                        mMountCount = cars.size();
                        if (cars.containsKey(CUR_MOUNT)) {
                            mCurMountId = cars.get(CUR_MOUNT);

                            MountListResult mountListResult = Cache.F();
                            List<MountListResult.MountItem> mounts = new ArrayList<MountListResult.MountItem>();
                            mounts.addAll(mountListResult.getDataList());
                            mounts.addAll(mountListResult.getNoSaleDataList());
                            // Sale and no-sale items are searched together. A match is accepted
                            // only if cars also holds the id as a string key, and mCurMillis is
                            // positive and not greater than that key's value. Example: with cars
                            // {curr=7, 7=5000} and mCurMillis 4000, item 7 matches and 4000 <=
                            // 5000, so its name is kept. With mCurMillis 6000 the name stays empty
                            // and the empty-mount text shows.
                            for (MountListResult.MountItem mountItem : mounts) {
                                if (mountItem.getId() == mCurMountId) {
                                    if (cars.containsKey(mCurMountId + "")) {
                                        long cerTime = cars.get(mCurMountId + "");
                                        if (mCurMillis > 0 && mCurMillis <= cerTime) {
                                            mCurMountName = mountItem.getName();
                                        }
                                        // The loop stops at the first matching item whose id has a
                                        // value in cars. A matching item without that key lets the
                                        // search continue.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    showUserMount();
                }
            }

            public void onMountInfoFailed(UserArchiveResult result) {
                if (ActivityManager.instance().isCurrentActivity(getActivity()) && !MyDetailInfoFragment.this.isDetached()) {
                    PromptUtils.showToast(R.string.internet_error);
                }

            }

        });
    }

    private void showUserMount() {
        // Both conditions are needed: a positive id and a resolved name.
        if (mCurMountId > 0 && !TextUtils.isEmpty(mCurMountName)) {
            mMountView.setText(mCurMountName);
        } else {
            mMountView.setText(R.string.other_user_mount_empty);
        }
    }

    private void showModifyNickNameDialog() {
        mNickNameDialog = new ModifyNickNameDialog(getActivity());
        mNickNameDialog.show();
    }

    private void modifyNickName(){
        startActivity(new Intent(getContext(), ModifyNameActivity.class));
    }

    private void showModifyGenderDialog() {
        // Each opening builds a new dialog and replaces the field. onValueSelected tells the two
        // dialogs apart by reference, so only the newest instance is recognized.
        mGenderDialog = new TextListDialog<>(getActivity(), this);
        mGenderDialog.getListControler().i();
        mGenderDialog.setTitleRes(R.string.gender);
        mGenderDialog.getListControler().setShowData(mGenders);
        mGenderDialog.show();
    }

    private void showModifyLocationDialog() {
        new AddressSelectDialog(getActivity(), mLocationView.getText().toString(), new AddressSelectDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelectedEvent(String leftString, String rightString) {
                // The location is stored as the two parts joined by a dash. This is the same form
                // shown in the view and passed back as the dialog's starting text.
                String location = leftString + "-" + rightString;
                // 城市没有改变时不发送通知
                if (!location.equals(MyDetailInfoFragment.this.mUserInfoResult.getData().getLocation())) {
                    // Saves the old location before overwriting it, for rollback in task 4. If the
                    // old location was empty, a failed edit keeps the new value.
                    MyDetailInfoFragment.this.mCity = MyDetailInfoFragment.this.mUserInfoResult.getData().getLocation();
                    MyDetailInfoFragment.this.mUserInfoResult.getData().setLocation(location);
                    mLocationView.setText(location);
                    CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_CITY, location));
                }
            }
        }).show();
    }

    private void showModifyConstellationDialog() {
        mConstellationDialog = new TextListDialog<>(getActivity(), MyDetailInfoFragment.this);
        mConstellationDialog.getListControler().i();
        mConstellationDialog.setTitleRes(R.string.constellation);
        mConstellationDialog.getListControler().setShowData(mConstellations);
        mConstellationDialog.show();
    }

    @Override
    public void onImagePicSuccess(String path) {

        try {
            // Any exception from starting the upload is printed and otherwise swallowed, with no
            // prompt to the user.
            mPickImageHelper.requestUploadAvatar(path, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImagePicFail() {
        // Shows a fixed literal when picking fails.
        PromptUtils.showToast("上传头像失败");
    }

    @Override
    public void onValueSelected(Dialog dlg, PopupWindow popup, int index, String key, String value, long id, Object data) {
        // The chosen text is mapped back to its array index; text that is not found yields 0.
        // Nothing is sent when the index equals the current value. Example: current sex 1, entry 2
        // picked: mGenderIndex becomes 1, the model becomes 2 and MODIFY_GENDER 2 is sent. A
        // failure later restores 1.
        if (dlg == mGenderDialog) {
            int gender = 0;
            for (int i = 0; i < mGenders.length; i++) {
                if (mGenders[i].equals(key)) {
                    gender = i;
                    break;
                }
            }
            if (gender != this.mUserInfoResult.getData().getSex()) {
                this.mGenderIndex = this.mUserInfoResult.getData().getSex();
                this.mUserInfoResult.getData().setSex(gender);
                mUserGenderView.setText(key);
                CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_GENDER, gender));
            }
        } else if (dlg == mConstellationDialog) {
            int constellation = 0;
            for (int i = 0; i < mConstellations.length; i++) {
                if (mConstellations[i].equals(key)) {
                    constellation = i;
                    break;
                }
            }
            if (constellation != this.mUserInfoResult.getData().getConstellation()) {
                this.mConstellationIndex = this.mUserInfoResult.getData().getConstellation();
                this.mUserInfoResult.getData().setConstellation(constellation);
                mConstellationView.setText(key);
                CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_CONSTELLATION, constellation));
            }
        }
    }

    public void onUploadUserInfoFinished(CommonResult result) {
        // Receives the outcome of a MODIFY command, and is ignored when this page is no longer the
        // current activity.
        if (!isCurrentActivity()) {
            return;
        }
        Object object = result.getResultObj();

        // The result type must be an Integer task id; 2 is the picture.
        int taskId = (Integer) result.getResultType();

        // 2: 头像
        if (taskId == 2) {
            UserEditResult editResult = (UserEditResult) object;
            if (result.getResultCode() == ResultCode.SUCCESS) {
                // A success that carries no new picture url changes nothing and shows no prompt.
                if (editResult == null || editResult.getmData() == null || editResult.getmData().getPic_url() == null) {
                    return;
                }
                mUserInfoResult.getData().setPicUrl(editResult.getmData().getPic_url());
                ImageUtils.requestImage(mHeadView, mUserInfoResult.getData().getPicUrl(),
                        DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                PromptUtils.showToast(R.string.modify_head_potrait_success);
            } else if (result.getResultCode() == ResultCode.ERROR_GENERAL) {
                // Computed before the picture flag checks, but used only to decide the generic
                // failure prompt at the end.
                boolean isSpecialCause = AppUtils.checkErrorCode(result.getResultCode().getCode());
                // With flag 0 or 1 and a url present, the url is applied silently. Flags 2 and 3
                // each show their own prompt and stop. Every other case falls through to the
                // result-code checks below.
                if (editResult != null && (editResult.getPicFlag() == 0 || editResult.getPicFlag() == 1)) {
                    if (editResult.getmData() != null && editResult.getmData().getPic_url() != null) {
                        mUserInfoResult.getData().setPicUrl(editResult.getmData().getPic_url());
                        ImageUtils.requestImage(mHeadView, mUserInfoResult.getData().getPicUrl(),
                                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                        return;
                    }
                } else if (editResult != null && editResult.getPicFlag() == 2) {
                    PromptUtils.showToast(R.string.edit_headicon_limited);
                    return;

                } else if (editResult != null && editResult.getPicFlag() == 3) {
                    PromptUtils.showToast(R.string.edit_headicon_manual_review);
                    return;

                }

                if (result.getResultCode().getCode() == ResultCode.HEAD_ICON_EDIT_MAX.getCode()) {
                    PromptUtils.showToast(ResultCode.HEAD_ICON_EDIT_MAX.getMsg());
                    return;
                }

                // The generic failure prompt is skipped for result codes that AppUtils.checkErrorCode flags.
                if (!isSpecialCause) {
                    PromptUtils.showToast(R.string.modify_head_potrait_fail);
                }
            }
        } else {
            // 1: 昵称, 3: 性别, 4: 所在地, 5: 星座
            if ((result.getResultCode() == ResultCode.SUCCESS) || (result.getResultCode() == ResultCode.ERROR_GENERAL)) {
                switch (taskId) {
                    case 1:
                        PromptUtils.showToast(R.string.modify_nick_name_success);

                        // The nickname view is redrawn from the model, not from the result object.
                        if (isCurrentActivity()) {
                            setUserNickName();
                        }
                        break;
                    case 3:
                        PromptUtils.showToast(R.string.modify_gender_success);
                        break;
                    case 4:
                        PromptUtils.showToast(R.string.modify_location_success);
                        break;
                    case 5:
                        PromptUtils.showToast(R.string.modify_constellation_success);
                        break;
                    default:
                        break;
                }
            } else {
                if (object instanceof UserEditResult) {
                    UserEditResult editResult = (UserEditResult) object;
                    if (editResult == null) {
                        return;
                    }
                }
                // Codes flagged by checkErrorCode suppress the generic failure prompt for tasks 3
                // to 5. The nickname case instead gates its prompt on CheckUtils.checkMessage.
                boolean isSpecialCause = AppUtils.checkErrorCode(result.getResultCode().getCode());
                switch (taskId) {
                    case 1:
                        if (result.getResultCode() == ResultCode.MODIFY_NICKNAME_ILLEGAL) {
                            // 昵称含有非法字符
                            PromptUtils.showToast(R.string.modify_nickname_illegal);
                            return;
                        }

                        if (result.getResultCode().getCode() == ResultCode.USER_NICKNAME_EDIT_MAX.getCode()) {
                            PromptUtils.showToast(ResultCode.USER_NICKNAME_EDIT_MAX.getMsg());
                            return;
                        }

                        if (CheckUtils.checkMessage(object)) {
                            PromptUtils.showToast(R.string.modify_nick_name_fail);
                        }
                        break;
                    case 3:
                        // Restores the value saved in onValueSelected, then redraws the view from
                        // the model.
                        this.mUserInfoResult.getData().setSex(this.mGenderIndex);
                        setGenderText(this.mUserInfoResult.getData().getSex());
                        if (!isSpecialCause) {
                            PromptUtils.showToast(R.string.modify_gender_fail);
                        }
                        break;
                    case 4:
                        // Puts back mCity unless it is empty; in that case the current, new
                        // location stays.
                        this.mUserInfoResult.getData().setLocation(StringUtils.isEmpty(this.mCity) ?
                                this.mUserInfoResult.getData().getLocation() : this.mCity);
                        setLoacationText(this.mUserInfoResult.getData().getLocation());
                        if (!isSpecialCause) {
                            PromptUtils.showToast(R.string.modify_location_fail);
                        }
                        break;
                    case 5:
                        this.mUserInfoResult.getData().setConstellation(this.mConstellationIndex);
                        setConstellationText(this.mUserInfoResult.getData().getConstellation());
                        if (!isSpecialCause) {
                            PromptUtils.showToast(R.string.modify_constellation_fail);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setGenderText(int sex) {
        // Index 0, negative values and values at or past the array length all show entry 0.
        if (sex <= 0 || sex >= mGenders.length) {
            sex = 0;
        }
        mUserGenderView.setText(mGenders[sex]);
    }

    private void setConstellationText(int constellation) {
        // The index is read from the model rather than from the argument, so callers must set the
        // model first, as the rollback in case 5 does.
        int constellationInt = this.mUserInfoResult.getData().getConstellation();
        if (constellationInt < 0 || constellationInt >= mConstellations.length) {
            constellationInt = 0;
        }
        mConstellationView.setText(mConstellations[constellationInt]);
    }

    private void setLoacationText(String location) {
        if (StringUtils.isEmpty(location)) {
            // An empty location shows the default_location resource.
            location = getResources().getString(R.string.default_location);
        }
        mLocationView.setText(location);
    }

    private void setUserNickName() {
        this.mUserNameView.setText(this.mUserInfoResult.getData().getNickName());
    }

    /**
     * Mapped to REQUEST_USER_INFO_SUCCESS. It redraws from mUserInfoResult as already held and
     * does not read the record again.
     */
    private void onUpdateUserInfoFinish() {

        update();
    }

    /**
     * Async callbacks use this to skip work once another activity is in front.
     */
    private boolean isCurrentActivity() {
        return ActivityManager.instance().isCurrentActivity(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Lets the helper keep its pick state across recreation. The state is handed back in
            // onViewStateRestored.
            mPickImageHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mPickImageHelper.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 101 result with data refreshes only the love-group state label, not the name. Every
        // other result is passed to the helper, but only when isParamsIllegal() returns true.
        if(requestCode == 101 && data != null) {
            showLoveGroupState();
        } else {
            if (mPickImageHelper != null && mPickImageHelper.isParamsIllegal()) {
                mPickImageHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void scrollTop() {
        // Scrolls smoothly back to the top of the page.
        mScrollView.smoothScrollTo(0, 0);

    }

    private void requestServerTimeStamp() {
        PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>() {

            @Override
            public void onRequestSuccess(TimeStampResult result) {
                onTimeStampLoaded(result);
            }

            @Override
            public void onRequestFailure(TimeStampResult result) {
                onTimeStampFailed(result);
            }

            public void onTimeStampLoaded(TimeStampResult result) {
                // The hex string is read as seconds, converted to milliseconds, and 1000 is added.
                // Example: "A" is 10 seconds, 10 * 1000 + 1000 = 11000. A parse error is not
                // caught here.
                mCurMillis = Long.parseLong(result.getHexTimeStamp(), HEX) * 1000 + 1000;
            }

            // On failure, mCurMillis keeps the device time set in onCreateView.
            public void onTimeStampFailed(TimeStampResult result) {
            }
        });
    }

    private void showLoveGroup(boolean showable) {
        // Hidden rows use GONE, so they take no layout space.
        if(showable) {
            mLoveGroupLL.setVisibility(View.VISIBLE);
            mLoveGroupGap.setVisibility(View.VISIBLE);
            showLoveGroupState();
            showLoveGroupName();
        } else {
            mLoveGroupLL.setVisibility(View.GONE);
            mLoveGroupGap.setVisibility(View.GONE);
        }
    }

    private void showLoveGroupName() {
        String loveGroupName = LoveGroupApi.getGroupNameFromLocal();
        // When no local name exists, the state label is hidden and a fixed placeholder literal is
        // shown at 15 sp in light gray with no background.
        if(TextUtils.isEmpty(loveGroupName)) {
            mLoveGroupStateTv.setVisibility(View.INVISIBLE);
            mLoveGroupNameTv.setText("未申请");
            mLoveGroupNameTv.setTextSize(15);
            mLoveGroupNameTv.setTextColor(getResources().getColor(R.color.color_txt_light_gray));
            mLoveGroupNameTv.setBackgroundDrawable(null);
        } else {
            mLoveGroupNameTv.setVisibility(View.VISIBLE);
            mLoveGroupNameTv.setText(loveGroupName);
        }
    }

    private void showLoveGroupState() {
        int state = LoveGroupApi.getGroupState();
        // -1 hides the label; 0 shows it with whatever text it already has; 1 and 2 set passed or
        // rejected text. Any other value leaves the label unchanged.
        switch (state){
            case -1:
                mLoveGroupStateTv.setVisibility(View.INVISIBLE);
                break;
            case 0:
                mLoveGroupStateTv.setVisibility(View.VISIBLE);
                break;
            case 1:
                mLoveGroupStateTv.setText(R.string.is_passed);
                mLoveGroupStateTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                mLoveGroupStateTv.setText(R.string.is_rejected);
                mLoveGroupStateTv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
