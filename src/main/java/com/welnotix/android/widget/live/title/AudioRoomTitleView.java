/*
 * A title bar for a live audio room: it inflates its layout, binds its child views and, once
 * attached to a window, subscribes to room events and starts two repeating handler loops.
 * Room-info events fill in the host name, avatar, room title and notice. Gift and room-open
 * events, plus a two-minute timer, reload the spend rank; its top entries drive three avatar
 * slots, with audience members filling any slot the spenders leave empty. A one-second timer
 * writes the elapsed live time into LiveCommonData. Detaching clears the queued timer messages and
 * removes every observer and command registration.
 */
package com.welnotix.android.widget.live.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.LiveRankActivity;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.HudongRoomLiveAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.AudioRoomChatUserListResult;
import com.welnotix.android.cloudapi.result.AudioRoomFollowStarResult;
import com.welnotix.android.cloudapi.result.HudongRoomInfoResult;
import com.welnotix.android.cloudapi.result.KtvRoomUserListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.AudioRoomNoticeDlg;
import com.welnotix.android.widget.dialog.UserInfoDialogNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 语音房标题栏
 */
public class AudioRoomTitleView extends LinearLayout implements OnDataChangeObserver {
    /**
     * The constructor's context; the close button casts it to Activity, so the view must be
     * created with an Activity context.
     */
    private Context context;
    private ImageView topAudienceAvatar1;
    private ImageView topAudienceAvatar2;
    private ImageView topAudienceAvatar3;
    private RelativeLayout topAudienceLayout1;
    private RelativeLayout topAudienceLayout2;
    private RelativeLayout topAudienceLayout3;
    private TextView audienceCountText;
    /**
     * Room id last seen on a star-info success; starts at 0 so the first success always counts as
     * a new room.
     */
    private long lastRoomId = 0L;
    private long audienceCount;
    /**
     * Cleared on detach; nothing else in this class reads or writes it.
     */
    private long pendingRoomId;
    /**
     * Time in epoch milliseconds of the last accepted audience count; APIConfig.refreshCount uses
     * it to decide whether a star-info success should refetch the count.
     */
    private long lastRefreshTime;
    /**
     * At most the first ten entries of rankSpendList, as a subList view of it; its size chooses
     * how the three avatar slots are filled.
     */
    private List<RankSpendResult.Data> topSpenders = new ArrayList<RankSpendResult.Data>();
    private List<RankSpendResult.Data> rankSpendList = new ArrayList<RankSpendResult.Data>();
    private LiveGuideHelper.OnCloseLiveRequestedListener closeListener;
    /**
     * Latest room notice, shown by the notice dialog; it starts empty but can become null when a
     * result has no notice.
     */
    private String notice = "";

    @BindView(R.id.A087b001)
    RoundImageView mStarHeadPic;
    @BindView(R.id.A087b005)
    TextView mClose;
    @BindView(R.id.A087b004)
    RelativeLayout mAudienceListBtn;
    @BindView(R.id.id_mobile_title_name_layout)
    RelativeLayout mNameLayout;
    @BindView(R.id.A087b003)
    RoundTextView mFollowStar;
    @BindView(R.id.A087b002)
    RelativeLayout mStarNickNameLayout;
    @BindView(R.id.id_live_star_name)
    TextView mLiveStarName;
    @BindView(R.id.room_name)
    TextView mRoomName;
    @BindView(R.id.tips_arrow_right)
    IFontTextView mTipsArrowRight;
    @BindView(R.id.public_tips)
    TextView mPublicTips;
    @BindView(R.id.public_tips_layout)
    LinearLayout mPublicTipsLayout;


    public AudioRoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * The layout must be inflated before ButterKnife.bind and the findViewById lookups, or the
     * bound and looked-up views would be null.
     */
    private void initView() {
        audienceCount = 0L;
        inflate(getContext(), R.layout.audio_room_live_title, this);
        ButterKnife.bind(this);
        this.topAudienceLayout1 = (RelativeLayout) this.findViewById(R.id.audience_top1);
        this.topAudienceLayout2 = (RelativeLayout) this.findViewById(R.id.audience_top2);
        this.topAudienceLayout3 = (RelativeLayout) this.findViewById(R.id.audience_top3);
        this.topAudienceAvatar1 = (ImageView) this.findViewById(R.id.audience_img1);
        this.topAudienceAvatar2 = (ImageView) this.findViewById(R.id.audience_img2);
        this.topAudienceAvatar3 = (ImageView) this.findViewById(R.id.audience_img3);
        this.audienceCountText = (TextView) this.findViewById(R.id.audience_count);
    }


    /**
     * Registration order matters: observers and command callbacks are added before
     * requestStarInfo, so the star-info success that the request triggers reaches onDataChanged.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_LIVE_TITLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_KTV_ROOM_LIVE_TITLE, this);
        // Interactive rooms skip the follow-state query, and their follow button is hidden further
        // down.
        if (LiveCommonData.getRoomType() != RoomType.INTERACTIVE) {
            loadFollowState(String.valueOf(LiveCommonData.getStarId()));
        }
        CommandMapBuilder.from(this)
                .build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess")
                .build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
                .register();
        // Starts the star-info command, an audience count request and the first spend-rank
        // refresh, which then repeats every two minutes.
        requestStarInfo(LiveCommonData.getStarId());
        if (LiveCommonData.getRoomType() == RoomType.INTERACTIVE) {
            mFollowStar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Message 2 and message 5 re-post themselves, so removing them here is what ends both loops
     * once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.pendingRoomId = 0;
        this.timerHandler.removeMessages(1);
        this.timerHandler.removeMessages(2);
        this.timerHandler.removeMessages(5);
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
    }


    public void setLiveCloseListener(final LiveGuideHelper.OnCloseLiveRequestedListener listener) {
        this.closeListener = listener;
    }


    /**
     * True when the view's top edge sits at its parent's top; timer message 1 only asks to close
     * in that position.
     */
    public boolean isAtTop() {
        return this.getTop() == 0;
    }


    /**
     * Dispatches on which child was clicked; a click on any other view does nothing.
     */
    @OnClick
    public void onBtnClic(View view) {
        if (view == mStarHeadPic || view == mStarNickNameLayout) {
            // The StarRoomInfo is filled from LiveCommonData, but only its star id is passed on,
            // to open the user info panel.
            StarRoomInfo starRoomInfo = new StarRoomInfo(LiveCommonData.getIsLive(), LiveCommonData.getRoomId(),
                    LiveCommonData.getStarId(), LiveCommonData.getStarPic(), LiveCommonData.getAppPicUrl(),
                    LiveCommonData.getStarName(), 0, 0, "", LiveCommonData.getRealVisitorCount(),
                    LiveCommonData.getStarLevel(), LiveCommonData.getFollowers(),
                    LiveCommonData.getmVtype(), LiveCommonData.getRoomType().getValue(),
                    null);

            new UserInfoDialogNew(getContext()).showOperatePanelWithUid(starRoomInfo.getStarId());
            try {
                JSONObject json = new JSONObject();
                json.put("client_type", "Android");
                json.put("type", SensorsConfig.LiveMobileRoomType.STAR_INFO.getValue());
                // Analytics failures are caught and printed so they cannot break the click.
                SensorsUtils.track("new_live_mobile_room", json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }  else if (view == mFollowStar) {
            // A user who is not logged in is returned here before any follow request is made.
            if (!UserUtils.checkLogin()) {
                return;
            }
            followStar();
        } else if (view == mAudienceListBtn) {
            Intent intent = new Intent(getContext(), LiveRankActivity.class);
            getContext().startActivity(intent);
            try {
                JSONObject json = new JSONObject();
                json.put("client_type", "Android");
                json.put("type", SensorsConfig.LiveMobileRoomType.ONLINE.getValue());
                SensorsUtils.track("live_mobile_room", json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == mClose) {
            // Throws ClassCastException if the view was built with a non-Activity context.
            final Activity activity = (Activity) context;
            // When the guide is due it is shown instead of closing; otherwise a close event goes
            // out through DataChangeNotification for its observers to handle.
            if (LiveGuideHelper.checkNeedShowGuide(activity)) {
                LiveGuideHelper liveGuideHelper = new LiveGuideHelper(activity);
                liveGuideHelper.showMobileGuide(LiveGuideHelper.MOBILE_ROOM);
            } else {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM);
            }
        } else if (view == mPublicTipsLayout) {
            // Shows the stored notice, which may still be empty if no room-title result has
            // arrived yet.
            AudioRoomNoticeDlg noticeDlg = new AudioRoomNoticeDlg(getContext());
            noticeDlg.setNotice(notice);
            noticeDlg.show();
        }
    }


    /**
     * Sends a follow request for LiveCommonData's current star id; on success the follow button is
     * removed from the layout, and on failure it stays so the user can retry.
     */
    private void followStar() {
        AudioRoomLiveAPI.requestAudioRoomFollow(UserUtils.getAccessToken(), String.valueOf(LiveCommonData.getStarId())).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(final BaseResult baseResult) {
                PromptUtils.showToast("关注成功");
                mFollowStar.setVisibility(View.GONE);
            }


            @Override
            public void onRequestFailure(final BaseResult baseResult) {
                PromptUtils.showToast("关注失败");
            }
        });
    }

    /**
     * Asks whether the current user already follows LiveCommonData's star id and shows the follow
     * button only when not; a failed request leaves the button as it was.
     */
    private void loadFollowState(String roomId) {
        AudioRoomLiveAPI.requestAudioRoomIsFollow(UserUtils.getAccessToken(), String.valueOf(LiveCommonData.getStarId())).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<AudioRoomFollowStarResult>() {
            @Override
            public void onRequestSuccess(final AudioRoomFollowStarResult result) {
                if(result.isIs_follow()){
                    mFollowStar.setVisibility(View.GONE);
                } else {
                    mFollowStar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestFailure(final AudioRoomFollowStarResult result) {
            }
        });
    }


    /**
     * Central handler for every key registered in onAttachedToWindow; each branch reads its value
     * with the cast that matches its key.
     */
    @Override
    public void onDataChanged(final IssueKey key, final Object value) {

        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            noOp();
            // The audience count is refetched only when APIConfig.refreshCount allows it for the
            // current visitor count and the time of the last count.
            if (APIConfig.refreshCount(LiveCommonData.getRealVisitorCount(), lastRefreshTime)) {
                loadAudienceCount(LiveCommonData.getRoomId(), 4);
            }
            // Removing before sending keeps a single one-second chain; without it each star-info
            // success would start another parallel timer loop.
            this.timerHandler.removeMessages(2);
            this.timerHandler.sendEmptyMessage(2);
            // ISSUE_REFLESH_HYBRID goes out once per room change, not on every star-info success
            // for the same room.
            if (LiveCommonData.getRoomId() != lastRoomId) {
                lastRoomId = LiveCommonData.getRoomId();
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_HYBRID);
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // On a scroll to another room the title is cleared before the new room's star info,
            // count and rank are requested, so the old host's data is not left showing.
            RoomListResult.Data data = (RoomListResult.Data) value;
            if (data != null) {
                resetView();
                requestStarInfo(data.getId());
            }
        } else if (IssueKey.MESSAGE_PARSE_GIFT_NOTIFY.equals(key) || IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE.equals(key)) {
            loadRankSpend(LiveCommonData.getRoomId());
        } else if (IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_LIVE_TITLE.equals(key)) {
            AudioRoomChatUserListResult result = (AudioRoomChatUserListResult) value;
            if (result != null) {
                // The displayed text falls back to an empty notice, while the notice field stores
                // the raw value, which may be null.
                mPublicTips.setText(getResources().getString(R.string.audio_room_publish_tips, result.getNotice() != null ? result.getNotice() : ""));
                notice = result.getNotice();
                mRoomName.setText(result.getLive_title());
                mLiveStarName.setText(result.getNick_name());
                // The host avatar is requested at 40dp square with default_user_bg as its
                // placeholder.
                ImageUtils.requestImage(mStarHeadPic, result.getPic_url(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
            }
        } else if (IssueKey.ISSUE_NOTIFY_KTV_ROOM_LIVE_TITLE.equals(key)) {
            KtvRoomUserListResult result = (KtvRoomUserListResult) value;
            if (result != null) {
                mLiveStarName.setText(result.getNick_name());
                ImageUtils.requestImage(mStarHeadPic, result.getPic_url(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
                // 加载互动房数据
                if (LiveCommonData.getRoomType() == RoomType.INTERACTIVE) {
                   // Interactive rooms take their title and notice from a separate request,
                   // because the KTV result carries no title or notice.
                   loadHudongRoomInfo();
                }
            }
        }
    }

    /**
     * Fetches interactive-room info for LiveCommonData's current room; a failure leaves the title
     * and notice unchanged.
     */
    private void loadHudongRoomInfo() {
        HudongRoomLiveAPI.requestHudongRoomInfo(LiveCommonData.getRoomId()).execute(new RequestCallback<HudongRoomInfoResult>() {
            @Override
            public void onRequestSuccess(HudongRoomInfoResult result) {
                handleHudongInfo(result);
            }

            @Override
            public void onRequestFailure(HudongRoomInfoResult result) {

            }
        });
    }

    /**
     * Updates the notice and room title the same way as the audio-room branch of onDataChanged.
     */
    private void handleHudongInfo(HudongRoomInfoResult result) {
        mPublicTips.setText(getResources().getString(R.string.audio_room_publish_tips, result.getNotice() != null ? result.getNotice() : ""));
        notice = result.getNotice();
        mRoomName.setText(result.getTitle());
    }

    /**
     * Message 5 carries the room id as its object, so the first rank refresh uses this id even if
     * LiveCommonData still holds the previous room.
     */
    private void requestStarInfo(long roomId) {
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, roomId, true, false));
        loadAudienceCount(roomId, 4);
        this.timerHandler.removeMessages(5);
        this.timerHandler.sendMessage(Message.obtain(this.timerHandler, 5, roomId));
    }


    /**
     * Requests the live spend ranking for the given id with 50 as the count argument; a failure
     * keeps the previous ranking and avatars.
     */
    private void loadRankSpend(final long starId) {
        LiveAPI.expenseRank(ExpenseType.LIVE, starId, 50).execute(new RequestCallback<RankSpendResult>() {
            @Override
            public void onRequestSuccess(final RankSpendResult result) {
                handleRankSpend(result);
            }


            @Override
            public void onRequestFailure(final RankSpendResult result) {

            }
        });
    }


    /**
     * Keeps the full list and a view of its first ten entries, for example 25 entries give
     * topSpenders of size 10, then refreshes the avatar slots.
     */
    private void handleRankSpend(final RankSpendResult rankSpendResult) {
        rankSpendList = rankSpendResult.getDataList();
        if (rankSpendList != null && rankSpendList.size() > 10) {
            this.topSpenders = rankSpendList.subList(0, 10);
        } else {
            this.topSpenders = rankSpendList;
        }

        loadAudienceAvatars();

        if (topSpenders != null && topSpenders.size() > 0) {
            // Publishes up to three top spender ids to LiveCommonData, only for the positions the
            // list actually has.
            LiveCommonData.setSpendRankTop1(topSpenders.get(0).getId());
            if (topSpenders.size() > 1) {
                LiveCommonData.setSpendRankTop2(topSpenders.get(1).getId());
            }
            if (topSpenders.size() > 2) {
                LiveCommonData.setSpendRankTop3(topSpenders.get(2).getId());
            }

        }
    }


    /**
     * Shows one slot per spender, up to three, and hides the rest; with no spenders all three
     * slots are hidden.
     */
    private void showTopSpenderAvatars() {
        if (topSpenders == null || topSpenders.isEmpty()) {
            topAudienceLayout1.setVisibility(View.GONE);
            topAudienceLayout2.setVisibility(View.GONE);
            topAudienceLayout3.setVisibility(View.GONE);
            return;
        }
        if (topSpenders.size() == 1) {
            topAudienceLayout1.setVisibility(View.VISIBLE);
            topAudienceLayout2.setVisibility(View.GONE);
            topAudienceLayout3.setVisibility(View.GONE);
            ImageUtils.requestImage(topAudienceAvatar1, topSpenders.get(0).getPicUrl(), R.drawable.default_user_bg);
        } else if (topSpenders.size() == 2) {
            topAudienceLayout1.setVisibility(View.VISIBLE);
            topAudienceLayout2.setVisibility(View.VISIBLE);
            topAudienceLayout3.setVisibility(View.GONE);
            ImageUtils.requestImage(topAudienceAvatar1, topSpenders.get(0).getPicUrl(), R.drawable.default_user_bg);
            ImageUtils.requestImage(topAudienceAvatar2, topSpenders.get(1).getPicUrl(), R.drawable.default_user_bg);
        } else if (topSpenders.size() >= 3) {
            topAudienceLayout1.setVisibility(View.VISIBLE);
            topAudienceLayout2.setVisibility(View.VISIBLE);
            topAudienceLayout3.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(topAudienceAvatar1, topSpenders.get(0).getPicUrl(), R.drawable.default_user_bg);
            ImageUtils.requestImage(topAudienceAvatar2, topSpenders.get(1).getPicUrl(), R.drawable.default_user_bg);
            ImageUtils.requestImage(topAudienceAvatar3, topSpenders.get(2).getPicUrl(), R.drawable.default_user_bg);

        }
    }


    /**
     * With three or more spenders, every slot is filled from the rank and no audience request is
     * made; with fewer, the audience list is fetched to fill the remaining slots.
     */
    private void loadAudienceAvatars() {
        if (!(topSpenders == null || topSpenders.isEmpty()) && topSpenders.size() >= 3) {
            showTopSpenderAvatars();
            return;
        }
        LiveAPI.audience(LiveCommonData.getRoomId(), 0, 100).execute(new RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestSuccess(final AudienceListResult result) {
                handleAudienceResult(result);
            }


            @Override
            public void onRequestFailure(final AudienceListResult result) {
                // On a failed audience request all three slots are hidden, even ones a spender
                // could have filled.
                topAudienceLayout1.setVisibility(View.GONE);
                topAudienceLayout2.setVisibility(View.GONE);
                topAudienceLayout3.setVisibility(View.GONE);
            }
        });
    }


    /**
     * After filling, any slot still hidden is shown with the live_title_default_user placeholder,
     * so all three slots end up visible; for example one spender and an empty audience give the
     * spender in slot 1 and placeholders in slots 2 and 3.
     */
    private void handleAudienceResult(final AudienceListResult result) {
        if (result == null || result.getData().getUsers() == null || result.getData().getUsers().isEmpty()) {
            showTopSpenderAvatars();
        } else {
            showAudienceAvatars(result);

        }
        if (topAudienceLayout1.getVisibility() == View.GONE) {
            topAudienceAvatar1.setImageResource(R.drawable.live_title_default_user);
            topAudienceLayout1.setVisibility(View.VISIBLE);
        }
        if (topAudienceLayout2.getVisibility() == View.GONE) {
            topAudienceAvatar2.setImageResource(R.drawable.live_title_default_user);
            topAudienceLayout2.setVisibility(View.VISIBLE);
        }
        if (topAudienceLayout3.getVisibility() == View.GONE) {
            topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
            topAudienceLayout3.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills slots from the audience list around the current spenders; with three or more spenders
     * no branch matches and nothing changes here.
     */
    private void showAudienceAvatars(final AudienceListResult result) {


        // With no spenders the first three audience users fill the slots in order, and missing
        // users get the placeholder.
        if (topSpenders == null || topSpenders.size() == 0) {

            topAudienceLayout1.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(topAudienceAvatar1, result.getData().getUsers().get(0).getPicUrl(), R.drawable.default_user_bg);
            if (result.getData().getUsers().size() > 1) {
                topAudienceLayout2.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(topAudienceAvatar2, result.getData().getUsers().get(1).getPicUrl(), R.drawable.default_user_bg);
            } else {
                topAudienceLayout2.setVisibility(View.VISIBLE);
                topAudienceAvatar2.setImageResource(R.drawable.live_title_default_user);
            }
            if (result.getData().getUsers().size() > 2) {
                topAudienceLayout3.setVisibility(View.VISIBLE);
                ImageUtils.requestImage(topAudienceAvatar3, result.getData().getUsers().get(2).getPicUrl(), R.drawable.default_user_bg);
            } else {
                topAudienceLayout3.setVisibility(View.VISIBLE);
                topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
            }
        } else if (topSpenders.size() == 1) {
            topAudienceLayout1.setVisibility(View.VISIBLE);
            long topSpenderId = topSpenders.get(0).getId();
            ImageUtils.requestImage(topAudienceAvatar1, topSpenders.get(0).getPicUrl(), R.drawable.default_user_bg);
            int id1Index = 0;
            // Example: users [S, B, C] with S the spender give id1Index 1, so slot 2 shows B, then
            // id2Index 2 shows C in slot 3.
            if (result.getData().getUsers().get(0).getId() == topSpenderId) {
                id1Index++;
            }
            // If the only audience user is the spender, both remaining slots get the placeholder.
            if (id1Index >= result.getData().getUsers().size()) {
                topAudienceLayout2.setVisibility(View.VISIBLE);
                topAudienceAvatar2.setImageResource(R.drawable.live_title_default_user);
                topAudienceLayout3.setVisibility(View.VISIBLE);
                topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
                return;
            }

            topAudienceLayout2.setVisibility(View.VISIBLE);
            ImageUtils.requestImage(topAudienceAvatar2, result.getData().getUsers().get(id1Index).getPicUrl(), R.drawable.default_user_bg);

            int id2Index = id1Index + 1;
            if (id2Index >= result.getData().getUsers().size()) {
                topAudienceLayout3.setVisibility(View.VISIBLE);
                topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
            } else {
                // Example: users [B, S, C] give id1Index 0 for B, then id2Index 1 is S and moves
                // to 2, so slot 3 shows C.
                if (result.getData().getUsers().get(id2Index).getId() == topSpenderId) {
                    id2Index++;
                }
                if (id2Index >= result.getData().getUsers().size()) {
                    topAudienceLayout3.setVisibility(View.VISIBLE);
                    topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
                } else {
                    topAudienceLayout3.setVisibility(View.VISIBLE);
                    ImageUtils.requestImage(topAudienceAvatar3, result.getData().getUsers().get(id2Index).getPicUrl(), R.drawable.default_user_bg);
                }
            }

        } else if (topSpenders.size() == 2) {
            topAudienceLayout1.setVisibility(View.VISIBLE);
            topAudienceLayout2.setVisibility(View.VISIBLE);

            ImageUtils.requestImage(topAudienceAvatar1, topSpenders.get(0).getPicUrl(), R.drawable.default_user_bg);
            ImageUtils.requestImage(topAudienceAvatar2, topSpenders.get(1).getPicUrl(), R.drawable.default_user_bg);
            long id1 = topSpenders.get(0).getId();
            long id2 = topSpenders.get(1).getId();
            boolean findId3 = false;
            // There is no break, so each matching user issues another image request for slot 3,
            // and the last matching user in the list issues the last one.
            for (Audience.User audience : result.getData().getUsers()) {
                if (audience.getId() != id1 && audience.getId() != id2) {
                    topAudienceLayout3.setVisibility(View.VISIBLE);
                    ImageUtils.requestImage(topAudienceAvatar3, audience.getPicUrl(), R.drawable.default_user_bg);
                    findId3 = true;
                }
            }
            // If every audience user is one of the two spenders, slot 3 gets the placeholder.
            if (!findId3) {
                topAudienceLayout3.setVisibility(View.VISIBLE);
                topAudienceAvatar3.setImageResource(R.drawable.live_title_default_user);
            }
        }
    }


    /**
     * Requests the audience list for the given room; only a codeName of 4 updates the count, and
     * both callers pass 4.
     */
    private void loadAudienceCount(final long liveCode, final int codeName) {
        LogUtils.d("titleView", "requestAudienceInfo,roomId=" + liveCode);
        LiveAPI.audience(liveCode, 0, 100).execute(new RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestSuccess(final AudienceListResult result) {
                handleAudienceCount(result, codeName);
            }


            @Override
            public void onRequestFailure(final AudienceListResult result) {
            }
        });
    }


    private void handleAudienceCount(final AudienceListResult result, final int codeName) {
        // A result with a null user list is ignored, so the previous count stays on screen.
        if (result.getData().getUsers() != null && codeName == 4) {

            // The real count is narrowed to int when stored; the displayed number is then read
            // back through getRealVisitorCount.
            LiveCommonData.setVisitorCount((int) result.getData().getRealCount());

            audienceCount = LiveCommonData.getRealVisitorCount();
            this.audienceCountText.setText(this.formatCount(this.audienceCount));
            this.audienceCountText.setVisibility(View.VISIBLE);
            // Keeps LiveCommonData's maximum as the largest count seen so far.
            if (LiveCommonData.getMaxAudiencesCount() < audienceCount) {
                LiveCommonData.setMaxAudiencesCount(audienceCount);
            }

            // Recorded only on an accepted count, so failed or empty responses do not postpone the
            // next refresh check.
            this.lastRefreshTime = System.currentTimeMillis();
            mNameLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Counts above 99999 show as "10+"; from 10000 to 99999 the count is shown in units of ten
     * thousand, truncated to one decimal.
     */
    private SpannableStringBuilder formatCount(final long number) {
        LogUtils.d("titleView", "number=" + number);

        SpannableStringBuilder countBuilder;
        if (number > 99999L) {
            countBuilder = new SpannableStringBuilder("10+");
        } else if (number > 9999L) {
            // Example: 12345 gives orgCountStr "12345" and wanStr "12", so the output is "1" + "."
            // + "2", that is "1.2"; 99999 gives "9.9".
            final String orgCountStr = "" + number;
            final String wanStr = orgCountStr.substring(0, orgCountStr.length() - 3);
            countBuilder = new SpannableStringBuilder(orgCountStr.subSequence(0, wanStr.length() - 1) + "." + orgCountStr.subSequence(
                    wanStr.length() - 1, wanStr.length()));
        } else {
            countBuilder = new SpannableStringBuilder(StringUtils.formatNumber(number));
        }
        return countBuilder;
    }


    /**
     * Clears the host and audience parts of the title before another room loads; the room name and
     * notice are kept until a new title event replaces them.
     */
    public void resetView() {
        audienceCount = 0;
        mFollowStar.setVisibility(View.VISIBLE);
        topAudienceLayout1.setVisibility(View.GONE);
        topAudienceLayout2.setVisibility(View.GONE);
        topAudienceLayout3.setVisibility(View.GONE);
        // Shows the count as formatted for zero, which goes through StringUtils.formatNumber.
        audienceCountText.setText(formatCount(audienceCount));
        mLiveStarName.setText("");
        mStarHeadPic.setImageResource(R.drawable.default_user_bg);
    }


    private void noOp() {
    }


    /**
     * Message 1 asks the close listener to close; message 2 updates the live timer every second;
     * message 5 refreshes rank and count every 120000 ms, two minutes.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (isAtTop() && closeListener != null) {
                        closeListener.onLiveCloseRequested(true);
                    }
                    break;
                case 2:
                    String data = null;
                    try {
                        // Any exception here, such as missing star info, is ignored, which leaves
                        // data null.
                        final long starBeginTime = (LiveCommonData.getStarInfoResult().getData().getRoom().getTimeStamp());
                        final boolean isUpMic = LiveCommonData.getIsLive();
                        final long currentStamp = System.currentTimeMillis();
                        final long diffMillis = (currentStamp - starBeginTime);
                        long seconds = diffMillis / 1000;
                        // Only a live room with a positive start timestamp gets a time; otherwise
                        // null is stored.
                        if (isUpMic && starBeginTime > 0) {
                            // Example: a difference of 125000 ms gives 125 seconds, that is 2
                            // minutes and 5 seconds, formatted as "02:05/"; minutes are not
                            // wrapped into hours, so 90 minutes shows as "90:..".
                            final long minutes = seconds / 60;
                            seconds = seconds % 60;
                            data = String.format(Locale.getDefault(), "%02d:%02d/", minutes, seconds);
                        }
                    } catch (Exception ignored) {

                    }
                    LiveCommonData.setLiveTimeString(data);
                    // Re-posts itself every second until onDetachedFromWindow removes it.
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 5:
                    // Only the first message, from requestStarInfo, carries a room id; the delayed
                    // repeats are empty, so they use LiveCommonData's room id.
                    loadRankSpend(msg == null || msg.obj == null ? LiveCommonData.getRoomId() : (Long) msg.obj);
                    loadAudienceCount(LiveCommonData.getRoomId(), 4);
                    timerHandler.sendEmptyMessageDelayed(5, 120000L);
                default:
                    break;
            }
        }
    };
}
