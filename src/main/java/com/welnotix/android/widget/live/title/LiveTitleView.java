/*
 * Drives the title bar of a live room: the star's name, location and picture, a follow button, a
 * love-group badge and icon, three top-audience avatars, and the rank and close areas. Attaching
 * to a window registers DataChangeNotification observers and fav-star command handlers, then
 * starts a Handler chain that polls audience and spend-rank data every two minutes. Detaching
 * cancels in-flight rank requests, removes those messages and unregisters both. A star-info
 * notification refills the text, picture and follow state and restarts a one-second tick that
 * writes the live duration string. Rank results fill the avatar slots from the top spenders, and
 * an audience-list request pads the rest when there are fewer than three. Room and star state is
 * read from, and partly written back to, the static LiveCommonData, including the followed flag,
 * visitor counts, spend-rank leaders and duration.
 */
package com.welnotix.android.widget.live.title;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MobileLiveNewActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.live.IJKPlayerManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.DoubleClickCheckListener;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.dialog.FollowGuideDialog;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.live.LoveGroupInfoPopMenu;
import com.welnotix.android.widget.popwindow.OfftialTipPopWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the child views wired with this, as a DataChangeNotification
 * observer through onDataChanged, and as a theme handler through onThemeChange, which initViews
 * also calls directly.
 */
public class LiveTitleView extends LinearLayout implements View.OnClickListener,
        OnDataChangeObserver, OnThemeChangeObserver {

    private final static String TAG = "titleView";
    // 定时刷新观众信息时的请求来源
    private static final int REQUEST_SOURCE_TYPE_TIME = 4;
    private TextView followButton;
    private ImageView offtialPreviewIcon, loveGroupIcon;
    private ImageView audienceImg1, audienceImg2, audienceImg3;
    private RelativeLayout audienceTop1Layout, audienceTop2Layout, audienceTop3Layout;
    private LoveGroupInfoPopMenu loveGroupPopMenu;
    private OfftialTipPopWindow offtialTipWindow;
    /**
     * Set from outside through setLiveCloseListener and null until then; the WHAT_DISMISS_LIVEEND
     * case checks for null before calling it.
     */
    private LiveGuideHelper.OnCloseLiveRequestedListener closeListener;
    private TextView loveNumText, loveGroupNameText, loveGroupPeopleText;
    private ViewGroup layoutLoveGroup, layoutLoveNum;
    /**
     * The constructor's context, used by exitRoom, the follow-guide and standard dialogs, and
     * resource lookups. It is the same object passed to super, which getContext() returns
     * elsewhere.
     */
    private Context context;

    private RoundRelativeLayout nameLayout;
    private RoundRelativeLayout rankLayout;
    private RoundRelativeLayout closeLayout;

    /**
     * Room id for which ISSUE_REFLESH_HYBRID was last posted. Because it starts at 0, the first
     * star-info success for any nonzero room id posts it, and repeats for the same room do not.
     */
    private long currentRoomId = 0;

    /**
     * Two-argument constructor used for inflation from XML. Field initializers such as handler and
     * pendingRequests run before this body, so initViews and the methods it calls can already use
     * them.
     */
    public LiveTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Official-room mode shows the preview icon, routes its click to onClick, which opens the
     * prenotice, and hides the follow button and love-group icon. In other rooms only the preview
     * icon is hidden, and the follow button keeps whatever visibility it had.
     */
    private void updateOfftialPreview() {
        if (LiveCommonData.isGMRoom()) {
            offtialPreviewIcon.setVisibility(VISIBLE);
            offtialPreviewIcon.setOnClickListener(this);
            followButton.setVisibility(GONE);
            loveGroupIcon.setVisibility(GONE);
        } else {
            offtialPreviewIcon.setVisibility(GONE);
        }
    }

    private void initViews() {
        // Reset here and in restoreToDefault; after that it is set from LiveCommonData.getFakeVisitorCount() on each
        // timed audience response.
        maxOnlineCount = 0;
        // Inflation must come first: every findViewById below searches the layout attached to this
        // view and would return null before it.
        View.inflate(getContext(), R.layout.new_layout_mobile_live_title, this);
        // A087b001 and A087b002 share one branch in onClick. A087b001 is also cast to
        // RoundImageView later and receives the star picture.
        findViewById(R.id.A087b001).setOnClickListener(this);
        findViewById(R.id.A087b002).setOnClickListener(this);
        // The rank area uses DoubleClickCheckListener instead of this, and only onSingleClick is
        // overridden, so onClick has no case for A087b004.
        findViewById(R.id.A087b004).setOnClickListener(new DoubleClickCheckListener() {
            @Override
            public void onSingleClick() {
                // The notification is sent before the tracking block, so a failure while building
                // the tracking properties is only printed and does not affect the click.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_RANK_DIALOG);
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("client_type", "Android");
                    properties.put("type", SensorsConfig.LiveMobileRoomType.ONLINE.getValue());
                    SensorsUtils.track("live_mobile_room", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 初始化控件
        followButton = (TextView) findViewById(R.id.A087b003);
        offtialPreviewIcon = (ImageView) findViewById(R.id.id_offitial_preview_icon);
        loveGroupIcon = (ImageView) findViewById(R.id.id_love_group_icon);
        audienceTop1Layout = (RelativeLayout) findViewById(R.id.audience_top1);
        audienceTop2Layout = (RelativeLayout) findViewById(R.id.audience_top2);
        audienceTop3Layout = (RelativeLayout) findViewById(R.id.audience_top3);
        audienceImg1 = (ImageView) findViewById(R.id.audience_img1);
        audienceImg2 = (ImageView) findViewById(R.id.audience_img2);
        audienceImg3 = (ImageView) findViewById(R.id.audience_img3);

        nameLayout = (RoundRelativeLayout) findViewById(R.id.id_mobile_title_name_layout);
        // The same view that received the rank listener above, kept so applyTitleBackground can
        // recolour it. A087b005 is the close area; its click goes to onClick and then exitRoom or
        // the follow guide.
        rankLayout = (RoundRelativeLayout) findViewById(R.id.A087b004);
        closeLayout = (RoundRelativeLayout) findViewById(R.id.A087b005);
        closeLayout.setOnClickListener(this);

        // This is the view also held in loveGroupIcon; its click opens the love-group menu through
        // showLoveGroupInfo.
        findViewById(R.id.id_love_group_icon).setOnClickListener(this);
        followButton.setOnClickListener(this);
        // Created once here and replaced with a fresh instance by restoreToDefault on each scroll
        // room change.
        loveGroupPopMenu = new LoveGroupInfoPopMenu(getContext());

        // 初始化真爱团
        layoutLoveGroup = (ViewGroup) findViewById(R.id.layoutLoveGroup);
        layoutLoveNum = (ViewGroup) findViewById(R.id.layoutLoveNum);
        loveNumText = (TextView) findViewById(R.id.tvLoveNum);
        loveGroupNameText = (TextView) findViewById(R.id.tvLoveGroupName);
        loveGroupPeopleText = (TextView) findViewById(R.id.tvLoveGroupPeople);
        // The badge click only posts ISSUE_SHOW_LOVEGROUP_RANK_DIALOG. The badge's contents are
        // filled later by refreshLoveGroup.
        layoutLoveGroup.setOnClickListener(new DoubleClickCheckListener() {
            @Override
            public void onSingleClick() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LOVEGROUP_RANK_DIALOG);
            }
        });

        // For mobile rooms the FullScreen branch of onThemeChange makes the bar transparent. Other
        // room types keep the layout's background until a theme call or a star-info update changes
        // it.
        if (LiveCommonData.isMobileRoom()) {
            onThemeChange(ThemeEnum.FullScreen);
        }

        // Runs last because it touches offtialPreviewIcon, followButton and loveGroupIcon, which
        // are null until the lookups above.
        updateOfftialPreview();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These are the four keys onDataChanged handles. removeObserver(this) on detach drops them
        // together, so every attach registers all four again.
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this);


        // These handlers are bound by their method-name strings, so renaming onAddFavStarSuccess,
        // onDelFavStarSuccess or onRequestFavStarListSuccess must be mirrored here.
        // CommandCenter.instance().unRegisterCommandMap(this) in onDetachedFromWindow undoes the binding.
        CommandMapBuilder.from(this).build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
                .build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess").register();
        // Starts audience and rank polling for the current room as soon as the view is attached. A
        // later scroll to another room restarts it with that room's id through onDataChanged.
        scheduleAudienceRefresh(LiveCommonData.getRoomId());

        // The official tip shows at most once per user id, gated by the preference checked in
        // showOfftialTip.
        if (LiveCommonData.isGMRoom()) {
            showOfftialTip();
        } else {
            offtialPreviewIcon.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only requestRankSpend adds to pendingRequests, so only rank requests are cancelled here.
        // Audience requests are not in the list and are not cancelled.
        if (pendingRequests != null) {
            for (Request request : pendingRequests) {
                request.cancel();
            }
            pendingRequests.clear();
        }
        pendingRoomId = 0;

        // Removing these four message codes stops the audience poll, the one-second duration tick
        // and any pending tip dismissal. release instead removes every message and callback at
        // once.
        handler.removeMessages(WHAT_DISMISS_OFFITIAL_TIP);
        handler.removeMessages(WHAT_REQUEST_MAX_ONLINE_TIME);
        handler.removeMessages(WHAT_REQUEST_AUDIENCE_TIME);
        handler.removeMessages(WHAT_DISMISS_LIVEEND);

        // Drops this observer for every key registered in onAttachedToWindow, then removes the
        // command map built there.
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }

    /**
     * Bound to REQUEST_FAV_STAR_LIST_SUCCESS. It reruns refreshFollowState, which asks
     * FollowedStarUtils.isMyFavStar about the current star and then updates the buttons and
     * LiveCommonData.setFollowed.
     */
    public void onRequestFavStarListSuccess() {
        refreshFollowState();
    }

    /**
     * Clears every pending message and posted callback, including the self-rescheduling audience
     * and duration chains. It neither cancels network requests nor unregisters observers;
     * onDetachedFromWindow does those.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Message codes for handler. Each matches one case in handleMessage, and a message with any
     * other what does nothing.
     */
    private static final int WHAT_DISMISS_LIVEEND = 1;
    private static final int WHAT_REQUEST_MAX_ONLINE_TIME = 2;
    private static final int WHAT_REQUEST_AUDIENCE_TIME = 5;
    private static final int WHAT_DISMISS_OFFITIAL_TIP = 6;

    /**
     * Set from LiveCommonData.getFakeVisitorCount() on each timed audience response, then compared
     * with LiveCommonData.getMaxAudiencesCount(), which is raised to it when lower.
     */
    private long maxOnlineCount;
    /**
     * Zero until the first timed audience response; after that, the wall-clock millisecond time of
     * the latest one.
     */
    private long lastAudienceRequestTime;

    public void setLiveCloseListener(LiveGuideHelper.OnCloseLiveRequestedListener listener) {
        this.closeListener = listener;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view. The
     * deprecation warning suppressed here comes from that constructor.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closing is requested only while isShowing() reports the bar at top 0 and a
                // listener is set. The listener receives true.
                case WHAT_DISMISS_LIVEEND:
                    if (isShowing()) {
                        if (closeListener != null) {
                            closeListener.onLiveCloseRequested(true);
                        }
                    }
                    break;
                // A one-second tick, started or restarted by each star-info success in
                // onDataChanged.
                case WHAT_REQUEST_MAX_ONLINE_TIME:
                    // Stays null when the room is not live, the start time is not positive, or
                    // reading the room data throws; LiveCommonData.setLiveTimeString then gets null instead of a
                    // stale duration.
                    String liveDuration = null;
                    try {
                        long startedTime = LiveCommonData.getStarInfoResult().getData().getRoom()
                                .getTimeStamp();
                        boolean isLiveOn = LiveCommonData.getIsLive();
                        // Worked example: a start time 125,000 ms ago gives deltaSeconds 125,
                        // seconds 5 and minutes 2, formatted as "02:05/". Minutes never wrap into
                        // hours, so 3,725 s gives "62:05/". The timestamp is treated as epoch
                        // milliseconds because it is subtracted from System.currentTimeMillis().
                        long deltaMilliseconds = System.currentTimeMillis() - startedTime;
                        long deltaSeconds = deltaMilliseconds / DateUtils.SECOND_IN_MILLIS;
                        long seconds = deltaSeconds % 60;
                        long minutes = deltaSeconds / 60;
                        // The arithmetic above always runs, but its result is used only when the
                        // room is live and the start time is positive.
                        if (isLiveOn && startedTime > 0) {
                            liveDuration = String.format(Locale.getDefault(), "%02d:%02d/", minutes, seconds);
                        }
                    } catch (Exception e) {
                    }

                    LiveCommonData.setLiveTimeString(liveDuration);

                    // Rescheduled even when the duration is null, so the tick keeps running after
                    // a stream ends until its message is removed.
                    handler.sendEmptyMessageDelayed(WHAT_REQUEST_MAX_ONLINE_TIME,
                            DateUtils.SECOND_IN_MILLIS);
                    break;
                case WHAT_REQUEST_AUDIENCE_TIME:
                    // The first poll message, sent by scheduleAudienceRefresh, carries its room id
                    // as a Long in obj.
                    requestRankSpend(msg != null && msg.obj != null ? (Long) msg.obj : LiveCommonData.getRoomId());
                    requestAudienceInfo(LiveCommonData.getRoomId(), REQUEST_SOURCE_TYPE_TIME);
                    // Rescheduled messages carry no room id, so after the first tick the rank
                    // request falls back to LiveCommonData.getRoomId(); the audience request always uses
                    // it. The chain repeats every 2 minutes until its messages are removed.
                    sendEmptyMessageDelayed(WHAT_REQUEST_AUDIENCE_TIME, DateUtils.MINUTE_IN_MILLIS * 2);
                    break;
                // Posted 5000 ms after showOfftialTip opens the popup.
                case WHAT_DISMISS_OFFITIAL_TIP:
                    dismissOfftialTip();
                    break;
            }
        }
    };

    /**
     * Compares layout position only: a bar laid out at top 0 within its parent counts as showing,
     * while a top of 48 or -48 does not. Translation is not part of getTop(), so a bar moved by
     * translation still counts as showing.
     */
    public boolean isShowing() {
        return getTop() == 0;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // No case returns early, so every click, known id or not, reaches the tracking call after
        // the switch.
        switch (v.getId()) {
            case R.id.A087b001:
            case R.id.A087b002:
                // Official rooms open the prenotice instead of the star's profile, first
                // dismissing the tip popup if it is showing.
                if (LiveCommonData.isGMRoom()) {
                    dismissOfftialTip();
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_OFFITIAL_PRENOTICE);
                } else {
                    // Only the star id of this StarRoomInfo reaches the dialog, through
                    // showOperatePanelWithUid. The other fields are read from LiveCommonData as
                    // they stand at click time.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(LiveCommonData.getIsLive(), LiveCommonData.getRoomId(), LiveCommonData.getStarId(), LiveCommonData.getStarPic(), LiveCommonData.getAppPicUrl(), LiveCommonData.getStarName(), 0, 0, "",
                            LiveCommonData.getRealVisitorCount(), LiveCommonData.getStarLevel(), LiveCommonData.getFollowers(), LiveCommonData.getmVtype(), LiveCommonData.getRoomType().getValue(), null);
                    UserInfoDialogNew dialog = new UserInfoDialogNew(getContext());
                    dialog.showOperatePanelWithUid(starRoomInfo.getStarId());

                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("client_type", "Android");
                        properties.put("type", SensorsConfig.LiveMobileRoomType.STAR_INFO.getValue());
                        SensorsUtils.track("new_live_mobile_room", properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.A087b003:
                // A logged-in user sends ADD_FAV_STAR through CommandCenter behind a progress
                // dialog, which onAddFavStarSuccess later dismisses. A logged-out user gets a
                // login dialog and nothing is sent.
                if (UserUtils.isAlreadyLogin()) {
                    PromptUtils.showProgressDialog(getContext(), R.string.committing);
                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(), LiveCommonData.getStarId(), LiveCommonData.getStarName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), new Finance()));
                    MobclickAgent.onEvent(getContext(), "手机直播间_关注主播");
                } else {
                    LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
                }
                break;
            case R.id.A087b005:
                // When FollowGuideDialog.canShowFollowGuideDialog() is true, leaving goes through
                // the guide. A checked follow box sends ADD_FAV_STAR first, then exitRoom runs at
                // once without waiting for the follow result. Otherwise exitRoom runs directly.
                if (FollowGuideDialog.canShowFollowGuideDialog()) {
                    FollowGuideDialog dialog = new FollowGuideDialog(context);
                    dialog.setOnFollowLeaveListener(new FollowGuideDialog.onFollowLeaveListener() {
                        @Override
                        public void onLeaveClick(boolean isFollowChecked) {
                            if (isFollowChecked) {
                                PromptUtils.showProgressDialog(LiveTitleView.this.getContext(), R.string.committing);
                                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, LiveTitleView.this.getContext(),
                                        LiveCommonData.getStarId(),
                                    LiveCommonData.getStarName(),
                                    LiveCommonData.getStarPic(),
                                    LiveCommonData.getStarPic(),
                                    LiveCommonData.getRealVisitorCount(),
                                    LiveCommonData.getFollowers(),
                                    LiveCommonData.getIsLive(),
                                    new Finance()));
                            }
                            exitRoom();
                        }
                    });
                    dialog.showFollowGuide();
                } else {
                    exitRoom();
                }
                break;
            case R.id.id_love_group_icon:
                // Members fetch task info before the menu opens; others open it at once.
                showLoveGroupInfo();
                break;
            case R.id.id_offitial_preview_icon:
                dismissOfftialTip();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_OFFITIAL_PRENOTICE);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * context must be an Activity, and in the final branch getContext() must be a
     * MobileLiveNewActivity, or the casts throw. When LiveCommonData.isOnLiveSelf() is true the user confirms
     * before finishing.
     */
    private void exitRoom() {
        // The guide check comes first. When it shows the guide, the room stays open and neither
        // branch below runs.
        if (LiveGuideHelper.checkNeedShowGuide((Activity) context)) {
            new LiveGuideHelper((Activity) context).showMobileGuide(LiveGuideHelper.MOBILE_ROOM);
        } else if (LiveCommonData.isOnLiveSelf()) {
            StandardDialog standardDialog = new StandardDialog(context);
            standardDialog.setCanceledOnTouchOutside(false);

            standardDialog.setContentText(context.getString(R.string.mic_exit_tip));
            standardDialog.setPositiveButtonText(context.getString(R.string.continue_mic));
            standardDialog.setNegativeButtonText(context.getString(R.string.exit_tip));
            // Only the negative button gets a listener here; it finishes the activity and logs the
            // exit. The positive button only has its text set.
            standardDialog.setNegativeButtonClickListener(new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                    MobclickAgent.onEvent((Activity) context, "手机直播间", "退出直播间");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            standardDialog.show();
        } else {
            // Depending on UserUtils.useIJKPlayer, either the player manager or the activity stream is
            // stopped before the activity finishes.
            if (UserUtils.useIJKPlayer) {
                IJKPlayerManager.getInstance().stopCurPlayer();
            } else {
                ((MobileLiveNewActivity) getContext()).stopStream();
                LiveUtils.resetScrollData(true);
            }
            // Both player branches reach this point: the watch span is reported before the
            // activity finishes. LiveUtils.resetScrollData(true) runs only in the non-IJK branch.
            UserTaskManager.instance().reportWatchSpan();
            ((Activity) context).finish();
            MobclickAgent.onEvent((Activity) context, "手机直播间", "退出直播间");
        }
    }

    /**
     * 显示真爱团信息
     */
    private void showLoveGroupInfo() {
        // When LiveCommonData.isMemberOfCurStarGroup() is true, the group info is fetched first and the menu opens
        // only after a result with code 1 while the context is still valid. Otherwise the menu
        // opens from existing data.
        if (LiveCommonData.isMemberOfCurStarGroup()) {
            // A member's click sends this request every time; the popup then opens from
            // handleLoveGroupSuccess.
            LoveGroupApi.getUserLoveGroupTaskInfo(LiveCommonData.getRoomId(), new RequestCallback<LoveGroupTaskInfoResult>() {

                @Override
                public void onRequestFailure(LoveGroupTaskInfoResult baseResult) {
                    handleLoveGroupFailure((LoveGroupTaskInfoResult) baseResult);
                }

                @Override
                public void onRequestSuccess(LoveGroupTaskInfoResult baseResult) {
                    handleLoveGroupSuccess((LoveGroupTaskInfoResult) baseResult);
                }

                /**
                 * 获取真爱团信息失败
                 */
                public void handleLoveGroupFailure(LoveGroupTaskInfoResult result) {
                    PromptUtils.showToast("获取主播真爱团信息失败！");
                }

                /**
                 * 获取真爱团信息成功
                 *
                 * @param result
                 */
                public void handleLoveGroupSuccess(LoveGroupTaskInfoResult result) {
                    // Skips the popup when the context is gone or
                    // CheckUtils.checkActivityByContext rejects it, so a response that arrives
                    // after the activity closes changes nothing.
                    if (getContext() == null || !CheckUtils.checkActivityByContext(getContext())) {
                        return;
                    }

                    // A code other than 1 ends quietly, with no popup, no stored result and no
                    // toast; only the failure callback shows a toast.
                    if (result.getCode() != 1) {
                        return;
                    }

                    // Stored before showPop, so LiveCommonData already holds this result when the
                    // menu opens.
                    LiveCommonData.setLoveGroupTaskInfoResult(result);

                    loveGroupPopMenu.showPop();
                }
            });
        } else {
            loveGroupPopMenu.showPop();
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden, so any click path can
     * call it.
     */
    private void dismissOfftialTip() {
        if (this.offtialTipWindow != null && this.offtialTipWindow.isShowing()) {
            offtialTipWindow.dismiss();
        }
    }

    private void showOfftialTip() {
        // The preference key joins a fixed prefix with the user id, so each account sees the tip
        // once. An empty stored value means not yet shown.
        if (TextUtils.isEmpty(Preferences.getString("has_show_offitial_tip" + UserUtils.getUserId(), ""))) {
            if (offtialTipWindow == null) {
                this.offtialTipWindow = new OfftialTipPopWindow(getContext());
            }
            this.offtialTipWindow.showAsDropDown(offtialPreviewIcon);
            // commit() writes synchronously, so the flag is stored before the dismissal timer
            // starts.
            Preferences.edit().putString("has_show_offitial_tip" + UserUtils.getUserId(), "1").commit();
            // Removing earlier dismissal messages first keeps a single 5000 ms timer if this runs
            // twice.
            handler.removeMessages(WHAT_DISMISS_OFFITIAL_TIP);
            handler.sendMessageDelayed(Message.obtain(handler, WHAT_DISMISS_OFFITIAL_TIP),
                    5000);
        }
    }

    /**
     * Besides the buttons, this records the followed state through LiveCommonData.setFollowed. Official
     * rooms show the preview icon. On the user's own room both the follow button and the
     * love-group icon are hidden.
     */
    private void refreshFollowState() {
        // The love-group badge is refreshed first for every room type. The branches below only set
        // the follow button, preview icon and love-group icon.
        refreshLoveGroup();
        if (LiveCommonData.isGMRoom()) {
            updateOfftialPreview();
        } else {
            this.offtialPreviewIcon.setVisibility(View.GONE);
            if (UserUtils.isAlreadyLogin()) {
                // On the user's own room LiveCommonData's followed flag is left untouched, unlike
                // the other branches.
                if (UserUtils.getUserId() == LiveCommonData.getStarId()) {
                    followButton.setVisibility(View.GONE);
                    loveGroupIcon.setVisibility(View.GONE);
                } else {
                    if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                        followButton.setVisibility(View.GONE);
                        LiveCommonData.setFollowed(true);
                        // The love-group icon appears only for a followed star when
                        // LiveCommonData.isStarOpenedLoveGroup() is true.
                        loveGroupIcon
                                .setVisibility(LiveCommonData.isStarOpenedLoveGroup() ? View.VISIBLE : View.GONE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        LiveCommonData.setFollowed(false);
                        loveGroupIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // Logged-out users always see the follow button; tapping it leads to the login
                // dialog in onClick.
                followButton.setVisibility(View.VISIBLE);
                LiveCommonData.setFollowed(false);
                loveGroupIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新真爱团
     */
    private void refreshLoveGroup() {
        // Official rooms hide the whole badge and skip every text update.
        if (LiveCommonData.isGMRoom()) {
            layoutLoveGroup.setVisibility(View.GONE);
            return;
        }

        layoutLoveGroup.setVisibility(View.VISIBLE);
        // An opened group shows its member count and name. Otherwise the count row is hidden and a
        // fixed label is shown.
        if (LiveCommonData.isStarOpenedLoveGroup()) {
            layoutLoveNum.setVisibility(View.VISIBLE);
            long lovePeople = LiveCommonData.getLoveGroupMemberNum();
            loveNumText.setText(StringUtils.formatLoveGroupNum(lovePeople));
            // The unit label switches above 9999; the number text itself comes from StringUtils.formatLoveGroupNum.
            // For example, 12000 takes "万人" and 9999 takes "人".
            loveGroupPeopleText.setText(lovePeople > 9999 ? "万人" : "人");
            loveGroupNameText.setText(LiveCommonData.getLoveGroupName());
        } else {
            layoutLoveNum.setVisibility(View.GONE);
            loveGroupNameText.setText("真爱团");
        }
        // The background always uses level 1 from LevelUtils.getLoveGroupLevelNumBgs, whichever
        // branch ran.
        loveGroupNameText.setBackgroundResource(LevelUtils.getLoveGroupLevelNumBgs(1));
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {

            // Sets the background by room type. When the star is not live, applyTitleBackground
            // runs again regardless of type, so an offline non-mobile room also ends with the
            // title background.
            handleVideoSizeByType();

            if (!LiveCommonData.getIsLive()) {
                applyTitleBackground();
            }

            refreshFollowState();
            ((TextView) findViewById(R.id.id_live_star_name)).setText(LiveCommonData.getStarName());
            ((TextView) findViewById(R.id.id_live_star_lbs)).setText(LiveCommonData.isGMRoom() ? "么么星球"
                    : LiveCommonData.getStarLocation());
            // A087b001 is loaded as a 40 dp square with default_user_bg as the placeholder.
            ImageUtils.requestImage((RoundImageView) findViewById(R.id.A087b001), LiveCommonData.getStarPic(),
                    DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);

            // APIConfig.refreshCount decides, from the real visitor count and
            // lastAudienceRequestTime, whether to fetch audiences now. This is in addition to the
            // two-minute poll.
            if (APIConfig.refreshCount(LiveCommonData.getRealVisitorCount(), lastAudienceRequestTime)) {
                requestAudienceInfo(LiveCommonData.getRoomId(), REQUEST_SOURCE_TYPE_TIME);
            }

            // Removing before sending keeps one duration chain however often star info arrives,
            // and the first tick runs at once.
            handler.removeMessages(WHAT_REQUEST_MAX_ONLINE_TIME);
            handler.sendEmptyMessage(WHAT_REQUEST_MAX_ONLINE_TIME);
            // Posted once per change of room id; repeated star-info results for the same room do
            // not post it again.
            if (LiveCommonData.getRoomId() != currentRoomId) {
                currentRoomId = LiveCommonData.getRoomId();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID);
            }
        }
        // 滑动切换房间数据
        else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // A null value skips both the reset and the reschedule, leaving the old room's views
            // and poll in place.
            RoomListResult.Data data = (RoomListResult.Data) value;
            if (data != null) {
                restoreToDefault();
                scheduleAudienceRefresh(data.getId());
            }
        }
        // 收到礼物或开播消息时刷新贡献榜
        else if (IssueKey.MESSAGE_PARSE_GIFT_NOTIFY.equals(key)
                || IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
            // Only the rank request is sent here. The audience list is fetched afterwards only if
            // the result has fewer than three spenders.
            requestRankSpend(LiveCommonData.getRoomId());
        }
    }

    /**
     * Fires one audience request at once, then sends an immediate poll message carrying roomId.
     * That first poll issues a rank request for roomId and a second audience request for
     * LiveCommonData.getRoomId(). Removing earlier messages first keeps a single polling chain when the
     * room changes by scrolling.
     */
    private void scheduleAudienceRefresh(long roomId) {
        requestAudienceInfo(roomId, REQUEST_SOURCE_TYPE_TIME);
        handler.removeMessages(WHAT_REQUEST_AUDIENCE_TIME);
        // Carries roomId as a Long, so the first poll's rank request uses this id rather than
        // LiveCommonData.getRoomId().
        handler.sendMessage(Message.obtain(handler, WHAT_REQUEST_AUDIENCE_TIME, Long.valueOf(roomId)));
    }

    private void requestRankSpend(long roomId) {
        // Asks for up to 50 spenders. Only the first 10 are kept as topSpenders, and the ids of
        // the first three are published through LiveCommonData.setSpendRankTop1/2/3.
        final Request request = LiveAPI.expenseRank(ExpenseType.LIVE, roomId, 50);
        // Tracked so onDetachedFromWindow can cancel it. Both callbacks remove it again, so the
        // list holds only requests still in flight.
        pendingRequests.add(request);
        request.execute(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A failure only drops the request; the previous avatars and spend-rank ids stay
                // as they were.
                handleRankFailure((RankSpendResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                handleRankSuccess((RankSpendResult) baseResult);
            }

            public void handleRankFailure(RankSpendResult result) {
                pendingRequests.remove(request);
            }

            public void handleRankSuccess(RankSpendResult result) {
                pendingRequests.remove(request);
                // Checked after removing the request, so a response that arrives for a closed
                // activity still leaves no entry behind in pendingRequests.
                if (!CheckUtils.checkActivityByContext(getContext())) {
                    return;
                }
                // getDataList() may be null. Both checks below allow for that, and loadTopAudience
                // treats a null list like an empty one.
                allSpenders = result.getDataList();
                if (allSpenders != null && allSpenders.size() > 10) {
                    // subList is a view over allSpenders, so both fields share one backing list.
                    // With 50 entries, topSpenders holds entries 0 to 9.
                    topSpenders = allSpenders.subList(0, 10);
                } else {
                    topSpenders = allSpenders;
                }

                // The avatars are updated before the rank ids below are published.
                loadTopAudience();

                // Each id is written only when that position exists. With two spenders, Top1 and
                // Top2 are set and Top3 keeps its earlier value.
                if (topSpenders != null && topSpenders.size() > 0) {
                    LiveCommonData.setSpendRankTop1(topSpenders.get(0).getId());

                    if (topSpenders.size() > 1) {
                        LiveCommonData.setSpendRankTop2(topSpenders.get(1).getId());
                    }

                    if (topSpenders.size() > 2) {
                        LiveCommonData.setSpendRankTop3(topSpenders.get(2).getId());
                    }
                }
            }
        });
    }

    // 按贡献榜显示前三名头像
    private void updateTopAudienceImages() {
        // Shows one slot per spender, up to three. With ten spenders all three slots show the
        // first three pictures; with none, all three are hidden.
        if (topSpenders == null || topSpenders.isEmpty()) {
            audienceTop1Layout.setVisibility(View.GONE);
            audienceTop2Layout.setVisibility(View.GONE);
            audienceTop3Layout.setVisibility(View.GONE);
        } else if (topSpenders.size() == 1) {
            audienceTop1Layout.setVisibility(View.VISIBLE);
            audienceTop2Layout.setVisibility(View.GONE);
            audienceTop3Layout.setVisibility(View.GONE);
            ImageUtils.requestImage(audienceImg1, topSpenders.get(0).getPicUrl(),
                    R.drawable.default_user_bg);
        } else if (topSpenders.size() == 2) {
            audienceTop1Layout.setVisibility(View.VISIBLE);
            audienceTop2Layout.setVisibility(View.VISIBLE);
            audienceTop3Layout.setVisibility(View.GONE);
            ImageUtils.requestImage(audienceImg1, topSpenders.get(0).getPicUrl(),
                    R.drawable.default_user_bg);
            ImageUtils.requestImage(audienceImg2, topSpenders.get(1).getPicUrl(),
                    R.drawable.default_user_bg);
        } else if (topSpenders.size() >= 3) {
            audienceTop1Layout.setVisibility(View.VISIBLE);
            audienceTop2Layout.setVisibility(View.VISIBLE);
            audienceTop3Layout.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(audienceImg1, topSpenders.get(0).getPicUrl(),
                    R.drawable.default_user_bg);
            ImageUtils.requestImage(audienceImg2, topSpenders.get(1).getPicUrl(),
                    R.drawable.default_user_bg);
            ImageUtils.requestImage(audienceImg3, topSpenders.get(2).getPicUrl(),
                    R.drawable.default_user_bg);
        }
    }

    /**
     * Rank requests still in flight. requestRankSpend adds them, its callbacks remove them, and
     * onDetachedFromWindow cancels and clears the rest.
     */
    private List<Request> pendingRequests = new ArrayList<Request>();
    private long pendingRoomId;
    /**
     * The first ten entries of the latest rank result, or the whole list when it has ten or fewer;
     * null when that list was null.
     */
    private List<RankSpendResult.Data> topSpenders = new ArrayList<>();
    /**
     * The full list from the latest rank result, or null when the result had none.
     */
    private List<RankSpendResult.Data> allSpenders = new ArrayList<>();

    // 贡献榜不足三人时用观众列表补齐
    private void loadTopAudience() {

        // Fewer than three spenders, including none or a null list, triggers an audience request
        // to fill the remaining slots. Three or more go straight to updateTopAudienceImages.
        if (topSpenders == null || topSpenders.isEmpty() || topSpenders.size() < 3) {
            // Uses LiveCommonData.getRoomId(), not the room of the rank request. It is not added
            // to pendingRequests, so detaching does not cancel it.
            LiveAPI.audience(LiveCommonData.getRoomId(), 0, 100).execute(new RequestCallback<AudienceListResult>() {

                @Override
                public void onRequestFailure(AudienceListResult baseResult) {
                    handleAudienceFailure((AudienceListResult) baseResult);
                }

                @Override
                public void onRequestSuccess(AudienceListResult baseResult) {
                    handleAudienceSuccess((AudienceListResult) baseResult);
                }

                public void handleAudienceSuccess(AudienceListResult result) {

                    // A non-empty user list fills the slots through updateAudienceViews. Otherwise
                    // the spender avatars are shown on their own.
                    if (result != null && result.getData().getUsers() != null
                            && !result.getData().getUsers().isEmpty()) {
                        updateAudienceViews(result);
                    } else {
                        updateTopAudienceImages();
                    }

                    // Any slot still hidden after filling gets the live_title_default_user
                    // drawable and is shown, so a successful response always leaves all three
                    // slots visible.
                    if (audienceTop1Layout.getVisibility() == View.GONE) {
                        audienceImg1.setImageResource(R.drawable.live_title_default_user);
                        audienceTop1Layout.setVisibility(View.VISIBLE);
                    }

                    if (audienceTop2Layout.getVisibility() == View.GONE) {
                        audienceImg2.setImageResource(R.drawable.live_title_default_user);
                        audienceTop2Layout.setVisibility(View.VISIBLE);
                    }

                    if (audienceTop3Layout.getVisibility() == View.GONE) {
                        audienceImg3.setImageResource(R.drawable.live_title_default_user);
                        audienceTop3Layout.setVisibility(View.VISIBLE);
                    }
                }

                // A failed audience request hides all three slots, including spender avatars shown
                // by an earlier update.
                public void handleAudienceFailure(AudienceListResult result) {
                    audienceTop1Layout.setVisibility(View.GONE);
                    audienceTop2Layout.setVisibility(View.GONE);
                    audienceTop3Layout.setVisibility(View.GONE);
                }
            });
        } else {
            updateTopAudienceImages();
        }
    }

    // 更新观众头像
    private void updateAudienceViews(AudienceListResult result) {

        // An index into the audience users, used only in the one-spender branch to step past the
        // spender when they also appear in the audience list.
        int curPosition = 0;

        // No spenders: the first three audience users fill the slots, with the default drawable
        // for positions the list lacks. The caller passes only a non-empty list, so get(0) has an
        // element.
        if (topSpenders.size() == 0) {

            audienceTop1Layout.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(audienceImg1, result.getData().getUsers().get(0).getPicUrl(),
                    R.drawable.default_user_bg);

            if (result.getData().getUsers().size() > 1) {
                audienceTop2Layout.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(audienceImg2, result.getData().getUsers().get(1).getPicUrl(), R.drawable.default_user_bg);
            } else {
                audienceTop2Layout.setVisibility(View.VISIBLE);
                audienceImg2.setImageResource(R.drawable.live_title_default_user);
            }

            if (result.getData().getUsers().size() > 2) {
                audienceTop3Layout.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(audienceImg3, result.getData().getUsers().get(2).getPicUrl(), R.drawable.default_user_bg);
            } else {
                audienceTop3Layout.setVisibility(View.VISIBLE);
                audienceImg3.setImageResource(R.drawable.live_title_default_user);
            }
        } else if (topSpenders.size() == 1) {
            // One spender takes slot 1, and slots 2 and 3 take the next audience users, skipping
            // the spender's id. Example: spender 7 with users [7, 3, 9] starts at index 1, puts 3
            // in slot 2 and 9 in slot 3. With users [3, 7], slot 2 gets 3, then index 1 holds the
            // spender and is skipped to 2, past the end, so slot 3 gets the default drawable.
            audienceTop1Layout.setVisibility(View.VISIBLE);
            long id = topSpenders.get(0).getId();
            ImageUtils.requestImage(audienceImg1, topSpenders.get(0).getPicUrl(),
                    R.drawable.default_user_bg);

            if (result.getData().getUsers().get(0).getId() == id) {
                curPosition = 1;
            } else {
                curPosition = 0;
            }

            if (curPosition >= result.getData().getUsers().size()) {
                audienceTop2Layout.setVisibility(View.VISIBLE);
                audienceImg2.setImageResource(R.drawable.live_title_default_user);

                audienceTop3Layout.setVisibility(View.VISIBLE);
                audienceImg3.setImageResource(R.drawable.live_title_default_user);
            } else {
                audienceTop2Layout.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(audienceImg2, result.getData().getUsers().get(curPosition).getPicUrl(), R.drawable.default_user_bg);

                curPosition = curPosition + 1;
                if (curPosition >= result.getData().getUsers().size()) {
                    audienceTop3Layout.setVisibility(View.VISIBLE);
                    audienceImg3.setImageResource(R.drawable.live_title_default_user);
                } else {
                    if (result.getData().getUsers().get(curPosition).getId() == id) {
                        curPosition = curPosition + 1;
                    }

                    if (curPosition >= result.getData().getUsers().size()) {
                        audienceTop3Layout.setVisibility(View.VISIBLE);
                        audienceImg3.setImageResource(R.drawable.live_title_default_user);
                    } else {
                        audienceTop3Layout.setVisibility(View.VISIBLE);
                        ImageUtils.requestImage(audienceImg3, result.getData().getUsers().get(curPosition).getPicUrl(), R.drawable.default_user_bg);
                    }
                }
            }
        } else if (topSpenders.size() == 2) {

            // Two spenders fill slots 1 and 2. The loop requests slot 3's image for every user who
            // is neither spender, so the last such user is requested last; for spenders 5 and 6
            // with users [5, 8, 9], slot 3 is requested for 8 and then 9. If every user is a
            // spender, slot 3 gets the default drawable.
            audienceTop1Layout.setVisibility(View.VISIBLE);
            audienceTop2Layout.setVisibility(View.VISIBLE);

            ImageUtils.requestImage(audienceImg1, topSpenders.get(0).getPicUrl(),
                    R.drawable.default_user_bg);
            ImageUtils.requestImage(audienceImg2, topSpenders.get(1).getPicUrl(),
                    R.drawable.default_user_bg);
            long id1 = topSpenders.get(0).getId();
            long id2 = topSpenders.get(1).getId();

            boolean isHordered = false;
            for (Audience.User user : result.getData().getUsers()) {
                if (user.getId() != id1 && user.getId() != id2) {
                    audienceTop3Layout.setVisibility(View.VISIBLE);
                    ImageUtils.requestImage(audienceImg3, user.getPicUrl(), R.drawable.default_user_bg);
                    isHordered = true;
                }
            }

            if (!isHordered) {
                audienceTop3Layout.setVisibility(View.VISIBLE);
                audienceImg3.setImageResource(R.drawable.live_title_default_user);
            }
        }
    }

    /**
     * 请求观众信息
     */
    private void requestAudienceInfo(long roomId, final int source) {
        LogUtils.i(TAG, "requestAudienceInfo,roomId=" + roomId);
        // Every shown caller passes REQUEST_SOURCE_TYPE_TIME, so a response with a user list takes
        // the branch below. The failure callback changes nothing, and the next poll tries again.
        LiveAPI.audience(roomId, 0, 100).execute(new RequestCallback<AudienceListResult>() {

            @Override
            public void onRequestFailure(AudienceListResult baseResult) {
                handleAudienceInfoFailure((AudienceListResult) baseResult);
            }

            @Override
            public void onRequestSuccess(AudienceListResult baseResult) {
                handleAudienceInfo((AudienceListResult) baseResult);
            }

            public void handleAudienceInfoFailure(AudienceListResult result) {

            }

            public void handleAudienceInfo(AudienceListResult result) {
                // A null user list ends the handler before any count is stored.
                if (result.getData().getUsers() == null) {
                    return;
                }

                if (source == REQUEST_SOURCE_TYPE_TIME) {
                    // The real count is narrowed to int before it is stored. The fake count read
                    // next is whatever LiveCommonData reports after this update.
                    LiveCommonData.setVisitorCount((int) result.getData().getRealCount());
                    maxOnlineCount = LiveCommonData.getFakeVisitorCount();
                    // The stored maximum only grows: a lower count leaves it unchanged.
                    if (LiveCommonData.getMaxAudiencesCount() < maxOnlineCount) {
                        LiveCommonData.setMaxAudiencesCount(maxOnlineCount);
                    }

                    // Read in onDataChanged by APIConfig.refreshCount to decide whether a new audience
                    // request is needed.
                    lastAudienceRequestTime = System.currentTimeMillis();

                    // Follow state is refreshed on every timed response, so a change in login or
                    // follow state shows up by the next poll at the latest.
                    refreshFollowState();

                    // The name layout becomes visible after the first timed response that has a
                    // user list.
                    findViewById(R.id.id_mobile_title_name_layout).setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Bound to ADD_FAV_STAR_SUCCESS. Official rooms return at once and keep the views as
     * updateOfftialPreview set them.
     */
    public void onAddFavStarSuccess(Long roomId) {

        if (LiveCommonData.isGMRoom()) {
            return;
        }

        offtialPreviewIcon.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);

        LiveCommonData.setFollowed(true);
        loveGroupIcon.setVisibility(LiveCommonData.isStarOpenedLoveGroup() ? View.VISIBLE : View.GONE);

        // The cached fav list is edited in place: the first star whose room id equals roomId gets
        // live type 2, and the loop stops there. A missing cache, data or list leaves it
        // untouched.
        FavStarListResult favStarListResult = Cache.getFavStarList();
        if (favStarListResult != null && favStarListResult.getData() != null
                && favStarListResult.getData().getStarInfoList() != null) {
            List<FavStar.StarInfo> starInfoList = favStarListResult.getData().getStarInfoList();
            for (FavStar.StarInfo starInfo : starInfoList) {
                if (roomId.longValue() == starInfo.getRoom().getId()) {
                    starInfo.getRoom().setLiveType(2);
                    break;
                }
            }
        }

        // Dismisses the progress dialog shown by the follow button or by the follow guide.
        PromptUtils.dismissProgressDialog();
    }

    /**
     * Bound to DEL_FAV_STAR_SUCCESS. Unlike onAddFavStarSuccess, it neither edits the cached fav
     * list nor dismisses a progress dialog.
     */
    public void onDelFavStarSuccess(Long roomId) {

        if (LiveCommonData.isGMRoom()) {
            return;
        }

        offtialPreviewIcon.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);

        LiveCommonData.setFollowed(false);
        loveGroupIcon.setVisibility(View.GONE);
    }

    /**
     * Called from onDataChanged on a scroll room change, before scheduleAudienceRefresh. It
     * empties the per-room views and swaps in a new love-group menu. Pending requests, the
     * duration tick and the love-group badge stay as they were until the next star-info or rank
     * result.
     */
    public void restoreToDefault() {
        maxOnlineCount = 0;
        loveGroupPopMenu = new LoveGroupInfoPopMenu(getContext());
        // Rebinds the picture's click to this, replacing any listener set elsewhere on A087b001.
        findViewById(R.id.A087b001).setOnClickListener(this);
        followButton.setVisibility(View.VISIBLE);
        loveGroupIcon.setVisibility(View.GONE);
        audienceTop1Layout.setVisibility(View.GONE);
        audienceTop2Layout.setVisibility(View.GONE);
        audienceTop3Layout.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.id_live_star_name)).setText("");
        ((TextView) findViewById(R.id.id_live_star_lbs)).setText("");
        ((RoundImageView) findViewById(R.id.A087b001)).setImageResource(R.drawable.default_user_bg);
        dismissOfftialTip();
    }

    @Override
    public void onThemeChange(ThemeEnum te) {
        // Black and LightWhite set the same background colour and differ only in the follow-up
        // call. FullScreen makes the bar transparent, and any other ThemeEnum value leaves it
        // unchanged.
        if (te == ThemeEnum.Black) {
            setBackgroundResource(R.color.color_2D2741);
            applyDarkTheme();
        } else if (te == ThemeEnum.LightWhite) {
            setBackgroundResource(R.color.color_2D2741);
            applyTitleBackground();
        } else if (te == ThemeEnum.FullScreen) {
            setBackgroundResource(R.color.transparent);
        }
    }

    public void handleVideoSizeByType() {
        // Mobile rooms get the title background on the three round layouts; every other room type
        // goes to applyDarkTheme.
        if (LiveCommonData.getRoomType() == RoomType.MOBILE) {
            applyTitleBackground();
        } else if (LiveCommonData.getRoomType() != RoomType.MOBILE) {
            applyDarkTheme();
        } else {
            applyTitleBackground();
        }
    }

    private void applyTitleBackground() {
        // Sets live_title_bg through each round layout's delegate for the name, rank and close
        // areas. The bar's own background, set by onThemeChange, is separate.
        nameLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.live_title_bg));
        rankLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.live_title_bg));
        closeLayout.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.live_title_bg));
    }

    private void applyDarkTheme() {

    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and applies it to the
     * close area only.
     */
    public void setCloseBt(int visible) {
        closeLayout.setVisibility(visible);
    }
}
