/*
 * Shows a bottom-anchored card for a user picked in a live room and runs the actions offered on
 * that card. showOperatePanel(Object) turns a chat message, audience entry, room-entry event, star
 * room info or guard record into a ChatUserInfo and hands it to showOperatePanel(ChatUserInfo).
 * That overload checks login, the cached admin list and self-selection. It then lays out either
 * the star section or the ordinary-user section, builds the badge row, starts the archive and
 * guard-list requests and shows the dialog. The archive response refills badges, level bars,
 * ranks, profile tags and the kick and mute state, while onClick sends each button to its action.
 * State shared across these steps lives in mSelectedUserInfo, selectedUserType and the static
 * LiveCommonData, and follow results come back through callbacks registered by method name while
 * the window is attached.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.R;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MobileExtraData;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.Broker;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserBadgeResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.KickOutUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShutUpUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.dialog.AdminDialog;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.dialog.KickDialog;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.welnotix.android.widget.dialog.ShutUpDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Locale;

import org.json.JSONObject;

/**
 * One instance can be reused for many selections: each showOperatePanel call overwrites the
 * selected user, the audience type and the enabled or greyed state of the action rows, and
 * dismiss() clears the ID line so a stale ID is not shown while the next archive request is
 * pending.
 */
@NBSInstrumented
public final class MobileChatUserPopMenu extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "MobileChatUserPopMenu";

    /**
     * These view fields are filled by ButterKnife.bind in the constructor from the
     * mobile_chat_user_menu layout; any access before that call sees null, so listeners and view
     * updates must come after binding.
     */
    @BindView(R.id.Atc021b001)
    RoundTextView mFollowStarBtn;
    @BindView(R.id.Atc021b002)
    TextView mSkipQzone;
    @BindView(R.id.Atc021b003)
    LinearLayout mSndGiftBtn;
    @BindView(R.id.Atc021b004)
    LinearLayout mPrivateChat;
    @BindView(R.id.Atc021b006)
    LinearLayout mShutUp;
    @BindView(R.id.Atc021b007)
    LinearLayout mKickOut;
    @BindView(R.id.Atc021b008)
    LinearLayout mAdminLayout;
    @BindView(R.id.Atc021b009)
    LinearLayout mAccuseLayout;

    @BindView(R.id.Atc021b010)
    LinearLayout mAddFriend;

    @BindView(R.id.user_head_portrait)
    RoundImageView mUserPicView;
    @BindView(R.id.mobile_card_user_name)
    TextView mUserName;
    @BindView(R.id.mobile_card_user_type)
    TextView mUserType;
    @BindView(R.id.chat_user_id)
    TextView mUserID;
    @BindView(R.id.follows_count)
    TextView mFollowCount;
    @BindView(R.id.loves_fans)
    TextView mLoveFansCount;
    @BindView(R.id.guarders_count)
    TextView mGuarderCount;
    @BindView(R.id.kick_out_txt)
    TextView mKickOutTxt;
    @BindView(R.id.shut_up_txt)
    TextView mShutUpTxt;

    @BindView(R.id.admin)
    TextView mAdminTextView;

    @BindView(R.id.accuse)
    TextView mAccuse;
    @BindView(R.id.star_layout)
    LinearLayout mStarLayout;
    @BindView(R.id.star_line1)
    View mStarLine1;
    @BindView(R.id.star_line2)
    View mStarLine2;
    @BindView(R.id.function_layout1)
    LinearLayout mFunctionLayout1;
    @BindView(R.id.function_layout1_line)
    View mFunctionLayout1Line;
    /**
     * Its width, padding, text and background are switched by updateMenuState between a
     * wrap-content text button and a 33dp icon-only button.
     */
    @BindView(R.id.id_send_message_menu_txt)
    Button mSendMsgMenuTxt;

    //用户升级
    @BindView(R.id.id_star_level_progressbar)
    ProgressBar mStarLevelProgressBar;
    @BindView(R.id.id_wealth_level_progressbar)
    ProgressBar mWealthLevelProgressBar;
    @BindView(R.id.star_progress_txt)
    TextView mStarProgressText;
    @BindView(R.id.wealth_progress_txt)
    TextView mWealthProgressText;
    @BindView(R.id.id_wealth_level_icon1)
    TextView mWealthLevelIcon1;
    @BindView(R.id.id_wealth_level_icon2)
    TextView mWealthLevelIcon2;
    @BindView(R.id.id_star_level_icon1)
    TextView mStarLevelIcon1;
    @BindView(R.id.id_star_level_icon2)
    TextView mStarLevelIcon2;

    /* 魅力排榜 */
    @BindView(R.id.id_star_ranks)
    TextView mStarRanks;

    /* 富豪榜 */
    @BindView(R.id.id_wealth_ranks)
    TextView mWealthRanks;

    /* 年龄 */
    @BindView(R.id.years)
    RoundTextView mYears;

    /* 星座 */
    @BindView(R.id.id_star_signs)
    RoundTextView mConstellations;

    /* 粉丝加入时间 */
    @BindView(R.id.star_add_time)
    RoundTextView mStarAddTime;

    @BindView(R.id.location_address)
    RoundTextView mLocationAddress;

    private static final int IMAGE_WIDTH = 24;
    private static final int MARGIN_RIGHT = 20;
    private Context mContext;
    /**
     * The user whose card is showing; set in showOperatePanel(ChatUserInfo) before the dialog is
     * shown and read by every click branch, so it is null until a panel has been populated, which
     * the private-chat branch guards against.
     */
    private ChatUserInfo mSelectedUserInfo;
    private static final int SHOW_MAX_COUNT = 6;
    /**
     * Set from the archive response's privilege value compared with the star role.
     */
    private boolean mIsStar;
    /**
     * Chooses which of the two send-message button layouts updateMenuState applies.
     */
    private boolean mIsMyFriend;
    /**
     * Audience type of the selected user within the room, computed from the admin list in
     * showOperatePanel; the admin click reads it later to decide between adding and removing admin
     * rights, so it must be set before the panel can be clicked.
     */
    private int selectedUserType;

    /**
     * Builds the dialog once; content is filled per selection by showOperatePanel.
     */
    public MobileChatUserPopMenu(Context context) {
        // BaseDialog receives the layout, a width of -1 (the value of
        // ViewGroup.LayoutParams.MATCH_PARENT, so the card spans the screen), wrap-content height,
        // bottom gravity and a transparent style.
        super(context, R.layout.mobile_chat_user_menu, -1, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.DialogTransparentStyle);
        mContext = context;
        // Replaces the window's animation style so the card uses the AnimationDialog style on show
        // and dismiss.
        this.getWindow().setWindowAnimations(R.style.AnimationDialog);
        // Binding must follow the super call that inflates the layout and precede the listener
        // setup below, which would otherwise dereference null fields.
        ButterKnife.bind(this);

        // Every action row routes to onClick, which tells them apart by reference comparison with
        // these fields.
        mPrivateChat.setOnClickListener(this);
        mAddFriend.setOnClickListener(this);
        mSndGiftBtn.setOnClickListener(this);
        mFollowStarBtn.setOnClickListener(this);
        mAccuseLayout.setOnClickListener(this);
        mAdminLayout.setOnClickListener(this);
        mKickOut.setOnClickListener(this);
        mShutUp.setOnClickListener(this);
        mSkipQzone.setOnClickListener(this);
    }

    /**
     * Registers the follow-result callbacks only while the dialog is attached;
     * onDetachedFromWindow removes them, so results arriving while the card is closed are not
     * delivered here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The map binds command IDs to method names as strings, so renaming onAddFavStarSuccess,
        // onAddFavStarFail or onDelFavStarSuccess silently breaks delivery of these results.
        CommandMapBuilder.from(this)
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.ADD_FAV_STAR_FAIL, "onAddFavStarFail")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
                .register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the whole map registered for this object in onAttachedToWindow, keeping
        // registration and removal paired with window attachment.
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Normalises five source types into a fresh ChatUserInfo and delegates to the ChatUserInfo
     * overload; any other type, including null, falls through every instanceof test and nothing is
     * shown.
     */
    public void showOperatePanel(Object object) {
        ChatUserInfo userInfo = new ChatUserInfo();
        // Resets the profile link to visible on every call, because the audience branch below may
        // have hidden it for an earlier selection.
        mSkipQzone.setVisibility(View.VISIBLE);
        if (object instanceof Message.ReceiveModel) {
            Message.ReceiveModel receiveModel = (Message.ReceiveModel) object;
            From from = receiveModel.getFrom();
            // A chat message carries the sender in its From part but the sender's level on the
            // message itself.
            userInfo.setId(from.getId());
            userInfo.setName(from.getNickName());
            userInfo.setVipType(from.getVipType());
            userInfo.setType(from.getType());
            userInfo.setLevel(receiveModel.getLevel());
            userInfo.setUserPic(from.getPic());
            userInfo.setCuteNum(from.getCuteNum());
            userInfo.setMVip(from.getMVip());

            // The sender's broker grade is wrapped in a new Broker so setUserType can decide
            // whether to show the proxy badge.
            Broker broker = new Broker();
            broker.setGrade(receiveModel.getFrom().getBroker_grade());
            userInfo.setBroker(broker);

            showOperatePanel(userInfo);
        } else if (object instanceof Audience.User) {
            Audience.User user = (Audience.User) object;
            userInfo.setId(user.getId());
            userInfo.setName(user.getNickName());
            userInfo.setVipType(user.getVipType());
            userInfo.setType(user.getType());
            // Audience entries carry total coin spend rather than a level, so the level is derived
            // through LevelUtils and narrowed to int; room-entry events below do the same from
            // their spend value.
            userInfo.setLevel((int)(LevelUtils.getUserLevelInfo(user.getFinance().getCoinSpendTotal()).getLevel()));
            userInfo.setUserPic(user.getPicUrl());
            userInfo.setCuteNum(user.getCuteNum());
            userInfo.setMVip(user.getMVip());
            // Audio-room users get no profile link; the INVISIBLE state still keeps its layout
            // space.
            if (user.isAudioRoomUser()) {
                mSkipQzone.setVisibility(View.INVISIBLE);
            }
            userInfo.setBroker(user.getBroker());

            showOperatePanel(userInfo);
        } else if (object instanceof Message.EnterRoomModel) {
            Message.EnterRoomModel room = (Message.EnterRoomModel) object;
            Message.EnterRoomModel.Data data = room.getData();
            userInfo.setId(data.getUserId());
            userInfo.setName(data.getNickName());
            userInfo.setVipType(data.getVipType());
            userInfo.setType(data.getUserType());
            userInfo.setLevel((int)(LevelUtils.getUserLevelInfo(data.getSpend()).getLevel()));
            userInfo.setUserPic(data.getUserPic());
            userInfo.setCuteNum(data.getCuteNum());
            userInfo.setMVip(data.getMVip());

            showOperatePanel(userInfo);
        } else if (object instanceof StarRoomInfo) {
            StarRoomInfo info = (StarRoomInfo) object;
            userInfo.setId(info.getStarId());
            userInfo.setName(info.getNickName());
            // Room info describes the star, so the role is set directly and VIP type is forced to
            // NONE, which later drops the VIP token from the badge row.
            userInfo.setUserType(UserRole.STAR.getValue()); //设置user类型
            userInfo.setLevel(info.getStarLevel());
            userInfo.setUserPic(info.getPicUrl());
            userInfo.setVipType(VipType.NONE);
            showOperatePanel(userInfo);

        } else if (object instanceof Guard) {
            // Guard records supply only id, name, level and picture; other fields keep the
            // defaults of a new ChatUserInfo.
            Guard guard = (Guard) object;
            userInfo.setId(guard.getId());
            userInfo.setName(guard.getNickName());
            userInfo.setLevel((int)(LevelUtils.getUserLevelInfo(guard.getFinance().getCoinSpendTotal()).getLevel()));
            userInfo.setUserPic(guard.getPic());
            showOperatePanel(userInfo);
        }
    }

    /**
     * Validates the selection, prepares either the star layout or the user layout, then shows the
     * dialog; the archive request started near the end fills in the remaining details
     * asynchronously, so the card first appears with the data passed in and is refined when the
     * response arrives.
     */
    public void showOperatePanel(ChatUserInfo userInfo) {
        // An id of 0 means no usable user was resolved, and nothing is shown.
        if (userInfo.getId() == 0) {
            return;
        }

        // Records whether the viewer is a guard of the current room on the selected user's info.
        userInfo.setGuard(UserUtils.isRoomGuard(LiveCommonData.getRoomId()));

        //屏蔽弹出
        if (UserCache.INSTANCE.getUserInfo() == null) {
            // With no logged-in user the card is not opened; a login prompt is shown instead.
            LoginUtils.showDifferentLoginDialog(mContext, DialogString.getmClickOtherUserPrompt());
            return;
        }
        AudienceListResult adminResult = LiveCommonData.getAdminResult();
        // The admin list decides audience types and kick or mute rights, so without it the panel
        // refuses to open and shows a toast.
        if (adminResult == null) {
            PromptUtils.showToast(R.string.get_admin_info);
            return;
        }
        // Blocks opening your own card unless you are the star: viewer 7 in star 9's room
        // selecting user 7 is refused, while star 9 selecting 9 passes and is treated as the star
        // below.
        if (UserUtils.getUserId() != LiveCommonData.getStarId() && UserUtils.getUserId() == userInfo.getId()) {
            PromptUtils.showToast(R.string.can_not_select_self);
            return;
        }
        //判断是否是主播自己
        if (userInfo.getId() == LiveCommonData.getStarId()) {
            // Role is decided only by comparison with the room's star id, overriding whatever role
            // the caller set.
            userInfo.setUserType(UserRole.STAR.getValue());
        } else {
            userInfo.setUserType(UserRole.NONE.getValue());
        }
        // Resizes the send-message button according to mIsMyFriend; the id argument does not
        // affect the result.
        updateMenuState(userInfo.getId());

        //根据用户类型来初始化菜单
        mSelectedUserInfo = userInfo;

        // The name is set now so the card shows it before the archive response arrives.
        mUserName.setText(userInfo.getName());

        // Star card: shows the follow button, follower, fan-group and guard counts, and hides the
        // ordinary-user function row.
        if (userInfo.getUserType() == UserRole.STAR.getValue()) {
            // Follow state is checked for the room's star id, which matches the selected user in
            // this branch; followed gets an outlined white button, not followed a filled one.
            if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                mFollowStarBtn.setText(R.string.already_followed);
                mFollowStarBtn.getDelegate().setStrokeWidth(1);
                mFollowStarBtn.getDelegate().setStrokeColor(getContext().getResources().getColor(R.color.color_7C55F9));
                mFollowStarBtn.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                mFollowStarBtn.setTextColor(getContext().getResources().getColor(R.color.color_7C55F9));
            } else {
                mFollowStarBtn.setText(R.string.add_favorite);
                mFollowStarBtn.getDelegate().setStrokeWidth(0);
                mFollowStarBtn.setBackgroundColor(getContext().getResources().getColor(R.color.color_7C55F9));
                mFollowStarBtn.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            mFollowStarBtn.setVisibility(View.VISIBLE);
            String starFollows = "0";

            // Any null along this chain throws, the exception is swallowed and the count stays at
            // "0".
            try {
                starFollows = LiveCommonData.getStarInfoResult().getData().getUser().getFollowersCount() + "";
            } catch (Exception e) {
            }
            mFollowCount.setText(starFollows);

            mUserName.setText(userInfo.getName());

            // Analytics event for opening a star card; failures to build or send it are only
            // printed.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("client_type", "Android");
                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_DATA_CARD_CHECK.getValue());
                SensorsUtils.track("moblie_live_room_data_card", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fan-group count is written only when group info exists; otherwise the view keeps its
            // previous text.
            if (LiveCommonData.getStarInfoResult().getData() != null && LiveCommonData.getStarInfoResult().getData().getmGroupInfo() != null) {
                String loveFans = LiveCommonData.getStarInfoResult().getData().getmGroupInfo().getMember_count() + "";
                mLoveFansCount.setText(loveFans);
            }
            // Shows the cached current-guard count at once; requestGuardListData below replaces it
            // with current plus last-champion counts when its response arrives.
            if (LiveCommonData.getGuardListResult() != null && LiveCommonData.getGuardListResult().getData() != null) {
                String guarders = LiveCommonData.getGuardListResult().getData().getCurrentGuardList().size() + "";
                mGuarderCount.setText(guarders);
            }

            // The function row and its divider are hidden on the star card and shown again on the
            // user card, so both branches must set them.
            mFunctionLayout1.setVisibility(View.GONE);
            mFunctionLayout1Line.setVisibility(View.GONE);

            // Star-section dividers are centred vertically on the star card and top-aligned on the
            // user card.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStarLine1.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mStarLine1.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) mStarLine2.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mStarLine2.setLayoutParams(layoutParams);

            mStarLayout.setVisibility(View.VISIBLE);
            //请求守护数据
            requestGuardListData(userInfo.getId());
            // Reporting is enabled on the star card; the user branch greys it out and only
            // re-enables it for audience type 4.
            mAccuseLayout.setClickable(true);
            mAccuse.setTextColor(this.getContext().getResources().getColor(R.color.color_262626));
        } else {
            // Ordinary-user card: no follow button, function row visible, star section hidden.
            mFollowStarBtn.setVisibility(View.GONE);
            mFunctionLayout1.setVisibility(View.VISIBLE);
            mFunctionLayout1Line.setVisibility(View.VISIBLE);

            // Resets the divider gravity that the star branch may have changed on an earlier
            // opening.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mStarLine1.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            mStarLine1.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) mStarLine2.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            mStarLine2.setLayoutParams(layoutParams);

            mStarLayout.setVisibility(View.GONE);
            // Enables or greys kick and mute from the admin list; the archive callback runs this
            // again with fuller user info.
            updateKickOrShutStatus(userInfo, adminResult);
            mAccuseLayout.setClickable(false);
            mAccuse.setTextColor(this.getContext().getResources().getColor(R.color.color_BBBBBB));

            // userRole is the viewer's audience type and selectedUserType the selected user's,
            // both derived from the same admin list and star id.
            int userRole = AudienceUtils.getAudienceType(UserUtils.getUserId(), LiveCommonData.getStarId(), adminResult);
            // The assignment inside the call stores the type both in the field and on the user
            // info.
            userInfo.setUserType(selectedUserType = AudienceUtils.getAudienceType(userInfo.getId(), LiveCommonData.getStarId(), adminResult));
            // For audience type 4 the picture is replaced by the room star's picture, the guard
            // count is requested and reporting is re-enabled.
            if (selectedUserType == 4) {
                userInfo.setUserPic(LiveCommonData.getStarPic());
                //请求守护数据
                requestGuardListData(userInfo.getId());
                mAccuseLayout.setClickable(true);
                mAccuse.setTextColor(this.getContext().getResources().getColor(R.color.color_262626));
            }
            boolean isAdmin = false;
            // Admin management is available only when the viewer's audience type is 4; otherwise
            // the row is unclickable and greyed.
            if (userRole == 4) {
                isAdmin = true;
            }
            if (isAdmin) {
                mAdminLayout.setClickable(true);
                mAdminTextView.setTextColor(this.getContext().getResources().getColor(R.color.color_262626));
            } else {
                mAdminLayout.setClickable(false);
                mAdminTextView.setTextColor(this.getContext().getResources().getColor(R.color.color_BBBBBB));
            }

            // The label switches to the first caption only when the viewer qualifies and the
            // selected user has type 2, matching the add=false case in onClick.
            if (isAdmin && selectedUserType == 2) {
                mAdminTextView.setText("删除管理");
            } else {
                mAdminTextView.setText("设为管理");
            }

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("client_type", "Android");
                jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_DATA_CARD_CHECK.getValue());
                SensorsUtils.track("moblie_live_room_data_card", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Starts the asynchronous archive request; its callback refills the badge row, level bars,
        // ranks, tags and kick or mute state.
        setPopInfo(userInfo.getId());

        AudienceUtils.getAudienceType(UserUtils.getUserId(), LiveCommonData.getStarId(), adminResult);
        // Recomputes selectedUserType for both branches so the admin click always reads the value
        // for the current selection.
        userInfo.setUserType(selectedUserType = AudienceUtils.getAudienceType(userInfo.getId(), LiveCommonData.getStarId(), adminResult));
        // First pass of the badge row from the data passed in; the archive callback builds it
        // again with medals and star level.
        setUserType(userInfo);
        try {
            // Any RuntimeException from showing the window is logged instead of propagating, and
            // the bottom-button notification is then skipped.
            this.show();

            // Hides the room's bottom buttons while the card is open; dismiss() sends the matching
            // show notification.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON);
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
        // Closes an open soft keyboard on the current activity so it does not cover the bottom
        // card.
        if (InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(ActivityManager.instance().getCurrentActivity());
        }
    }

    /**
     * Enables each of kick and mute only when its helper allows it for this user and admin list
     * and the room is not a GM room; a disabled row is unclickable and grey.
     */
    private void updateKickOrShutStatus(ChatUserInfo userInfo, AudienceListResult audienceListResult) {
        //踢人逻辑
        if (KickOutUtils.isShowKickingAPlayer(userInfo, audienceListResult) && !LiveCommonData.isGMRoom()) {
            // Dark text marks a usable row, grey text a disabled one, matching the admin and
            // report rows.
            mKickOut.setClickable(true);
            mKickOutTxt.setTextColor(getContext().getResources().getColor(R.color.color_262626));
        } else {
            mKickOut.setClickable(false);
            mKickOutTxt.setTextColor(getContext().getResources().getColor(R.color.color_BBBBBB));
        }

        //禁言逻辑
        if (ShutUpUtils.isShowBannedToPost(userInfo, audienceListResult) && !LiveCommonData.isGMRoom()) {
            mShutUp.setClickable(true);
            mShutUpTxt.setTextColor(getContext().getResources().getColor(R.color.color_262626));
        } else {
            mShutUp.setClickable(false);
            mShutUpTxt.setTextColor(getContext().getResources().getColor(R.color.color_BBBBBB));
        }

    }

    /**
     * Builds the icon row under the name by filling a placeholder string with image spans and
     * removing placeholders that have nothing to show. Tokens are "star  ", "level  ", "type  ",
     * "badge  ", "mip  ", "vip  ", "cuteNum  ", each followed by two spaces as a gap.
     */
    private void setUserType(ChatUserInfo userInfo) {
        // Token order here fixes icon order; each section looks its token up again because earlier
        // removals shift later positions.
        StringBuilder sb = new StringBuilder();
        sb.append("star  ");
        sb.append("level  ");
        sb.append("type  ");
        sb.append("badge  ");
        sb.append("mip  ");
        sb.append("vip  ");
        sb.append("cuteNum  ");
        SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString());

        // Icons are scaled to 12dp height; role badges use 20dp.
        int textSize = DisplayUtils.dp2px(12);
        int imageHeight = DisplayUtils.dp2px(20);

        // star icon
        int starIconStart = builder.toString().indexOf("star  ");
        // Clamping keeps the index non-negative, so a token that is not found is treated as
        // starting at 0.
        starIconStart = Math.max(0, starIconStart);
        // The star-level icon appears only for the room's star; anyone else loses the whole "star
        // " token, gap included.
        if (LiveCommonData.getStarId() == userInfo.getId()) {
            Object spanStar = LevelSpanUtils.INSTANCE.getStarLevelSpan(mContext, (int) userInfo.getStarLevle(), textSize, 10, "");
            if (spanStar != null) {
                // Spans cover the token word without its two trailing spaces, so "star" becomes
                // the icon and the two spaces stay as the gap to the next icon.
                builder.setSpan(spanStar, starIconStart, starIconStart + ("star  ").length() - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Removing token plus gap leaves no empty space where the icon would have been.
            builder.replace(starIconStart, starIconStart + ("star  ").length(), "");
        }

        // level
        int levelStart = builder.toString().indexOf("level  ");
        levelStart = Math.max(0, levelStart);
        // The level icon is always set, so "level" is the one token that is never removed.
        Object userLevelSpan = LevelSpanUtils.getOldUserLevel(this.mContext, (int) userInfo.getLevel(), mUserType, textSize,
                0);
        builder.setSpan(userLevelSpan, levelStart, levelStart + ("level  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // user type
        int typeStart = builder.toString().indexOf("type  ");
        typeStart = Math.max(0, typeStart);
        // Operator, proxy and customer-service roles get a role badge; any other role drops the
        // "type  " token.
        if (userInfo.getType() == UserRole.OPERATER.getValue()) {
            Bitmap bitmap = BitmapUtils.zoomImg(this.mContext.getResources(),
                    R.drawable.iconl_mobile_operations_personne_50, 0, imageHeight);
            builder.setSpan(new CenterVerticalImageSpan(mContext, bitmap), typeStart,
                    typeStart + ("type  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (userInfo.getType() == UserRole.PROXY.getValue()) {
            // 经纪人
            if (userInfo.getmBroker() == null || userInfo.getmBroker().getGrade() == 1) {
                // The proxy badge shows when there is no broker or its grade is 1; any other grade
                // drops the token.
                Bitmap bitmap = BitmapUtils.zoomImg(this.mContext.getResources(),
                        R.drawable.icon_mobile_proxy_50, 0, imageHeight);
                builder.setSpan(new CenterVerticalImageSpan(mContext, bitmap), typeStart,
                        typeStart + ("type  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.replace(typeStart, typeStart + ("type  ").length(), "");
            }
        } else if (userInfo.getType() == UserRole.CUSTOMER_SERVICE.getValue()) {
            Bitmap bitmap = BitmapUtils.zoomImg(this.mContext.getResources(),
                    R.drawable.icon_mobile_service_50, 0, imageHeight);
            builder.setSpan(new CenterVerticalImageSpan(mContext, bitmap), typeStart,
                    typeStart + ("type  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.replace(typeStart, typeStart + ("type  ").length(), "");
        }

        // medal
        int medalStart = builder.toString().indexOf("badge  ");
        medalStart = Math.max(0, medalStart);
        SpannableStringBuilder medalBuilder = new SpannableStringBuilder();
        // Medals come from the archive, so on the first pass from showOperatePanel the list is
        // normally absent and the token is removed.
        int[] medals = userInfo.getMedalList();
        if (medals != null && medals.length > 0) {
            for (int i = 0; i < medals.length; i++) {
                UserBadgeResult.Data data = CacheDataHelper.getBadgeById(medals[i]);
                if (data == null) {
                    continue;
                }
                Bitmap bitmap = ImageUtils.getBitmapForCache(this.mContext, data.getmPicUrl());
                if (bitmap == null) {
                    continue;
                }
                // Each medal span covers the full seven-character "badge  " piece; every medal but
                // the last gets two extra spaces as a gap. Two drawable medals give 9 + 7 = 16
                // characters.
                String medalSpan = "badge  " + "  ";// 中间空两格
                if (i == medals.length - 1) {
                    medalSpan = "badge  ";
                }
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(medalSpan);
                // Medals missing from the badge cache or whose bitmap is not cached are skipped.
                spanBuilder.setSpan(
                        new CenterVerticalImageSpan(mContext, BitmapUtils.zoomImg(bitmap, 0, textSize)), 0, 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                medalBuilder.append(spanBuilder);
            }

            if (medalBuilder.length() > 0) {
                // Only the five letters of "badge" are replaced, so the original two-space gap
                // stays after the last medal.
                builder.replace(medalStart, medalStart + ("badge  ").length() - 2, medalBuilder);
            } else {
                // If no medal produced a bitmap, the token and gap are removed as if there were
                // none.
                builder.replace(medalStart, medalStart + ("badge  ").length(), "");
            }
        } else {
            builder.replace(medalStart, medalStart + ("badge  ").length(), "");
        }

        // mip
        int mipStart = builder.toString().indexOf("mip  ");
        mipStart = Math.max(0, mipStart);
        // An mVip of 0 removes the token; otherwise LevelUtils maps the value to its large icon.
        if (userInfo.getMVip() == 0) {
            builder.replace(mipStart, mipStart + ("mip  ").length(), "");
        } else {
            int vipResId = LevelUtils.getMobileMVipLargeIcons(userInfo.getMVip());
            Bitmap vipBitmap = BitmapUtils.zoomImg(this.mContext.getResources(), vipResId, 0, textSize);
            builder.setSpan(new CenterVerticalImageSpan(mContext, vipBitmap), mipStart,
                    mipStart + ("mip  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // vip
        int vipStart = builder.toString().indexOf("vip  ");
        vipStart = Math.max(0, vipStart);
        // Any VIP type other than NONE shows the same single VIP icon.
        if (userInfo.getVipType() != VipType.NONE) {
            Bitmap vipBitmap = BitmapUtils.zoomImg(this.mContext.getResources(),
                    R.drawable.icon_mobile_vip_40, 0, textSize);
            builder.setSpan(new CenterVerticalImageSpan(mContext, vipBitmap), vipStart,
                    vipStart + ("vip  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.replace(vipStart, vipStart + ("vip  ").length(), "");
        }

        // cute number
        boolean needShowCuteNumber = userInfo.getCuteNum() > 0 && userInfo.getCuteNum() != userInfo.getId();
        // The cute-number icon shows only for a positive cute number that differs from the user
        // id: cuteNum 88888 with id 12345 shows it, cuteNum 0 or cuteNum equal to the id removes
        // the token.
        int cuteNumberStart = builder.toString().indexOf("cuteNum  ");
        cuteNumberStart = Math.max(0, cuteNumberStart);
        if (needShowCuteNumber) {
            Bitmap vipBitmap = BitmapUtils.zoomImg(this.mContext.getResources(),
                    R.drawable.icon_mobile_cute_num, 0, textSize);
            builder.setSpan(new CenterVerticalImageSpan(mContext, vipBitmap), cuteNumberStart,
                    cuteNumberStart + ("cuteNum  ").length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.replace(cuteNumberStart, cuteNumberStart + ("cuteNum  ").length(), "");
        }

        // Drops the two-space gap after the last remaining token; for a plain user only "level  "
        // is left and becomes "level" carrying the level span.
        builder.delete(builder.length() - 2, builder.length());

        // The whole row is replaced on every call, so the second pass from the archive overrides
        // the first.
        mUserType.setText(builder);
    }

    /**
     * Clears the ID line and restores the room's bottom buttons before closing; this pairs with
     * the hide notification sent after show().
     */
    @Override
    public void dismiss() {
        mUserID.setText("");
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BOTTOM_BUTTON);
        super.dismiss();
    }

    /**
     * Each branch performs one card action and most fall through to dismiss() at the end; the
     * follow branch and the private-chat early exits return first and leave the card open. The
     * instrumentation enter and exit calls bracket every path, so each early return repeats the
     * exit calls.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Opens the star or user zone; the analytics event is sent only when the viewer is not the
        // room's star, with a type that depends on whether the selected user is the star.
        if (view == mSkipQzone) {
            //查看个人资料
            enterUserCenter();

            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    if (mSelectedUserInfo.getId() == LiveCommonData.getStarId()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ZONE.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ZONE.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == mFollowStarBtn) {
            //关注主播
            if (mFollowStarBtn.getText().toString().equals(getContext().getString(R.string.add_favorite))) {
                // The progress dialog shown here is dismissed by onAddFavStarSuccess or
                // onAddFavStarFail, which arrive through the command map.
                PromptUtils.showProgressDialog(mContext, R.string.committing);
                // The follow command always targets the room's star taken from LiveCommonData,
                // with a new empty Finance as its last argument.
                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(), LiveCommonData.getStarId(), LiveCommonData.getStarName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), new Finance()));

                //神策统计
                try {
                    if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                        if (mSelectedUserInfo.getId() == LiveCommonData.getStarId()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("client_type", "Android");
                            jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_FAV.getValue());
                            SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Any other button text means already followed, so the removal dialog is shown;
                // onDelFavStarSuccess later resets the button.
                RemoveFavoriteRoomDialog.show(getContext(), LiveCommonData.getStarName(), LiveCommonData.getStarId());
            }
            // 关注操作不关闭面板
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
            // Returning here keeps the card open so the button can reflect the follow result.
            return;

        } else if (view == mAddFriend) {
            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    if (mSelectedUserInfo.getId() == LiveCommonData.getStarId()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_ADD_FRIEND.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADD_FRIEND.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == mPrivateChat) {

            // Without a selected user there is nothing to act on; returning here skips dismiss()
            // as well.
            if (mSelectedUserInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Private chat needs a logged-in viewer; otherwise a toast is shown and the card stays
            // open.
            if (!UserUtils.isAlreadyLogin()) {
                PromptUtils.showToast(R.string.please_login);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Chatting with yourself is refused with a toast, and the card stays open.
            if (mSelectedUserInfo.getId() == UserUtils.getUserId()) {
                PromptUtils.showToast(R.string.cant_chat_with_self);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            //私聊,通知聊天框
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PUBLIC_MESSAGE, mSelectedUserInfo);

            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    if (mSelectedUserInfo.getId() == LiveCommonData.getStarId()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.STAR_TO_TA.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_T0_TA.getValue());
                        SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == mSndGiftBtn) {
            //送礼物,通知礼物面板
            view.postDelayed(new Runnable() {
                // Holder for the instrumentation hooks that bracket run(); each hook call is
                // skipped while it is null.
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // Runs 100 ms after the click, after this handler has dismissed the card, and
                    // reads mSelectedUserInfo at that time; the selected user is turned into a
                    // gift target via the room's gift-target list and posted to the gift panel.
                    To mSelectedTarget = AudienceUtils.addChatTarget(mSelectedUserInfo, LiveCommonData.getGiftTargetList());
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, mSelectedTarget);
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            }, 100);
        } else if (view == mAdminLayout) {
            // Audience type 2 means the selected user is passed to AdminDialog with add=false; any
            // other type passes add=true.
            long level = mSelectedUserInfo.getLevel();
            boolean add = true;
            //判断用户是否是管理员
            if (selectedUserType == 2) {
                add = false;
            }

            //判断是否是电台或者K房 房间内
            if ((LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) || level >= 3L) {
                // Admin changes are allowed in audio or KTV rooms at any level and elsewhere from
                // user level 3: level 2 in a normal room gets the prompt dialog, level 3 opens
                // AdminDialog.
                new AdminDialog(getContext(), mSelectedUserInfo.getId(), add).show();
            } else {
                // Too-low levels get a one-button prompt instead of the admin dialog.
                String adminPrompt = mContext.getString(R.string.level_not_enough_to_add_admin);
                StandardPromptDialog dlg = new StandardPromptDialog(getContext(), null);
                dlg.setPromptText(adminPrompt);
                dlg.setConfirmButtonText(getContext().getString(R.string.just_know_about_text));
                dlg.show();
            }

            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_ADMIN.getValue());
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == mAccuseLayout) {
            //举报
            if (UserUtils.isAlreadyLogin()) {
                // Reporting opens the ARouter report route for the room's star with report type 3;
                // the star name comes from the cached star info, whoever the card shows.
                ARouter.getInstance().build("/meme/AccuseActivity").withLong("mStarId", LiveCommonData.getStarId()).withString("starName", LiveCommonData.getStarInfoResult().getData().getUser().getNickName()).withInt("accuseType", 3).navigation();

                //神策统计
                try {
                    if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("client_type", "Android");
                        jsonObject.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.getValue());
                        SensorsUtils.track("star_zone_entry", jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PromptUtils.showToast(R.string.please_login);
            }
        } else if (view == mShutUp) {

            //先判断是否是房间的主播
            if (!LiveCommonData.isHudongHoster(mSelectedUserInfo.getId())) {
                // Mute and kick are refused with a toast for anyone isHudongHoster reports as a
                // host of the room; otherwise the dialog is opened with the selected user's id and
                // name.
                new ShutUpDialog(getContext(), mSelectedUserInfo.getId(), mSelectedUserInfo.getName(), true).show();
            } else {
                PromptUtils.showToast("不可以禁言房间内的主播");
            }

            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_SHUT_UP.getValue());
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view == mKickOut) {
            //先判断是否是房间的主播
            if (!LiveCommonData.isHudongHoster(mSelectedUserInfo.getId())) {
                // Same host check as mute, then the kick dialog for the selected user.
                new KickDialog(getContext(), mSelectedUserInfo.getId(), mSelectedUserInfo.getName(), true).show();
            } else {
                PromptUtils.showToast("不可以踢出房间内的主播");
            }

            //神策统计
            try {
                if (UserUtils.getUserId() != LiveCommonData.getStarId()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.MoblieLiveRoomDataCardType.USER_KICKED_OUT.getValue());
                    SensorsUtils.track("moblie_live_room_data_card", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached by every branch that did not return early, so profile, add-friend, chat, gift,
        // admin, report, mute and kick all close the card.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The room's star opens the star zone flagged as a zone view; anyone else opens the user zone.
     */
    private void enterUserCenter() {
        Intent intent;
        if (mSelectedUserInfo.getId() == LiveCommonData.getStarId()) {
            intent = new Intent(getContext(), StarZoneActivity.class);
            intent.putExtra("is_view_star_zone", true);
        } else {
            intent = new Intent(getContext(), UserZoneActivity.class);
        }
        // Both screens receive the selected user's id, name and picture URL.
        intent.putExtra("from_user_id", mSelectedUserInfo.getId());
        intent.putExtra("from_user_name", mSelectedUserInfo.getName());
        intent.putExtra("from_user_pic_url", mSelectedUserInfo.getUserPic());
        // Asks the opened screen to hide its live-room entry.
        intent.putExtra("is_hide_live_door", true);
        getContext().startActivity(intent);
    }

    /**
     * Fetches the user's archive and, on success, rebuilds the card from it: badges, level bars,
     * ranks, kick and mute state, follow count and profile tags; a null data object leaves the
     * card as it is.
     */
    private void setPopInfo(long id) {
        UserSystemAPI.userArchiveInfo(id).execute(new RequestCallback<UserArchiveResult>() {
            @Override
            public void onRequestSuccess(UserArchiveResult result) {
                UserArchiveResult.Data data = result.getData();
                if (null != data) {
                    int compare = -2;
                    if(data.getCuteNum() > 0){
                        compare = data.getCuteNum() < data.getId() ? -1 : data.getCuteNum() == data.getId() ? 0 : 1;
                    }

                    // Loads the head portrait at the view's size, using the default background
                    // until the image arrives.
                    ImageUtils.requestImage(mUserPicView, data.getPicUrl(), AppUtils.getHeadPortraitWidth(mUserPicView), AppUtils.getHeadPortraitHeight(mUserPicView), R.drawable.default_user_bg);
                    // The ID line is filled only here, and dismiss() clears it.
                    mUserID.setText(mContext.getString(R.string.meme_id) + " : " + data.getId());

                    int type = data.getPriv();
                    // Privilege from the archive, compared with the star role, records whether the
                    // selected user is a star.
                    mIsStar = (type == UserRole.STAR.getValue());

                    // A fresh info object built from the archive carries medals, star level,
                    // finance, ranks, location, constellation and sex, none of which the first
                    // pass had.
                    ChatUserInfo info = new ChatUserInfo();
                    info.setId(data.getId());
                    info.setName(data.getNickName());
                    info.setVipType(data.getVipType());
                    info.setType(data.getType());
                    info.setLevel(LevelUtils.getUserLevelInfo(data.getFinance()).getLevel());
                    info.setUserPic(data.getPicUrl());
                    info.setCuteNum(data.getCuteNum());
                    info.setMVip(data.getMVip());
                    info.setMedalList(data.getMedalList());
                    // Star level and user level come from the same finance record through
                    // different LevelUtils functions.
                    info.setStarLevle(LevelUtils.getStarLevelInfo(data.getFinance()).getLevel());
                    info.setBeanCountTotal(data.getFinance().getBeanCountTotal());
                    info.setLocation(data.getLocation());
                    /* 星座 */
                    info.setmConstellation(data.getConstellation());
                    /* 等级 */
                    info.setmFinance(data.getFinance());

                    info.setmRank(data.getmRank());
                    info.setmBeanRank(data.getBeanRank());
                    info.setmSex(result.getData().getSex());
                    // Second pass of the badge row, now with medals and star level, replacing the
                    // row from showOperatePanel.
                    setUserType(info);
                    // Fills ranks, level icons and progress bars from the archive's finance
                    // record.
                    updateLevel(info);

                    // 踢人又禁言的小条状逻辑
                    AudienceListResult audienceListResult = LiveCommonData.getAdminResult();
                    // Re-evaluates kick and mute with the archive data when the admin list is
                    // still cached.
                    if (audienceListResult != null) {
                        updateKickOrShutStatus(info, audienceListResult);
                    }

                    int color = getContext().getResources().getColor(R.color.black_color);
                    // Stars show their follower count, other users their following count, in the
                    // same view.
                    if (data.getPriv() == UserRole.STAR.getValue()) {
                        String starFollows = data.getFollowers() + "";
                        mFollowCount.setText(starFollows);
                    } else {
                        String starFollows = data.getFollowings() + "";
                        mFollowCount.setText(starFollows);
                    }

                    mYears.setText(" 20岁");
                    // Sex value 0 selects the male icon and any other value the female icon;
                    // bounds are set because setCompoundDrawables draws nothing without them.
                    Drawable sex_drawable= (info.getmSex() == 0) ? getContext().getResources().getDrawable(R.drawable.male_icon) :
                        getContext().getResources().getDrawable(R.drawable.female_icon);
                    sex_drawable.setBounds(0, 0, sex_drawable.getMinimumWidth(), sex_drawable.getMinimumHeight());
                    mYears.setCompoundDrawables(sex_drawable, null, null, null);

                    String[] constellationArr = getContext().getResources().getStringArray(R.array.array_constellation);
                    int userConstellation = info.getmConstellation();
                    // A constellation value below 0 or past the end of the string array falls back
                    // to index 0.
                    if(userConstellation <0 || userConstellation >= constellationArr.length){
                        userConstellation = 0;
                    }

                    mConstellations.setText(constellationArr[userConstellation]);

                    // The join tag reads the room's found time from the cached star info and takes
                    // characters 0–3, 5–6 and 8–9 as year, month and day, rejoined with dashes;
                    // with no found time the tag is hidden.
                    String addTime = LiveCommonData.getStarInfoResult().getData().getRoom().getFound_time();
                    if (addTime != null) {
                        String year = addTime.substring(0,4);
                        String month = addTime.substring(5,7);
                        String day = addTime.substring(8,10);

                        String time = year + "-" + month + "-" + day;
                        mStarAddTime.setVisibility(View.VISIBLE);
                        mStarAddTime.setText(time + " 加入");
                    }else{
                        mStarAddTime.setVisibility(View.GONE);
                    }

                    // An empty location becomes the placeholder string, which hides the tag below.
                    String loca = info.getLocation();
                    if (StringUtils.isEmpty(loca)) {
                        loca = "未知";
                    }

                    // Locations with three or more dash-separated parts show parts 1 and 2 when
                    // they start with one of the four listed prefixes and parts 0 and 1 otherwise:
                    // "A-B-C" gives "A B", or "B C" for a listed prefix.
                    String[] arr = loca.split("-");
                    if (arr.length > 2) {
                        if( loca.startsWith("北京") || loca.startsWith("上海") || loca.startsWith("天津") || loca.startsWith("重庆"))
                            loca = arr[1] + " " + arr[2];
                        else
                            loca = arr[0] + " " + arr[1];

                    } else {
                        // Two parts or fewer keep all text with dashes turned to spaces, so "X-Y"
                        // becomes "X Y".
                        loca = loca.replace("-", " ");
                    }

                    // The placeholder hides the tag, and any other value is shown.
                    if(loca.equals("未知")) {
                        mLocationAddress.setVisibility(View.GONE);
                    }
                    else {
                        mLocationAddress.setVisibility(View.VISIBLE);
                        mLocationAddress.setText(loca);
                    }

                }

            }

            @Override
            public void onRequestFailure(UserArchiveResult result) {
                // A failed archive request only shows a toast; the first-pass card stays up.
                PromptUtils.showToast("信息加载失败！");
            }
        });
    }

    /**
     * Called through the command map after the follow command succeeds; switches the button to the
     * followed style set in showOperatePanel.
     */
    public void onAddFavStarSuccess(final Long id) {
        mFollowStarBtn.setText(R.string.already_followed);
        mFollowStarBtn.getDelegate().setStrokeWidth(1);
        mFollowStarBtn.getDelegate().setStrokeColor(getContext().getResources().getColor(R.color.color_7C55F9));
        mFollowStarBtn.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        mFollowStarBtn.setTextColor(getContext().getResources().getColor(R.color.color_7C55F9));

        // Updates the cached favourite list in place: the first entry whose room id equals the
        // followed id gets live type 2, and the loop stops there.
        FavStarListResult result = UserCache.INSTANCE.getFavStarList();
        if (result != null && result.getData() != null && result.getData().getStarInfoList() != null) {
            for (FavStar.StarInfo info : result.getData().getStarInfoList()) {
                if (id == info.getRoom().getId()) {
                    info.getRoom().setLiveType(2);
                    break;
                }
            }
        }
        // Closes the progress dialog opened by the follow click.
        PromptUtils.dismissProgressDialog();
    }

    /**
     * The button is left unchanged on failure; only the progress dialog is closed.
     */
    public void onAddFavStarFail(final Long id) {
        PromptUtils.dismissProgressDialog();
    }

    /**
     * Called through the command map after unfollowing; restores the filled not-followed style,
     * with no progress dialog involved.
     */
    public void onDelFavStarSuccess(final Long id) {

        mFollowStarBtn.setText(R.string.add_favorite);
        mFollowStarBtn.getDelegate().setStrokeWidth(0);
        mFollowStarBtn.setBackgroundColor(getContext().getResources().getColor(R.color.color_7C55F9));
        mFollowStarBtn.setTextColor(getContext().getResources().getColor(R.color.white));

    }

    /**
     * Parses a JSON string into MobileExtraData and shows its platform, model, OS, app version and
     * channel next to this phone's channel in a one-button dialog.
     */
    private void showDebugInfoDialog(String extraInfo) {
        MobileExtraData mobileExtraData = JSONUtils.fromJsonString(extraInfo, MobileExtraData.class);

        String message;
        // Unparseable input is shown raw after a fixed prefix instead of the formatted fields.
        if (mobileExtraData == null) {
            message = "数据解析异常:" + extraInfo;
        } else {
            message = String.format("平台:%s\n机型:%s\n系统版本:%s\n么么版本:%s\n渠道号:%s\n本手机渠道号:%s", mobileExtraData.getPlatform(), mobileExtraData.getModel(), mobileExtraData.getOs(), mobileExtraData.getAppVersion(), mobileExtraData.getChannel(),
                EnvironmentUtils.Config.getChannel());
        }
        StandardPromptDialog dlg = new StandardPromptDialog(mContext, null);
        dlg.setConfirmButtonVisibility(true);
        // Touching outside does not close the dialog; the confirm button has to be used.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setPromptText(message);
        dlg.setConfirmButtonText(mContext.getResources().getString(R.string.ok));
        dlg.show();

    }

    private void updateMenuState(long userId) {
        // The friend layout is a wrap-content text button with 12dp side padding; the other layout
        // is a fixed 33dp icon with no padding or text change.
        if (mIsMyFriend) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSendMsgMenuTxt.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSendMsgMenuTxt.setLayoutParams(layoutParams);
            mSendMsgMenuTxt.setText(R.string.send_message_menu_name);
            mSendMsgMenuTxt.setPadding(DisplayUtils.dp2px(12), 0, DisplayUtils.dp2px(12), 0);
            mSendMsgMenuTxt.setBackgroundResource(R.drawable.add_friend_bg);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSendMsgMenuTxt.getLayoutParams();
            layoutParams.width = DisplayUtils.dp2px(33);
            mSendMsgMenuTxt.setLayoutParams(layoutParams);
            mSendMsgMenuTxt.setPadding(0, 0, 0, 0);
            mSendMsgMenuTxt.setBackgroundResource(R.drawable.add_friend_icon);
        }
    }

    /**
     * Fills the rank texts, the current and next level icons, the progress bars and the progress
     * counts for both star and wealth levels from the user's finance record.
     */
    private void updateLevel(ChatUserInfo info) {
        Finance finance = info.getmFinance();
        // A null rank or the value "-1" shows the fallback rank string instead of a number; the
        // bean rank below follows the same rule.
        if (info.getmRank() != null && !info.getmRank().equals("-1")) {
            mWealthRanks.setText(info.getmRank());
        } else {
            mWealthRanks.setText(getContext().getResources().getString(R.string.user_info_rank_9999));
        }

        if (info.getmBeanRank() != null && !info.getmBeanRank().equals("-1")) {
            mStarRanks.setText(info.getmBeanRank());
        } else {
            mStarRanks.setText(getContext().getResources().getString(R.string.user_info_rank_9999));
        }

        LevelUtils.LevelInfo mStarLevelInfo = LevelUtils.getStarLevelInfo(finance);
        float mStarProgress = LevelUtils.getStarLevelInfo(finance).getCurLevelProgress();
        // Level progress is a fraction scaled by 100 for the bar, so 0.37 becomes 37.
        mStarLevelProgressBar.setProgress((int) (mStarProgress * 100));
        LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext, mStarLevelIcon1, (int) mStarLevelInfo.getLevel(), DisplayUtils.dp2px(12), 10, false, info.getName());
        // The second icon shows the next level, current level plus one, as the target at the right
        // end of the bar.
        LevelSpanUtils.INSTANCE.setStarLevelIcon(mContext,mStarLevelIcon2, (int) mStarLevelInfo.getLevel() + 1, DisplayUtils.dp2px(12), 10, false, info.getName());
        // Progress text reads "gained/needed" for the current level, formatted with a fixed locale
        // so digits do not depend on the device locale.
        mStarProgressText.setText(String.format(Locale.CHINA, "%d/%d", mStarLevelInfo.getCurLevelExtraNum(), mStarLevelInfo.getUpgradeNeedAllNum()));

        LevelUtils.LevelInfo mUserLevelInfo = LevelUtils.getUserLevelInfo(info.getmFinance());
        float mLevelProgress = LevelUtils.getUserLevelInfo(finance).getCurLevelProgress();
        // Wealth progress uses the user level from the same finance record, scaled the same way.
        mWealthLevelProgressBar.setProgress((int) (mLevelProgress * 100));
        LevelSpanUtils.setUserLevelIcon(mContext,mWealthLevelIcon1, (int) mUserLevelInfo.getLevel(), DisplayUtils.dp2px(12), 10);
        LevelSpanUtils.setUserLevelIcon(mContext,mWealthLevelIcon2, (int) mUserLevelInfo.getLevel() + 1, DisplayUtils.dp2px(12), 10);
        mWealthProgressText.setText(String.format(Locale.CHINA, "%d/%d", mUserLevelInfo.getCurLevelExtraNum(), mUserLevelInfo.getUpgradeNeedAllNum()));

    }

    /**
     * Requests the guard lists for the given id and writes the sum of the current-guard and
     * last-champion list sizes, so 3 current guards and 1 last champion show "4".
     */
    private void requestGuardListData(long id) {
        PublicAPI.requestRoomGuardList(id).execute(new RequestCallback<GuardListResult>() {
            @Override
            public void onRequestSuccess(GuardListResult result) {
                // The count is written only when the view is bound and the response has data;
                // otherwise the earlier cached count stays.
                if (mGuarderCount != null && result.getData() != null) {
                    mGuarderCount.setText("" + (result.getData().getCurrentGuardList().size() + result.getData().getLastChampionList().size()));
                }
            }

            // Failures are ignored, leaving whatever count showOperatePanel wrote from the cache.
            @Override
            public void onRequestFailure(GuardListResult result) {

            }
        });
    }


}
