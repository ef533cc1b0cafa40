/*
 * Shows and edits the signed-in user's profile: nickname, avatar, gender, constellation, location,
 * birthday, family badge, level and an optional love-group entry. Each redraw copies the profile
 * from UserCache into mUserInfoResult, and on stop that copy is handed back to UserUtils. Most
 * edits change the local copy and the view at once, then send a CommandCenter command. The outcome
 * comes back through the command map to onUploadUserInfoFinished, which rolls failed gender,
 * constellation and location edits back to values saved just before each change. Avatar picking
 * goes through PickImageHelper and the message handler, and birthday changes call UserSystemAPI
 * directly.
 */
package com.welnotix.android.myinfo;

import android.Manifest;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EditLoveGroupActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.activity.user.account.ModifyNameActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.utils.PrivacyRecodHelp;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.baseUi.UiActionSheet;
import com.welnotix.android.widget.dialog.AddressSelectDialog;
import com.welnotix.android.widget.dialog.BirthdayDialog;
import com.welnotix.android.widget.dialog.ConstellationDialog;
import com.welnotix.android.widget.dialog.ProgressLoadingDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog.VerifyMobileSuccessDialog;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.welnotix.android.widget.main.ModifyNickNameDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Acts as its own click listener, Updatable target and image-pick callback; the instrumentation
 * calls in the lifecycle methods bracket each stage and do not change what the fragment shows.
 */
@NBSInstrumented
public class MyDetailInfoFragment extends BaseFragment implements Updatable, View.OnClickListener, PickImageHelper.Callback {
    /**
     * Trace handle for the instrumentation library; nothing else in this class reads it.
     */
    public NBSTraceUnit _nbs_trace;


    /**
     * Radix used to parse the server's hexadecimal timestamp string in requestServerTimeStamp.
     */
    private static final int HEX = 16;

    private TextView mUserNameView;
    private TextView mUserGenderView;
    private TextView mConstellationView;
    private TextView mLocationView;
    private TextView mLevelView;
    private TextView mFamilyView;
    private ImageView mHeadView;
    /**
     * Sex value from before the last gender edit, kept so that a failed MODIFY_GENDER result can
     * restore it.
     */
    private int mGenderIndex;
    /**
     * Location string from before the last location edit; onUploadUserInfoFinished restores it on
     * failure unless it is empty.
     */
    private String mCity;
    /**
     * Constellation index from before the last edit, restored when MODIFY_CONSTELLATION fails.
     */
    private int mConstellationIndex;
    /**
     * Two labels offered in the gender sheet; position 0 maps to sex 1 and position 1 to sex 0, as
     * showModifyGenderDialog and setGenderText both assume.
     */
    private String[] mGenders;
    /**
     * Loaded from the same array resource that updateUserInfo reads, so an index into it matches
     * the stored constellation value.
     */
    private String[] mConstellations;
    private ModifyNickNameDialog mNickNameDialog;
    private ProgressLoadingDialog mProgressDialog;
    private ConstellationDialog mConstellationDialog;
    /**
     * Working copy of the profile, rebuilt by update() from UserCache; edit handlers mutate its
     * data, so they rely on update() having found a cached user first.
     */
    private UserInfoResult mUserInfoResult;
    /**
     * Set from outside through setUserArchiveInfo; it only supplies mUserId in the code shown.
     */
    private UserArchiveResult.Data mUserArchiveInfo;
    private long mUserId;
    private TextView tvBirthday;
    private LinearLayout llBirthday;
    private ScrollView mScrollView;

    private View levelLine;

    private long mCurMountId = -1L;
    private String mCurMountName = "";

    private static final String CUR_MOUNT = "curr";
    private long mMountCount;
    //当前服务器时间戳
    private long mCurMillis = 0L;

    /**
     * Created in onCreate with mMessageHandler, so messages it posts arrive in handleMessage
     * below.
     */
    private PickImageHelper mPickImageHelper;
    /**
     * Held so the bind-mobile dialog stays referenced after showVerifyMobileDialog returns.
     */
    private VerifyMobileDialog verifyMobileDialog;
    /**
     * Records which edit (avatar or nickname) triggered the phone verification flow, using the
     * SensorsConfig value for that entry point.
     */
    private String mFrom;


    private LinearLayout mLoveGroupLL;
    private TextView mLoveGroupStateTv;
    private TextView mLoveGroupNameTv;

    /**
     * Handles two message codes: what 1 with a String obj runs MODIFY_PIC with that string, and
     * what 2 dismisses the upload progress dialog; both are ignored unless the host activity is
     * current.
     */
    private final Handler mMessageHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {

            NBSRunnableInspect nbsHandler = this.nbsHandler;
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            // Messages that arrive after the user has left the screen are dropped, so no command
            // runs and no dialog is touched.
            if (isCurrentActivity()) {
                if (msg.what == 1 && msg.obj != null) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_PIC, (String) msg.obj));
                } else if (msg.what == 2) {
                    // Relies on showProgressDialog having already built mProgressDialog before the
                    // helper posts code 2.
                    mProgressDialog.dismiss();
                }
            }
            NBSRunnableInspect nbsHandler1 = this.nbsHandler;
            if (nbsHandler1 != null) {
                nbsHandler1.sufRunMethod();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);
        // The helper must exist before onSaveInstanceState, onViewStateRestored and
        // onActivityResult, which all call into it.
        mPickImageHelper = new PickImageHelper(getActivity(), mMessageHandler);
        mPickImageHelper.setCallback(this);
        // Picked avatars are requested at 160 by 160 pixels.
        mPickImageHelper.setOutputSize(160, 160);
        // Order matters: "男" at 0 and "女" at 1 is what the gender sheet and setGenderText decode.
        mGenders = new String[]{"男", "女"};
        mConstellations = getResources().getStringArray(R.array.array_constellation);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Stores archive data from the caller and copies its id into mUserId; a null argument clears
     * the data but leaves the previous id.
     */
    public void setUserArchiveInfo(UserArchiveResult.Data data) {
        mUserArchiveInfo = data;
        if (mUserArchiveInfo != null) {
            mUserId = mUserArchiveInfo.getId();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment", container);

        // Inflated with no parent, so the layout's root layout params come from the XML defaults
        // rather than the container.
        View view = inflater.inflate(R.layout.fragment_my_info_detail, null);

        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mUserNameView = (TextView) view.findViewById(R.id.txt_user_zone_nick_name);
        // The context field used here comes from BaseFragment and must already be set when the
        // view is created.
        mUserNameView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        mUserGenderView = (TextView) view.findViewById(R.id.id_gender);
        mConstellationView = (TextView) view.findViewById(R.id.id_constellation);
        mConstellationView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        mLocationView = (TextView) view.findViewById(R.id.id_location_textview);
        mLocationView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        mFamilyView = (TextView) view.findViewById(R.id.id_family_textview);
        mHeadView = (ImageView) view.findViewById(R.id.header_view);
        mLevelView = (TextView) view.findViewById(R.id.id_level_textview);
        levelLine = view.findViewById(R.id.levelLine);

        mLoveGroupLL = (LinearLayout) view.findViewById(R.id.ll_love_group);
        mLoveGroupStateTv = (TextView) view.findViewById(R.id.tv_love_group_state);
        mLoveGroupNameTv = (TextView) view.findViewById(R.id.tv_love_group_name);

        llBirthday = (LinearLayout) view.findViewById(R.id.llBirthday);
        tvBirthday = (TextView) view.findViewById(R.id.tvBirthday);
        // Every row listed here routes to this fragment's onClick, which dispatches on the view
        // id.
        llBirthday.setOnClickListener(this);

        view.findViewById(R.id.A064b001).setOnClickListener(this);
        view.findViewById(R.id.A064b002).setOnClickListener(this);
        view.findViewById(R.id.A064b003).setOnClickListener(this);
        view.findViewById(R.id.A064b004).setOnClickListener(this);
        view.findViewById(R.id.A064b005).setOnClickListener(this);
        view.findViewById(R.id.id_linear_zone_my_family).setOnClickListener(this);
        view.findViewById(R.id.A064b006).setOnClickListener(this);
        view.findViewById(R.id.ll_love_group).setOnClickListener(this);

        // The love-group row is shown only for star users; for others it and the level divider are
        // hidden.
        showLoveGroup(UserUtils.isStar());

        //获取时间戳
        mCurMillis = System.currentTimeMillis();
        // mCurMillis first holds the device clock and is replaced by server time only if the
        // timestamp request succeeds.
        requestServerTimeStamp();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment");

        return view;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {

        // Each string must name a method of this class; CommandCenter then calls that method when
        // the command fires, so renaming a target method breaks the binding.
        CommandMapBuilder.from(this, map)
                .build(CommandID.LOGOUT, "update")
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish");
    }

    /**
     * Runs on MOBILE_BIND_SUCCESS, after the verification dialog finished binding a number.
     */
    public void onMobileBind() {
        new VerifyMobileSuccessDialog(getContext()).show();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment");

        super.onResume();
        // Refreshes from UserCache each time the fragment returns to the foreground, so edits made
        // in other screens, such as ModifyNameActivity, show up.
        update();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment");

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pushes the local copy, including optimistic edits, back through UserUtils when the
        // fragment stops.
        UserUtils.addUserInfo(mUserInfoResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void update() {
        // When the cache holds no user, nothing is redrawn and mUserInfoResult keeps its previous
        // value, which may still be null.
        if (UserCache.INSTANCE.getUserInfo() != null) {
            // A fresh wrapper is built on every call, so edits made to the previous copy are
            // replaced by whatever the cache holds now.
            mUserInfoResult = new UserInfoResult();
            mUserInfoResult.setData(UserCache.INSTANCE.getUserInfo());
            updateUserInfo();
            updateUserLocation();
        }
    }

    private void updateUserInfo() {

        // A name of 16 or more characters is shown with "..." after the full text; 15 characters
        // or fewer are shown as they are.
        if (mUserInfoResult.getData().getNickName().length() > 15) {
            mUserNameView.setText(mUserInfoResult.getData().getNickName() + "...");
        } else {
            mUserNameView.setText(mUserInfoResult.getData().getNickName());
        }
        // Without a family the row shows the no-data string instead of a badge name.
        Family family = mUserInfoResult.getData().getFamily();
        if (family != null) {
            mFamilyView.setText(family.getBadgeName());
        } else {
            mFamilyView.setText(R.string.no_data_text);
        }
        String[] genders = getResources().getStringArray(R.array.array_gender);
        int genderIndex = mUserInfoResult.getData().getSex();
        String gender;
        // Out-of-range sex values, such as -1 or anything at or past the array length, show "未设置"
        // in the grey colour; valid ones index the gender array.
        if (genderIndex < 0 || genderIndex >= genders.length) {
            gender = "未设置";
        } else {
            gender = genders[genderIndex];
        }
        mUserGenderView.setText(gender);
        if ("未设置".equals(gender)) {
            mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
            mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }

        String[] constellations = getResources().getStringArray(R.array.array_constellation);
        int constellationIndex = mUserInfoResult.getData().getConstellation();
        // An out-of-range constellation falls back to index 0 rather than failing, so a value of
        // 12 in a 12-item array shows the first entry.
        if (constellationIndex < 0 || constellationIndex >= constellations.length) {
            constellationIndex = 0;
        }

        mConstellationView.setText(constellations[constellationIndex]);

        // The avatar here loads at 56 dp square, while onUploadUserInfoFinished reloads it at 40
        // dp after an upload.
        ImageUtils.requestImage(mHeadView, mUserInfoResult.getData().getPicUrl(),
                DisplayUtils.dp2px(56), DisplayUtils.dp2px(56), R.drawable.default_user_bg);
        // The level icon is derived from total coin spend; getLevel sets the icon and
        // getDigitalLevel is passed as the number beside it.
        LevelUtils.UserLevelInfo levelInfo = LevelUtils.getUserLevelInfo(mUserInfoResult.getData().getFinance().getCoinSpendTotal());
        int uid = (int) levelInfo.getDigitalLevel();
        LevelSpanUtils.setUserLevelIcon(getContext(), mLevelView, (int) levelInfo.getLevel(), DisplayUtils.dp2px(15), uid);

        long time = mUserInfoResult.getData().getBirthdayTime();
        // A birthday of 0 or less leaves the current text in place, so no date is shown for unset
        // values.
        if (time > 0) {
            tvBirthday.setText(TimeUtils.millisToTime(time, TimeUtils.DateFormat.YYYYMMDD_NEW));
        }
    }

    private void updateUserLocation() {
        // With no location on the profile, the row falls back to the last province, city and
        // district saved in SecretFileUtil.
        if (StringUtils.isEmpty(mUserInfoResult.getData().getLocation())) {
            String province = SecretFileUtil.getInstance().getString("last_province", "");
            String city = SecretFileUtil.getInstance().getString("last_city", "");
            String district = SecretFileUtil.getInstance().getString("last_district", "");
            Location location = new Location();
            location.setProvince(province);
            location.setCity(city);
            location.setDistrict(district);
            // Only the province decides: an empty province shows "未设置" in grey even if city or
            // district were saved.
            if (!TextUtils.isEmpty(province)) {
                mLocationView.setText(Location.getLocation(location));
                mLocationView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            } else {
                mLocationView.setText("未设置");
                mLocationView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            }
        } else {
            // A non-empty profile location is shown as stored, which after an edit is the
            // "address-cityCode" string built in showModifyLocationDialog.
            mLocationView.setText(mUserInfoResult.getData().getLocation());
        }
    }

    /**
     * Passes the requested source type straight to the helper's openPic.
     */
    public void popPickImgeDlg(int type) {
        mPickImageHelper.openPic(type);
    }

    public void showVerifyMobileDialog() {
        // A new dialog is built on each call and set to the bind-mobile code type.
        verifyMobileDialog = new VerifyMobileDialog(getActivity());
        verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_user_info));
        verifyMobileDialog.show();
    }

    private void requestPhoneStatePermission() {
        // Request code 1001 asks for READ_PHONE_STATE; the dialog opens only through
        // onHasPermission.
        PermissionUtils.checkAndRequestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                showVerifyMobileDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls wrap the whole dispatch, and the click tracking
        // call at the end runs for every id.
        NBSActionInstrumentation.onClickEventEnter(v);

        int viewId = v.getId();
        if (viewId == R.id.A064b001) {// 修改头像
            // Avatar and nickname edits require a bound mobile number; without one the user is
            // sent through phone verification and the edit does not start.
            if (!UserUtils.isBindMobile()) {
                mFrom = SensorsConfig.VerifyPhonenNumberType.MODIFY_ICON.getValue();
                requestPhoneStatePermission();
            } else {
                mPickImageHelper.showSelectPicDialog();
            }

        } else if (viewId == R.id.A064b002) {// 修改昵称
            if (!UserUtils.isBindMobile()) {
                mFrom = SensorsConfig.VerifyPhonenNumberType.MODIFY_NAME.getValue();
                requestPhoneStatePermission();
            } else {
                modifyNickName();
            }

        } else if (viewId == R.id.A064b003) {// 修改性别
            showModifyGenderDialog();

        } else if (viewId == R.id.A064b004) {// 修改星座
            showModifyConstellationDialog();
        } else if (viewId == R.id.A064b005) {// 修改位置
            showModifyLocationDialog();
        } else if (viewId == R.id.llBirthday) {
            showModifyBirthdayDialog();
        } else if (viewId == R.id.id_linear_zone_my_family) {
            // The family row does nothing until a profile is loaded and has a family.
            if (mUserInfoResult != null && mUserInfoResult.getData().getFamily() != null) {
                Family data = mUserInfoResult.getData().getFamily();
                Intent intent = new Intent(getActivity(), FamilyDetailsActivity.class);
                intent.putExtra("family_id", data.getFamilyId());
                intent.putExtra("family_name", data.getFamilyName());
                intent.putExtra("family_create_time", data.getTimeStamp());
                intent.putExtra("family_badge_name", data.getBadgeName());
                startActivity(intent);
            }
        } else if (viewId == R.id.A064b006) {
            Intent intent = new Intent(context, BannerActivity.class);
            // Opens the level-privilege page from configured H5 URLs inside BannerActivity, with
            // its action bar hidden.
            intent.putExtra("click_url", PropertiesUtils.getH5_2339().getLevelPrivilegeUrl());
            intent.putExtra("show_action_bar", false);
            startActivity(intent);
        } else if (viewId == R.id.ll_love_group) {
            Intent intent = new Intent(getActivity(), EditLoveGroupActivity.class);
            intent.putExtra("LOVE_GROUP_NAME", LoveGroupApi.getGroupNameFromLocal());
            // Request code 101 is matched in onActivityResult to refresh the love-group state
            // after editing.
            startActivityForResult(intent, 101);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 显示修改昵称
     */
    private void showModifyNickNameDialog() {
        // Builds a new nickname dialog each time; onClick uses modifyNickName instead, so this
        // path runs only if something else calls it.
        mNickNameDialog = new ModifyNickNameDialog(getActivity());
        mNickNameDialog.show();
    }

    /**
     * 跳转修改昵称
     */
    private void modifyNickName() {
        // Nickname edits happen in ModifyNameActivity; the new name appears when onResume calls
        // update().
        startActivity(new Intent(getContext(), ModifyNameActivity.class));
    }

    /**
     * 显示修改性别
     */
    private void showModifyGenderDialog() {

        // Offers the two labels in mGenders with a cancel button and a 0.6 background dim;
        // cancelling does nothing.
        new UiActionSheet.Builder(context)
                .setCancelable(true)
                .setCancelText("取消")
                .setCancelTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .setMessage(mGenders)
                .setNeedFixNavBar(true)
                .setWindowDimAmount(0.6f)
                .setActionSheetClickListener(new UiActionSheet.ActionSheetClickListener() {
                    @Override
                    public void onCancleClick(UiActionSheet actionSheet) {

                    }

                    @Override
                    public void onItemClick(UiActionSheet actionSheet, int index) {

                        // Guards against an index outside the two labels, which would otherwise
                        // throw.
                        if (index >= mGenders.length) {
                            return;
                        }
                        String gender = mGenders[index];
                        // "男" maps to sex 1 and anything else to 0, so choosing "女" at position 1
                        // yields 0.
                        int genderIndex = 0;
                        if ("男".equals(gender)) {
                            genderIndex = 1;
                        }
                        // Selecting the current sex sends no command.
                        if (genderIndex != mUserInfoResult.getData().getSex()) {
                            // The old sex is saved before the optimistic change, so a failed
                            // result can restore it.
                            mGenderIndex = mUserInfoResult.getData().getSex();
                            mUserInfoResult.getData().setSex(genderIndex);
                            mUserGenderView.setText(gender);

                            if ("未设置".equals(gender)) {
                                mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                            } else {
                                mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                            }

                            // The new value goes out as MODIFY_GENDER; the server's answer comes
                            // back to onUploadUserInfoFinished with result type 3.
                            CommandCenter.instance().exeCommand(
                                    new Command(CommandID.MODIFY_GENDER, genderIndex));
                        }
                    }
                }).create().show();


    }

    private void showModifyLocationDialog() {
        // The current row text is passed as the dialog's starting address.
        AddressSelectDialog dialog = new AddressSelectDialog(getActivity(),
                mLocationView.getText().toString(), new AddressSelectDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelectedEvent(String address, String cityCode) {
                // The stored location joins the address and city code with a hyphen, so an address
                // "A" with code "101" becomes "A-101".
                String location = address + "-" + cityCode;
                // An unchanged selection sends nothing.
                if (!location.equals(mUserInfoResult.getData().getLocation())) {
                    // Saves the previous location for rollback on a type 4 failure.
                    mCity = mUserInfoResult.getData().getLocation();
                    mUserInfoResult.getData().setLocation(location);
                    mLocationView.setText(location);
                    CommandCenter.instance().exeCommand(
                            new Command(CommandID.MODIFY_CITY, location));
                }
            }
        });
        dialog.show();
    }

    private void showModifyConstellationDialog() {
        // The dialog is built once and reused; its selection and listener are reset on every open.
        if (mConstellationDialog == null) {
            mConstellationDialog = new ConstellationDialog(context, mConstellations);
        }
        // Preselects by matching the displayed text, which is one of the mConstellations entries
        // or the fallback entry at index 0.
        mConstellationDialog.setSelectItem(mConstellationView.getText().toString());
        mConstellationDialog.setListener(name -> {
            // A name not found in the array falls back to index 0.
            int index = 0;
            for (int i = 0; i < mConstellations.length; i++) {
                if (mConstellations[i].equals(name)) {
                    index = i;
                    break;
                }
            }

            // Picking the current constellation sends nothing and records nothing.
            if (index != mUserInfoResult.getData().getConstellation()) {
                // The previous index is kept for rollback on a type 5 failure.
                mConstellationIndex = mUserInfoResult.getData().getConstellation();
                mUserInfoResult.getData().setConstellation(index);
                mConstellationView.setText(name);
                CommandCenter.instance().exeCommand(
                        new Command(CommandID.MODIFY_CONSTELLATION, index));
                // Logs the chosen constellation name under "user_constellation" through
                // PrivacyRecodHelp.
                PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("user_constellation", name);
            }
        });
        mConstellationDialog.show();

    }

    /**
     * 显示修改生日
     */
    private void showModifyBirthdayDialog() {
        // A fresh birthday dialog per tap, with the chosen time in milliseconds reported to
        // selected().
        BirthdayDialog dialog = new BirthdayDialog(context);
        dialog.setListener(new BirthdayDialog.SelectListener() {
            @Override
            public void selected(long millis, String time) {
                // The label updates before the request returns and is not reverted by either
                // callback.
                tvBirthday.setText(TimeUtils.millisToTime(millis, TimeUtils.DateFormat.YYYYMMDD_NEW));
                // Sent directly with the access token instead of through CommandCenter, so
                // onUploadUserInfoFinished never sees birthday changes.
                UserSystemAPI.modifyBirthday(millis)
                        .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                            @Override
                            public void onRequestSuccess(BaseResult result) {
                            }

                            @Override
                            public void onRequestFailure(BaseResult result) {
                                // The profile copy and UserCache take the new birthday only in the
                                // failure callback, and only when its code is 0; the success
                                // callback leaves both alone.
                                if (result.getCode() == 0) {
                                    mUserInfoResult.getData().setBirthdayTime(millis);
                                    UserCache.INSTANCE.setUserInfo(mUserInfoResult.getData());
                                }
                            }
                        });

            }
        });
        dialog.show();
    }

    private void showProgressDialog() {
        // Built once, cancelable but not by touching outside, with no background dim; later
        // uploads reuse it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressLoadingDialog.Builder(context)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setDimAmount(0F)
                    .setMessage("头像上传中...")
                    .create();
        }
        // Dismissed by handler message 2 or when an avatar result with a picture URL arrives.
        mProgressDialog.show();
    }

    @Override
    public void onImagePicSuccess(String pic) {
        // The progress dialog opens before the upload so it also covers the time until the handler
        // or the result callback closes it.
        showProgressDialog();
        // Any exception from the upload call is printed and swallowed, leaving the progress dialog
        // open.
        try {
            mPickImageHelper.requestUploadAvatar(pic, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImagePicFail() {
        // Shown when the pick helper reports that choosing or preparing the image failed.
        PromptUtils.showToast("上传头像失败");
    }

    public void onUploadUserInfoFinished(CommonResult commonResult) {
        // Results that arrive while another activity is current are ignored, leaving any
        // optimistic edit in place.
        if (isCurrentActivity()) {
            Object o = commonResult.getResultObj();
            // The result type is unboxed as an Integer; 2 marks the avatar upload and the other
            // cases below are profile field edits.
            if ((Integer) commonResult.getResultType() == 2) {
                UserEditResult resultData = (UserEditResult) o;
                // On success the new picture URL is stored and shown; a success without a URL
                // keeps the progress dialog and shows no toast.
                if (commonResult.getResultCode() == ResultCode.SUCCESS) {
                    if (resultData != null && resultData.getmData() != null && resultData.getmData().getPic_url() != null) {
                        mUserInfoResult.getData().setPicUrl(resultData.getmData().getPic_url());
                        ImageUtils.requestImage(mHeadView, mUserInfoResult.getData().getPicUrl(),
                                DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        PromptUtils.showToast(R.string.modify_head_potrait_success);
                    }
                } else if (commonResult.getResultCode() == ResultCode.ERROR_GENERAL) {
                    // Its boolean result gates the generic failure toast at the end of this
                    // branch, so a true result suppresses that toast.
                    boolean tipIsShowed = AppUtils.checkErrorCode(commonResult.getResultCode().getCode());
                    // Pic flag 0 or 1 with a URL counts as an accepted avatar; flag 2 and 3 show
                    // their own limit or manual-review toasts and stop.
                    if (resultData.getPicFlag() == 0 || resultData.getPicFlag() == 1) {
                        if ((resultData.getmData() != null) && (resultData.getmData().getPic_url() != null)) {
                            mUserInfoResult.getData().setPicUrl(resultData.getmData().getPic_url());
                            ImageUtils.requestImage(mHeadView, mUserInfoResult.getData().getPicUrl(),
                                    DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            PromptUtils.showToast(R.string.modify_head_potrait_success);
                            return;
                        }
                    } else if (resultData.getPicFlag() == 2) {
                        PromptUtils.showToast(R.string.edit_headicon_limited);
                        return;
                    } else if (resultData.getPicFlag() == 3) {
                        PromptUtils.showToast(R.string.edit_headicon_manual_review);
                        return;
                    }
                    // Reached for flag 0 or 1 without a URL, or any other flag; the edit-limit
                    // code shows its message before the generic fallback is considered.
                    if (commonResult.getResultCode().getCode() == ResultCode.HEAD_ICON_EDIT_MAX.getCode()) {
                        PromptUtils.showToast(ResultCode.HEAD_ICON_EDIT_MAX.getMsg());
                        return;
                    }
                    if (!tipIsShowed) {
                        PromptUtils.showToast(R.string.modify_head_potrait_fail);
                    }
                }
            } else {
                // Any code other than SUCCESS or ERROR_GENERAL takes the failure branch and
                // restores the saved value for the field; SUCCESS and ERROR_GENERAL go to the
                // success toasts below.
                if ((commonResult.getResultCode() != ResultCode.SUCCESS && commonResult.getResultCode() != ResultCode.ERROR_GENERAL)
                        && (!(o instanceof UserEditResult) || ((UserEditResult) o) != null)) {
                    boolean tipIsShowed = AppUtils.checkErrorCode(commonResult.getResultCode().getCode());
                    switch ((Integer) commonResult.getResultType()) {
                        case 4:// 位置
                            // Restores the saved location, but an empty saved value keeps the
                            // current one; for example an empty mCity after the first edit leaves
                            // the new location in place.
                            mUserInfoResult.getData().setLocation(StringUtils.isEmpty(mCity) ? mUserInfoResult.getData().getLocation() : mCity);
                            setLoacationText(mUserInfoResult.getData().getLocation());
                            if (!tipIsShowed) {
                                PromptUtils.showToast(R.string.modify_location_fail);
                            }
                            break;
                        case 1:// 昵称
                            if (commonResult.getResultCode() == ResultCode.MODIFY_NICKNAME_ILLEGAL) {
                                PromptUtils.showToast(R.string.modify_nickname_illegal);
                            } else if (commonResult.getResultCode().getCode() == ResultCode.USER_NICKNAME_EDIT_MAX.getCode()) {
                                PromptUtils.showToast(ResultCode.USER_NICKNAME_EDIT_MAX.getMsg());
                            } else {
                                if (CheckUtils.checkMessage(o)) {
                                    PromptUtils.showToast(R.string.modify_nick_name_fail);
                                }
                            }
                            break;
                        case 3:// 性别
                            // Restores the sex saved in mGenderIndex and redraws the label from
                            // it.
                            mUserInfoResult.getData().setSex(mGenderIndex);
                            setGenderText(mUserInfoResult.getData().getSex());
                            if (!tipIsShowed) {
                                PromptUtils.showToast(R.string.modify_gender_fail);
                            }
                            break;
                        case 5:// 星座
                            // Restores the saved index and redraws the row from the profile data.
                            mUserInfoResult.getData().setConstellation(mConstellationIndex);
                            setConstellationText(mUserInfoResult.getData().getConstellation());
                            if (!tipIsShowed) {
                                PromptUtils.showToast(R.string.modify_constellation_fail);
                            }
                            break;
                    }
                } else {
                    // Success toasts by type; only the nickname case redraws a field here, since
                    // the other edits were already shown.
                    switch ((Integer) commonResult.getResultType()) {
                        case 4:// 位置
                            PromptUtils.showToast(R.string.modify_location_success);
                            break;
                        case 1:// 昵称
                            PromptUtils.showToast(R.string.modify_nick_name_success);
                            // Rechecks that the activity is current before redrawing the name.
                            if (isCurrentActivity()) {
                                setUserNickName();
                            }
                            break;
                        case 3:// 性别
                            PromptUtils.showToast(R.string.modify_gender_success);
                            break;
                        case 5:// 星座
                            PromptUtils.showToast(R.string.modify_constellation_success);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Only sex 1 maps to the first label, so the "未设置" grey branch below is not reached with the
     * two-entry mGenders.
     */
    private void setGenderText(int position) {

        // Sex 1 shows 男 (mGenders[0]) and any other value 女 (mGenders[1]), the values
        // showModifyGenderDialog sends for them.
        String gender = position == 1 ? mGenders[0] : mGenders[1];
        mUserGenderView.setText(gender);
        if ("未设置".equals(gender)) {
            mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        } else {
            mUserGenderView.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }

    }

    /**
     * The position argument is not read; the index comes from the profile data, which the caller
     * has just set, and out-of-range values fall back to 0.
     */
    private void setConstellationText(int position) {

        int index = mUserInfoResult.getData().getConstellation();
        if (index < 0 || index >= mConstellations.length) {
            index = 0;
        }
        mConstellationView.setText(mConstellations[index]);
    }

    /**
     * An empty or null location shows the default_location string instead.
     */
    private void setLoacationText(String city) {
        if (StringUtils.isEmpty(city)) {
            city = getResources().getString(R.string.default_location);
        }
        mLocationView.setText(city);
    }

    /**
     * Uses the same 15-character rule as updateUserInfo.
     */
    private void setUserNickName() {
        if (mUserInfoResult.getData().getNickName().length() > 15) {
            mUserNameView.setText(mUserInfoResult.getData().getNickName() + "...");
        } else {
            mUserNameView.setText(mUserInfoResult.getData().getNickName());
        }
    }

    /**
     * Runs on REQUEST_USER_INFO_SUCCESS so a refreshed cache is redrawn at once.
     */
    public void onUpdateUserInfoFinish() {
        update();
    }

    /*
     * Help 工具函数
     */

    /**
     * Activity 是否处于活动状态
     */
    private boolean isCurrentActivity() {
        // Asks the app's ActivityManager whether this fragment's host is its current activity; the
        // handler and result callback use this to drop late events.
        return ActivityManager.instance().isCurrentActivity(
                getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the picker helper keep its state across fragment recreation; onViewStateRestored
        // reads it back.
        if (outState != null) {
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

        // A result for request 101 with data refreshes only the love-group state; everything else
        // is offered to the picker helper.
        if (requestCode == 101 && data != null) {
            showLoveGroupState();
        } else {
            // Results reach the picker only when the helper exists and isParamsIllegal returns
            // true.
            if (mPickImageHelper != null && mPickImageHelper.isParamsIllegal()) {
                mPickImageHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Scrolls the page back to the top with animation; it needs onCreateView to have run so
     * mScrollView is set.
     */
    public void scrollTop() {
        mScrollView.smoothScrollTo(0, 0);
    }


    /**
     * 获取服务器时间戳
     */
    private void requestServerTimeStamp() {
        // Fired once per view creation; success replaces mCurMillis and failure leaves the device
        // time in place.
        PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>() {

            @Override
            public void onRequestSuccess(TimeStampResult result) {
                // The server sends seconds as a hexadecimal string; "64" parses to 100, and a
                // non-hex string would throw NumberFormatException.
                long mCurMillisTmp = Long.parseLong(result.getHexTimeStamp(), HEX);
                // Converts seconds to milliseconds and adds one second, so 100 becomes 101000.
                mCurMillis = mCurMillisTmp * 1000 + 1000;

            }

            @Override
            public void onRequestFailure(TimeStampResult result) {
            }
        });
    }

    /**
     * Showing the row also refreshes its state badge and name; hiding it also hides the level
     * divider line.
     */
    private void showLoveGroup(boolean isShow) {
        if (isShow) {
            mLoveGroupLL.setVisibility(View.VISIBLE);
            showLoveGroupState();
            showLoveGroupName();
        } else {
            mLoveGroupLL.setVisibility(View.GONE);
            levelLine.setVisibility(View.GONE);
        }
    }

    private void showLoveGroupName() {
        // The name is read from local storage, so it shows what was last saved on the device.
        String lgName = LoveGroupApi.getGroupNameFromLocal();
        if (TextUtils.isEmpty(lgName)) {
            mLoveGroupStateTv.setVisibility(View.INVISIBLE);
            mLoveGroupNameTv.setText("未设置");
            mLoveGroupNameTv.setTextSize(14);
            mLoveGroupNameTv.setTextColor(getResources().getColor(R.color.color_999999));
            mLoveGroupNameTv.setBackgroundDrawable(null);
        } else {
            // With a name set, it is drawn with the love-group level icon at an 18 dp size.
            LevelSpanUtils.setLoveGroupLevelIcon(getCurrentActivity(), mLoveGroupNameTv, 0,DisplayUtils.dp2px(18),10,lgName);
            mLoveGroupNameTv.setVisibility(View.VISIBLE);
            mLoveGroupNameTv.setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    private void showLoveGroupState() {
        // -1 hides the badge, 0 shows it with its current text, 1 and 2 set the passed or rejected
        // text; other values leave it unchanged.
        int lgState = LoveGroupApi.getGroupState();
        switch (lgState) {
            // Case 2 has no break and falls into default, which only breaks, so the result is the
            // same.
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
            default:
                break;
        }
    }

    @Override
    public void onPause() {

        // Reports the pause to the instrumentation before the superclass handles it.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }


    @Override
    public void onStart() {

        // The start report comes before super.onStart() and the end report after it, bracketing
        // the base class work.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment", this);

        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.myinfo.MyDetailInfoFragment");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Forwards the visibility hint to the instrumentation before the superclass records it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }



}
