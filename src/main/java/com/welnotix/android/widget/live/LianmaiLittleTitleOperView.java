/*
 * A custom RelativeLayout that, during a lianmai session, shows one of the two paired stars'
 * nickname, enter-room button and follow button on either a left or right panel. On construction
 * it inflates its layout, registers for five notification keys and asks the server for the current
 * room's link status. A status id of at least two characters leads to a second request whose two
 * entries are split into inviter and opponent fields. disType then decides which panel is shown
 * and which star initFllowView, onClick and addFllow act on. onDataChanged repeats the load when a
 * session starts, clears the view on stop or room change, and refreshes follow labels.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;

public class LianmaiLittleTitleOperView extends RelativeLayout implements OnDataChangeObserver {
    private static final String TAG = LianmaiLittleTitleOperView.class.getName();
    @BindView(R.id.left_enter_room)
    RoundTextView leftEnterRoomBtn;
    @BindView(R.id.left_add_follow_btn)
    RoundTextView leftAddFollowBtn;
    @BindView(R.id.right_enter_room)
    RoundTextView rightEnterRoomBtn;
    @BindView(R.id.right_add_follow_btn)
    RoundTextView rightAddFollowBtn;
    @BindView(R.id.left_oper_layout)
    RoundRelativeLayout mLeftOperLayout;
    @BindView(R.id.right_oper_layout)
    RoundRelativeLayout mRightOperLayout;
    @BindView(R.id.left_nickname)
    TextView leftNickName;
    @BindView(R.id.right_nickname)
    TextView rightNickName;

    /**
     * Inviter data, taken from whichever of the two invite entries has equal invite_id and
     * star_id, or else from the second entry. All three fields stay at their defaults, with the id
     * at 0, until a result arrives.
     */
    private long mInviteStarID;
    private String mInviteStarName;
    private String mInviteStarPic;

    /**
     * Opponent data, taken from the entry that is not the inviter's; its id comes from getStar_id
     * while the inviter's comes from getInvite_id.
     */
    private long mVsStarId;
    private String mVsStarName;
    private String mVsStarPic;

    /**
     * Set to 1 only when the current room id equals mInviteStarID, and to 0 for any other value.
     * It is also 0 before any result arrives, so the left panel is the default.
     */
    private int disType = 0;   // 0 left 1 right
    public LianmaiLittleTitleOperView(Context context) {
        super(context);
        init(context);
    }

    public LianmaiLittleTitleOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The layout is inflated before ButterKnife.bind so the bound views exist. The observers are
     * registered before the first request, so a start or stop notice can arrive while that request
     * is still in flight. When this view is itself inflated from XML, onFinishInflate runs after
     * the constructor and hides the view and both panels until a result shows them.
     */
    private void init(Context context) {
        inflate(context, R.layout.lianmai_little_oper_view, this);
        ButterKnife.bind(this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);   // 连麦链接通了
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);    // 房间切换
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);      // 连麦结束了
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this);
        requestLianInfo(LiveCommonData.getRoomId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both panels are hidden as well as the whole view, so a later showView reveals nothing
        // until a result picks a side.
        hiddenView();
        mLeftOperLayout.setVisibility(GONE);
        mRightOperLayout.setVisibility(GONE);
    }


    public void hiddenView() {
        setVisibility(View.GONE);
        LogUtils.i(TAG, "hiddenView");
    }

    public void showView() {
        setVisibility(View.VISIBLE);
        LogUtils.i(TAG, "showView");
    }
    /**
     * Runs two chained requests, first for the link status and then for the invite info, and only
     * when the room is not live and is not an audio, KTV or GM room. In the other cases it only
     * hides the view. Each callback compares the room id it captured with the current one, so a
     * reply for room 100 that arrives after the user has moved to room 200 is dropped.
     */
    private void requestLianInfo(final long roomid) {
        /* 取当前状态 */
        //如果没有在直播状态显示，关闭按钮显示
        if ( !LiveCommonData.getLiveState() && !LiveCommonData.isInAudioRoom() && !LiveCommonData.isKtvRoom() && !LiveCommonData.isGMRoom()  ) {
            MobileLiveAPI.requestLianStatus(roomid).execute(new RequestCallback<LianMaiStatusResult>() {
                @Override
                public void onRequestSuccess(final LianMaiStatusResult result) {

                    // A null id or one shorter than two characters ends the chain. Nothing is
                    // hidden in that case, so the view keeps whatever state it had.
                    if( result.getId() != null && result.getId().length() >= 2) {

                        if( LiveCommonData.getRoomId() != roomid) return;
                        // The status is cached only after the room check passes. A reply for a
                        // room that is no longer current is neither cached nor followed up.
                        UserCache.INSTANCE.setLianMaiStatus(result);
                        MobileLiveAPI.requestLianInfo(result.getId()).execute(new RequestCallback<LianMaiInviteResult>() {
                            @Override
                            public void onRequestSuccess(final LianMaiInviteResult result) {

                                // With fewer than two entries the method returns without touching
                                // visibility, because both the get(0) and get(1) calls below need
                                // two entries.
                                if( result.getDataList().size() < 2) {
                                    LogUtils.i(TAG, "requestLianInfo result.getDataList().size() <= 2");
                                    return;
                                }

                                if( LiveCommonData.getRoomId() != roomid) return;

                                // For example, if entry 0 has invite_id 5 and star_id 5, entry 0
                                // is the inviter with id 5 and entry 1 is the opponent. If its
                                // star_id is 7 instead, entry 1 supplies the inviter and entry 0
                                // the opponent.
                                if (result.getDataList().get(0).getInvite_id() == result.getDataList().get(0).getStar_id()) {
                                    mVsStarId = result.getDataList().get(1).getStar_id();
                                    mVsStarName = result.getDataList().get(1).getNick_name();
                                    mVsStarPic = result.getDataList().get(1).getPic_url();

                                    mInviteStarName = result.getDataList().get(0).getNick_name();
                                    mInviteStarID = result.getDataList().get(0).getInvite_id();
                                    mInviteStarPic = result.getDataList().get(0).getPic_url();
                                } else {
                                    mVsStarId = result.getDataList().get(0).getStar_id();
                                    mVsStarName = result.getDataList().get(0).getNick_name();
                                    mVsStarPic = result.getDataList().get(0).getPic_url();
                                    mInviteStarName = result.getDataList().get(1).getNick_name();
                                    mInviteStarID = result.getDataList().get(1).getInvite_id();
                                    mInviteStarPic = result.getDataList().get(1).getPic_url();
                                }

                                // For example, in room 5 with inviter 5, disType becomes 1 and the
                                // right panel shows the opponent. In room 9 it becomes 0 and the
                                // left panel shows the inviter.
                                if (LiveCommonData.getRoomId() == mInviteStarID) {
                                    disType = 1;               // 右边
                                } else {
                                    disType = 0;              // 左边
                                }
                                showView();
                                if (disType == 1) {
                                    mRightOperLayout.setVisibility(VISIBLE);
                                    mLeftOperLayout.setVisibility(GONE);
                                } else {
                                    mRightOperLayout.setVisibility(GONE);
                                    mLeftOperLayout.setVisibility(VISIBLE);

                                }
                                // When the room is not live, both names are set. When it is live,
                                // only the visible panel's name is set, and the hidden label keeps
                                // its previous text.
                                if( LiveCommonData.getLiveState() == false ) {
                                    leftNickName.setText(mInviteStarName);
                                    rightNickName.setText(mVsStarName);
                                } else {
                                    if (disType == 0) {
                                        leftNickName.setText(mInviteStarName);
                                    } else {
                                        rightNickName.setText(mVsStarName);
                                    }
                                }

                                // Runs last because the button visibility and follow labels depend
                                // on the disType and ids that were just assigned.
                                initFllowView();
                            }

                            @Override
                            public void onRequestFailure(LianMaiInviteResult result) {
                                LogUtils.i("tmorel", "requestLianInfo err result=" + result.getServerMsg());
                                // A failed invite lookup hides the view and both panels, unlike a
                                // reply that has too few entries.
                                hiddenView();
                                mRightOperLayout.setVisibility(GONE);
                                mLeftOperLayout.setVisibility(GONE);
                            }
                        });
                    }
                }

                @Override
                public void onRequestFailure(LianMaiStatusResult result) {
                    // The status is cached even on failure, and nothing is hidden here.
                    UserCache.INSTANCE.setLianMaiStatus(result);
                    LogUtils.i("tmorel", "requestLianStatus err result=" + result.getServerMsg());
                }
            });
        } else {
            // Has the same effect as hiddenView without the log line, and leaves the panels' own
            // visibility unchanged.
            setVisibility(View.GONE);
        }
    }

    /**
     * Only the start key triggers server requests. The stop and room-change keys clear the view,
     * and the two follow keys only refresh labels.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {          /* 开始 */
            Message.LianMaiStart lianMaiStart = (Message.LianMaiStart) value;
            if( lianMaiStart.getmData().getLian_mai_id() == null ) {
                // With no link id in the message, the full two-step load runs with all its
                // room-type checks. The initFllowView call that follows runs at once with the
                // disType and ids still held from before, and the request callback refreshes them
                // later.
                requestLianInfo(LiveCommonData.getRoomId());
                initFllowView();
            } else {
                // Unlike requestLianInfo, this path checks neither the live state nor the room
                // type before showing the view.
                final long roomid = LiveCommonData.getRoomId();
                // The room id is captured before the request so that the callback can drop a reply
                // once the room has changed.
                MobileLiveAPI.requestLianInfo(lianMaiStart.getmData().getLian_mai_id()).execute(new RequestCallback<LianMaiInviteResult>() {
                    @Override
                    public void onRequestSuccess(final LianMaiInviteResult result) {
                        if( LiveCommonData.getRoomId() != roomid) return;

                        if( result.getDataList().size() < 2) {
                            LogUtils.i(TAG, "requestLianInfo result.getDataList().size() <= 2");
                            return;
                        }

                        // Uses the same inviter and opponent split as requestLianInfo. Any change
                        // to one copy has to be made in the other to keep the two paths in step.
                        if (result.getDataList().get(0).getInvite_id() == result.getDataList().get(0).getStar_id()) {
                            mVsStarId = result.getDataList().get(1).getStar_id();
                            mVsStarName = result.getDataList().get(1).getNick_name();
                            mVsStarPic = result.getDataList().get(1).getPic_url();

                            mInviteStarName = result.getDataList().get(0).getNick_name();
                            mInviteStarID = result.getDataList().get(0).getInvite_id();
                            mInviteStarPic = result.getDataList().get(0).getPic_url();
                        } else {
                            mVsStarId = result.getDataList().get(0).getStar_id();
                            mVsStarName = result.getDataList().get(0).getNick_name();
                            mVsStarPic = result.getDataList().get(0).getPic_url();

                            mInviteStarName = result.getDataList().get(1).getNick_name();
                            mInviteStarID = result.getDataList().get(1).getInvite_id();
                            mInviteStarPic = result.getDataList().get(1).getPic_url();
                        }

                        if (LiveCommonData.getRoomId() == mInviteStarID) {
                            disType = 1;               // 右边
                        } else {
                            disType = 0;              // 左边
                        }
                        showView();
                        if (disType == 1) {
                            mRightOperLayout.setVisibility(VISIBLE);
                            mLeftOperLayout.setVisibility(GONE);
                        } else {
                            mRightOperLayout.setVisibility(GONE);
                            mLeftOperLayout.setVisibility(VISIBLE);
                        }

                        if( LiveCommonData.getLiveState() == false ) {
                            leftNickName.setText(mInviteStarName);
                            rightNickName.setText(mVsStarName);
                        } else {
                            if (disType == 0) {
                                leftNickName.setText(mInviteStarName);
                            } else {
                                rightNickName.setText(mVsStarName);
                            }
                        }

                        initFllowView();
                    }

                    @Override
                    public void onRequestFailure(LianMaiInviteResult result) {
                        LogUtils.i("tmorel", "requestLianInfo err result=" + result.getServerMsg());
                        hiddenView();
                        mRightOperLayout.setVisibility(GONE);
                        mLeftOperLayout.setVisibility(GONE);

                    }
                });
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {       /* 滑动到新的终端了*/
            // A room change and a session stop reset the view in the same way. The stored ids and
            // disType are kept until the next result overwrites them.
            resetView();
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {            /* 连麦结束了 */
            resetView();
        } else if( IssueKey.ADD_FOLLOWING_SUCCESS.equals(key)) {
            // The shared followed flag is set, when the room star is followed, before the labels
            // are refreshed.
            if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                LiveCommonData.setFollowed(true);
            }
            // The follow label is refreshed for whichever side disType selects, which may be a
            // star other than the room's own.
            initFllowView();
        } else if( IssueKey.DEL_FAVORITE_STAR.equals(key)) {
            // After an unfollow the label is refreshed so that addFllow, which reads the label
            // text, offers to follow again.
            initFllowView();
        }
    }

    /**
     * Clears both nicknames as well as hiding the view and panels, so that names from an earlier
     * session do not show when the next result makes one panel visible.
     */
    private void resetView() {
        hiddenView();
        rightNickName.setText("");
        leftNickName.setText("");
        mRightOperLayout.setVisibility(GONE);
        mLeftOperLayout.setVisibility(GONE);
    }

    /**
     * While live, both enter-room buttons are hidden. Otherwise only the button on the disType
     * side is shown. The follow label is updated only for a logged-in user, and only on the
     * disType side, so the other side's text stays as it was.
     */
    private void initFllowView() {
        if (LiveCommonData.getLiveState()) {
            leftEnterRoomBtn.setVisibility(GONE);
            rightEnterRoomBtn.setVisibility(GONE);
        } else {
            // 当前房间为左侧  有可能左侧是对方左侧是自己，需要根据disType分辨
            if (disType == 0) {
                leftEnterRoomBtn.setVisibility(VISIBLE);
                rightEnterRoomBtn.setVisibility(GONE);
            } else {
                // 当前房间为右侧
                leftEnterRoomBtn.setVisibility(GONE);
                rightEnterRoomBtn.setVisibility(VISIBLE);
            }
        }
        if (UserUtils.isAlreadyLogin()) {
            if (disType == 0) {
                if (FollowedStarUtils.isMyFavStar(mInviteStarID)) {
                    leftAddFollowBtn.setText("已关注");
                } else {
                    leftAddFollowBtn.setText("关注");
                }
            }else {
                // 显示对方
                if (FollowedStarUtils.isMyFavStar(mVsStarId)) {
                    rightAddFollowBtn.setText("已关注");
                } else {
                    rightAddFollowBtn.setText("关注");
                }
            }
        }
    }

    @OnClick({R.id.left_enter_room, R.id.right_enter_room, R.id.left_add_follow_btn, R.id.right_add_follow_btn})
    public void onClick(View view) {
        // Clicks from either enter-room button are handled alike, and the star is chosen by
        // disType rather than by which button was tapped.
        if (view == leftEnterRoomBtn || rightEnterRoomBtn == view) {
            /* 点击进入房间 */
            if( disType == 0 ) {
                // An id of 0 means no result has arrived yet, so the dialog is skipped.
                if (mInviteStarID > 0) {
                    String enterRoomHint = getContext().getString(R.string.entry_room_hint, mInviteStarName);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(enterRoomHint);
                    new GoToLiveDialog(getContext(), ssb, mInviteStarID, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI_ENTER).show();
                }
            } else {
                if( mVsStarId > 0 ) {
                    String enterRoomHint = getContext().getString(R.string.entry_room_hint, mVsStarName);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(enterRoomHint);
                    new GoToLiveDialog(getContext(), ssb, mVsStarId, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI_ENTER).show();
                }
            }
        } else if (view == leftAddFollowBtn || view == rightAddFollowBtn) {
            // The follow buttons share one handler, which picks the star by disType.
            addFllow();
        }
    }

    /**
     * The action is chosen by the current label text. Exactly "关注" sends an add-favourite command
     * with a progress dialog, and any other text, including "已关注" or whatever the layout starts
     * with, opens the remove dialog. The command pairs the chosen star's id and name with the
     * current room's picture, visitor count, follower count and live flag.
     */
    private void addFllow() {
        if( disType == 0) {
            if (leftAddFollowBtn.getText().toString().equals("关注")) {
                PromptUtils.showProgressDialog(getContext(), R.string.committing);
                Command command = new Command(CommandID.ADD_FAV_STAR, getContext(), mInviteStarID, mInviteStarName, LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), new Finance());
                CommandCenter.instance().exeCommand(command);
            }else {
                RemoveFavoriteRoomDialog.show(getContext(), mInviteStarName, mInviteStarID);
            }
        } else {
            // This branch does the same for the right side, using the opponent's id and name.
            if (rightAddFollowBtn.getText().toString().equals("关注")) {
                PromptUtils.showProgressDialog(getContext(), R.string.committing);
                Command command = new Command(CommandID.ADD_FAV_STAR, getContext(), mVsStarId, mVsStarName, LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getRealVisitorCount(), LiveCommonData.getFollowers(), LiveCommonData.getIsLive(), new Finance());
                CommandCenter.instance().exeCommand(command);
            }else {
                RemoveFavoriteRoomDialog.show(getContext(), mVsStarName, mVsStarId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registrations made in init before the view leaves the window, so detached
        // views no longer receive notifications.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }
}
