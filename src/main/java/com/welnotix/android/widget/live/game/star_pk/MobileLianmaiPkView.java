/*
 * Shows the PK panel for two co-hosting stars: a countdown, both juice totals, a bar split by
 * their ratio, win or lose images, punishment or topic text and a top-3 gift list per side. The
 * view registers with DataChangeNotification when attached, and onDataChanged sends stage, gift,
 * rank, damage, award, stop and room-change notices to their handlers. A status request caches the
 * link in UserCache and picks a style: freedom topic mode, the normal PK layout, or the
 * battle-kings game chosen by requestBattleKings. It then chains requestLianMaiInfo and
 * requestLianMaiRank. State shared by all of these is the stage, the two star ids and juice
 * totals, and pending requests in requestList, which stopPK cancels.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.data.LianmaiPKInfo;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.BattleKingsResult;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.OnItemClickListener;
import com.welnotix.android.helper.PKGameManager;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.PkTop3Adapter;
import com.welnotix.android.widget.dialog.pk.PKGamePopWindow;
import com.welnotix.android.widget.dialog.pk.PKRankDialog;
import com.welnotix.android.widget.dialog.pk.PKRawardDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>连麦PK，包含倒计时的PK时间，连麦期间的PK行为，连麦主播信息显示。
 */
public class MobileLianmaiPkView extends RelativeLayout implements OnDataChangeObserver {
    /**
     * Tag used for the status and info request log lines.
     */
    private static final String TAG = MobileLianmaiPkView.class.getName();

    /**
     * Current PK stage: 2 is the countdown, 3 the punishment and 4 the end. Stage notices and the
     * status response write it, and requestLianMaiInfo reads it to decide whether to replay the
     * punishment stage and whether to rebroadcast totals.
     */
    private int stage = 2;
    /**
     * dispLianMaiViewStyle treats any type other than INVITE as random matching and asks
     * requestBattleKings which layout to show.
     */
    public final static String LIAN_MAI_MATCH = "MATCH"; //随机连麦
    public final static String LINA_MAI_FRIEND_TYPE = "INVITE"; //好友连麦

    public static final String GAME_NONE = "NONE"; //无游戏
    /**
     * With the INVITE type, this game selects the normal PK layout; any other non-null game that
     * has a topic counts as freedom mode.
     */
    public static final String GAME_TIMING_PK = "TIMING_PK"; //随机PK
    /**
     * Makes notifyPkResult broadcast the result, and makes normalPkMatchUI show a fixed label
     * instead of the topic.
     */
    public static final String GAME_TIMING_ANNIVERSARY19 = "TIMING_ANNIVERSARY19"; //庆典PK

    /**
     * Same value as the 127 dp that freedomViewVisible uses to place the countdown layout.
     */
    public static final int PKVIEW_HEIGHT = 127;

    /**
     * View.inflate with this as parent returns this view, so setAllItemViewGone reaches the
     * layout's top view through child 0.
     */
    private ViewGroup mRootView;
    private Context mContext;
    /**
     * At most one timer runs; startDownCountTimer replaces it and stopTimer cancels it and sets it
     * to null.
     */
    private CountDownTimer countDownTimer;

    @BindView(R.id.counter_down_layout)
    LinearLayout mCounterDownLayout;
    @BindView(R.id.left_star)
    View mLeftStarLayout;
    @BindView(R.id.lianmai_pk_layout)
    RelativeLayout mLianMaiPkLayout;
    @BindView(R.id.counter_down_txt)
    TextView mCounterDownTxt;
    @BindView(R.id.right_star)
    View mRightStarLayout;
    @BindView(R.id.punish_content)
    TextView mPunishContent;
    @BindView(R.id.my_juice_num)
    TextView mMyJuiceNum;
    @BindView(R.id.vs_juice_num)
    TextView mVsJuiceNum;
    @BindView(R.id.pk_juice_num_layout)
    RelativeLayout mPkJuiceNumLayout;
    @BindView(R.id.pk_detail_bar_layout)
    RelativeLayout mPkDetailBarLayout;
    @BindView(R.id.pk_result_layout)
    RelativeLayout mPkResultLayout;
    @BindView(R.id.ivMask)
    ImageView ivMask;
    @BindView(R.id.dogfall_result)
    ImageView dogfall_result;
    @BindView(R.id.left_result)
    ImageView left_result;
    @BindView(R.id.right_result)
    ImageView right_result;
    @BindView(R.id.ivFirstDouble)
    ImageView ivFirstDouble;

    /**
     * Set from the info response; handlePunishStage compares the winner id with mMyStarId to
     * decide which side gets the win icon.
     */
    private long mMyStarId;
    private long mVsStarId;
    private String mVSStarName;
    private int mCounterTime = 0;
    private boolean mIsLaunchStar = false;
    private String mLianMaiType = LINA_MAI_FRIEND_TYPE;
    private String game = GAME_TIMING_PK;
    @BindView(R.id.pk_mvp_layout)
    RelativeLayout mPkMvpLayout;
    @BindView(R.id.leftPkList)
    RecyclerView leftPkList;
    @BindView(R.id.rightPkList)
    RecyclerView rightPkList;
    /**
     * Both adapters share onItemClickListener and get lists from handleLianMaiRank; they are
     * attached to the RecyclerViews in onAttachedToWindow.
     */
    private PkTop3Adapter leftTop3Adapter;
    private PkTop3Adapter rightTop3Adapter;
    private LianMaiInviteResult inviteResult;
    /**
     * The two linked stars. Their ids, as decimal strings, are the keys of the gift and rank maps.
     */
    private long inviteStarId;
    private long vsStarId;
    private String topic="";
    /**
     * Running juice totals, kept between gift notices so a notice that lacks one side leaves that
     * side unchanged.
     */
    private int inviteStarJuice;
    private int vsStarJuice;
    /**
     * Smallest width in pixels either side of the bar may shrink to; showDetailPkInfo clamps the
     * left width into [minWidth, screen - minWidth].
     */
    private float minWidth = DisplayUtils.dp2px(20);
    /**
     * Created on the first item click and reused for later clicks.
     */
    private PKRankDialog mPkRankDialog;

    private PKGamePopWindow pkGamePopWindow;

    /**
     * Requests still in flight. Each callback removes its own request, and stopPK cancels and
     * clears whatever is left.
     */
    private List<Request> requestList;
    /**
     * Main-thread handler used to post layout adjustments until after measuring; stopPK drops
     * anything still queued on it.
     */
    private Handler mHandle;

    /**
     * Set to null on detach; showDetailPkInfo and setAllItemViewGone return early then, because
     * the bound views are no longer valid.
     */
    private Unbinder unbinder;
    /**
     * A click on any top-3 item opens the rank dialog with the current star's id first. If the
     * current star matches neither side, the dialog keeps whatever ids were bound before.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, RecyclerView.ViewHolder holder) {
            if (mPkRankDialog==null){
                mPkRankDialog = new PKRankDialog(mContext);
            }
            if (LiveCommonData.getStarId() == inviteStarId) {
                mPkRankDialog.bindPKId(inviteStarId,vsStarId);
            } else if (LiveCommonData.getStarId() == vsStarId) {
                mPkRankDialog.bindPKId(vsStarId,inviteStarId);
            }
            mPkRankDialog.show();
        }
    };


    public MobileLianmaiPkView(Context context) {
        this(context, null);
    }

    public MobileLianmaiPkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, binds its views and creates both adapters and the
     * main-thread handler; the lists get their adapters only once the view is attached.
     */
    public MobileLianmaiPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mRootView = (ViewGroup) View.inflate(context, R.layout.lianmai_timing_pk_view, this);
        unbinder = ButterKnife.bind(this);
        leftTop3Adapter = new PkTop3Adapter();
        rightTop3Adapter = new PkTop3Adapter();
        leftTop3Adapter.setOnItemClickListener(onItemClickListener);
        rightTop3Adapter.setOnItemClickListener(onItemClickListener);
        requestList = new ArrayList<>();
        mHandle = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panel starts hidden. A style method or the status response shows it once a link is
        // known.
        setVisibility(GONE);
        // Broadcasts SWITCH_STAR_IN_LIVE, which onDataChanged handles by requesting the room's
        // link status; onAttachedToWindow sends the same notice again.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_STAR_IN_LIVE, true);
    }

    /**
     * Updates the juice labels and the bar. When isNeedSend is true it first rebroadcasts the
     * totals as LianmaiPKInfo. The left number is always the invite star's total; only the side
     * labels swap, depending on whether the current star is the invite or the vs star.
     */
    private void showDetailPkInfo(long inviteStarId, long inviteStarJuice, long vsStarId, long vsStarJuice, boolean isNeedSend) {
        if (unbinder == null) return;
        LianmaiPKInfo info = new LianmaiPKInfo();
        info.setInviteStarId(inviteStarId);
        info.setVsStarId(vsStarId);
        info.setInviteStarJuice((int) inviteStarJuice);
        info.setVsStarJuice((int) vsStarJuice);
        if (isNeedSend) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_PK_INFO, info);
        }
        if (LiveCommonData.getStarId() == inviteStarId) {
            mMyJuiceNum.setText("我方 " + inviteStarJuice + " ml");
            mVsJuiceNum.setText(vsStarJuice + " ml 对方");
        } else if (LiveCommonData.getStarId() == vsStarId) {
            mMyJuiceNum.setText("对方 " + inviteStarJuice + " ml");
            mVsJuiceNum.setText(vsStarJuice + " ml 我方");
        }
        // With no juice on either side, or a missing star id, the bar is split in half. The
        // first-double image shows unless PKGameManager holds a battle-kings result with status 1.
        // stopPK uses this branch by passing zeros.
        if ((inviteStarJuice == 0 && vsStarJuice == 0) || inviteStarId == 0 || vsStarId == 0) {
            int screenWidth = DisplayUtils.widthPixels;
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftStarLayout.getLayoutParams();
            leftLayoutParams.width = screenWidth / 2;
            mLeftStarLayout.setLayoutParams(leftLayoutParams);

            ivFirstDouble.setVisibility(View.VISIBLE);
            if (PKGameManager.getInstance().getBattleKingsResult()!=null&&PKGameManager.getInstance().getBattleKingsResult().getStatus()==1){
                ivFirstDouble.setVisibility(View.GONE);
            }
            // The mask shifts to the bar boundary minus 10 dp, which centres a 20 dp mark on it;
            // for a 1080 px half width at density 3 that is 540 - 30 = 510 px.
            float dx = leftLayoutParams.width - DisplayUtils.dp2px(20) / 2.0F;
            ivMask.setTranslationX(dx);

        } else {
            int screenWidth = DisplayUtils.widthPixels;
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftStarLayout.getLayoutParams();
            // The float cast avoids integer division, which would give 0. With invite 300, vs 100
            // and a 1080 px screen the left width is 0.75 * 1080 = 810 px, then it is clamped by
            // minWidth.
            leftLayoutParams.width = (int) ((float) inviteStarJuice / (inviteStarJuice + vsStarJuice) * screenWidth);
            if (leftLayoutParams.width >= screenWidth - minWidth) {
                leftLayoutParams.width = (int) (screenWidth - minWidth);
            } else if (leftLayoutParams.width <= minWidth) {
                leftLayoutParams.width = (int) minWidth;
            }
            mLeftStarLayout.setLayoutParams(leftLayoutParams);

            ivFirstDouble.setVisibility(View.GONE);
            float dx = leftLayoutParams.width - DisplayUtils.dp2px(20) / 2.0F;
            ivMask.setTranslationX(dx);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {
            requestLianMaiStatus(LiveCommonData.getRoomId());
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            // Freedom mode only hides the panel on stop; a PK link runs the full stopPK teardown.
            if (isFreedomMode()){
                setFreedomViewStyle(false);
            }else {
                stopPK();
            }
        } else if (IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE.equals(key)) {
            Message.LianMaiTimePkStage notify = (Message.LianMaiTimePkStage) value;
            if (notify.getmData().getStage() == 2) {
                this.stage = 2;
                long span = notify.getmData().getDuration();
                dispLianMaiViewStyle();
                // The notice gives the duration in seconds; the timer takes milliseconds.
                startDownCountTimer(span * 1000);
            } else if (notify.getmData().getStage() == 3) {
                this.stage = 3;
                handlePunishStage(notify);
                // Entering punishment also tells other views to hide the video wave.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE);
            } else if (notify.getmData().getStage() == 4) {
                this.stage = 4;
                handleEndStage(notify);
            }
        } else if (IssueKey.ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY.equals(key)) {
            Message.LianMaiTimePkSndGift data = (Message.LianMaiTimePkSndGift) value;
            if (data != null) {
                handleLianMaiPkSendGift(data);
            }
        } else if (IssueKey.ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY.equals(key)) {
            Message.LianMaiPkRank mRankData = (Message.LianMaiPkRank) value;
            if (mRankData != null) {
                //处理连麦pk的连击榜
                handleLianMaiRank(mRankData.getmData());
            }
        } else if (IssueKey.ISSUE_LIANMAI_BATTLE_DAMAGE.equals(key)) {
            Message.BattleDamage battleDamage = (Message.BattleDamage) value;
            if (battleDamage != null) {
                handleBattleDamage(battleDamage);
            }
        } else if (IssueKey.ISSUE_LIANMAI_BATTLE_AWARD.equals(key)) {
            Message.BattleAward battleAward = (Message.BattleAward) value;
            if (battleAward != null) {
                handleBattleAward(battleAward);
            }
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // Clears the old room's PK and cancels its pending requests before the status request
            // for the new room id.
            stopPK();
            RoomListResult.Data roomData = (RoomListResult.Data) value;
            if (roomData != null) {
                requestLianMaiStatus(roomData.getId());
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)) {
            // Only a true value means the star's closed-state view is showing; false or null
            // leaves the PK running.
            if (value != null && (boolean) value) {
                stopPK();
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            requestLianMaiStatus(LiveCommonData.getRoomId());
        }
    }

    private void handleBattleAward(Message.BattleAward battleAward) {
        // Shows the reward dialog only when the award's room id matches the room being watched.
        if (mContext!=null&&battleAward.getData().getRoom_id()==LiveCommonData.getRoomId()){
            PKRawardDialog pkRawardDialog = new PKRawardDialog(mContext);
            pkRawardDialog.showRaward(battleAward);
        }
    }

    private void handleBattleDamage(Message.BattleDamage battleDamage) {
        // Damage is passed to PKGameManager as it is; this view keeps no battle state itself.
        PKGameManager.getInstance().lostBlood(battleDamage);
    }

    //处理连麦pk的连击榜
    private void handleLianMaiRank(Map<String, ArrayList<LianMaiRankResult.User>> data) {
        // Looks up each side's list by star id string and marks each first entry as MVP. When both
        // sides have a first entry, only the higher score keeps the flag and a tie goes to the
        // invite side: invite 500 against vs 800 leaves only the vs user as MVP.
        List<LianMaiRankResult.User> inviteList = data.get("" + inviteStarId);
        List<LianMaiRankResult.User> vsList = data.get("" + vsStarId);
        LianMaiRankResult.User inviteUser = null;
        LianMaiRankResult.User vsUser = null;
        if (inviteList != null && inviteList.size() > 0) {
            inviteUser = inviteList.get(0);
            inviteUser.setMvp(true);
        }

        if (vsList!=null&&vsList.size()>0){
            vsUser = vsList.get(0);
            vsUser.setMvp(true);
        }
        if (inviteUser!=null&&vsUser!=null){
            if (inviteUser.getScore()>=vsUser.getScore()){
                inviteUser.setMvp(true);
                vsUser.setMvp(false);
            }else {
                vsUser.setMvp(true);
                inviteUser.setMvp(false);
            }
        }
        // When the current star is either side, the left adapter gets the invite star's list and
        // the right gets the vs star's, the same list objects whose first users were just flagged.
        if (LiveCommonData.getStarId() == inviteStarId) {
            leftTop3Adapter.setData(data.get("" + inviteStarId));
            rightTop3Adapter.setData(data.get("" + vsStarId));
        } else if (LiveCommonData.getStarId() == vsStarId) {
            leftTop3Adapter.setData(data.get("" + inviteStarId));
            rightTop3Adapter.setData(data.get("" + vsStarId));
        }
    }

    /**
     * false just hides the panel. true shows the topic with the countdown text hidden, but only
     * for an INVITE link whose game is set and is not TIMING_PK.
     */
    private void setFreedomViewStyle(boolean isShow) {
        if (!isShow){
            setVisibility(GONE);
            return;
        }
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        if (lianMaiStatusResult != null && lianMaiStatusResult.getType()!=null && lianMaiStatusResult.getType().equals(LINA_MAI_FRIEND_TYPE)) {
            String tempGame = lianMaiStatusResult.getGame();
            if (tempGame!=null &&!tempGame.equals(GAME_TIMING_PK)){
                //自由模式,使用话题内容展示
                LianMaiStatusResult.Content youtc = lianMaiStatusResult.getTopic();
                String youtcStr = youtc.getContent();
                if (youtc != null && youtcStr != null) {
                    freedomViewVisible();
                    mPunishContent.setText(youtcStr);
                }
            }
        }
    }

    //惩罚阶段处理
    private void handlePunishStage(Message.LianMaiTimePkStage notify) {
        // The top list holds the winners: two ids mean a draw, one id names the winner. A
        // non-empty list re-applies the PK style, sets the result images and restarts the
        // countdown for the punishment time; an empty list only clears the text and reports a
        // draw.
        if (notify.getmData().getStage() != 3) return;
        List<Long> list = notify.getmData().getmTopList();
        //得胜者starId
        if (!CheckUtils.checkNull(list)) {
            dispLianMaiViewStyle();
            if (list.size() == 2) {
                dogfall_result.setVisibility(View.VISIBLE);
                mPunishContent.setText("");
                // Reads the punishment from the status cached by requestLianMaiStatus, which must
                // have run first.
                if (UserCache.INSTANCE.getLianMaiStatus().getPunish() != null) {
                    mPunishContent.setText(UserCache.INSTANCE.getLianMaiStatus().getPunish().getContent());
                } else {
                    mPunishContent.setText("");
                }
                notifyPkResult(0);
            } else {
                long winStarId = list.get(0);
                dogfall_result.setVisibility(View.GONE);
                // Result code 1 when the winner equals the logged-in user's id, otherwise 2; 0 is
                // used for a draw.
                notifyPkResult(winStarId == UserUtils.getUserId() ? 1 : 2);
                // mMyStarId is the invite star set by requestLianMaiInfo, so the left side shows
                // the win icon when the invite side wins.
                if (winStarId == mMyStarId) {
                    left_result.setImageResource(R.drawable.winer_icon);
                    right_result.setImageResource(R.drawable.faild_icon);
                } else {
                    left_result.setImageResource(R.drawable.faild_icon);
                    right_result.setImageResource(R.drawable.winer_icon);
                }

                left_result.setVisibility(View.VISIBLE);
                right_result.setVisibility(View.VISIBLE);
                if (UserCache.INSTANCE.getLianMaiStatus().getPunish() != null) {
                    mPunishContent.setText(UserCache.INSTANCE.getLianMaiStatus().getPunish().getContent());
                } else {
                    mPunishContent.setText("");
                }
            }
            //更换倒计时
            startDownCountTimer(notify.getmData().getDuration() * 1000L);
        } else {
            mPunishContent.setText("");
            notifyPkResult(0);
        }
    }

    private void notifyPkResult(int result) {
        // Broadcasts only while live and only for the anniversary game, with result 0 for a draw,
        // 1 or 2.
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        if (LiveCommonData.getLiveState()&&GAME_TIMING_ANNIVERSARY19.equals(lianMaiStatusResult.getGame())){
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_2018YEAR_PK_RESULT,result);
        }
    }

    private void handleEndStage(Message.LianMaiTimePkStage notify) {
        // Stops the timer and runs stopPK, which cancels requests, resets the bar and hides the
        // panel.
        if (notify.getmData().getStage() != 4) return;
        stopTimer();
        stopPK();
    }

    public boolean checkContextNotNull() {
        // True only when the context resolves to an Activity that is not finishing; request
        // callbacks return without touching views otherwise.
        Activity activity = ActivityManager.scanForActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    public void removeRequest(Request request) {
        // Called by each callback, success or failure, so that stopPK only cancels requests still
        // pending.
        if (requestList != null) {
            requestList.remove(request);
        }
    }

    //请求房间连麦状态
    private void requestLianMaiStatus(long roomId) {
        // Fetches the room's link status. On success it caches the status, picks the view style
        // from the freedom check or the game stage, and then requests the link's info.
        Request request = MobileLiveAPI.requestLianStatus(roomId);
        requestList.add(request);
        request.execute(new RequestCallback<LianMaiStatusResult>() {
            @Override
            public void onRequestSuccess(LianMaiStatusResult result) {
                removeRequest(request);
                if (!checkContextNotNull()) return;
                // Only an id of at least two characters counts as an active link; otherwise
                // nothing is cached or shown.
                if (result.getId() != null && result.getId().length() >= 2) {
                    UserCache.INSTANCE.setLianMaiStatus(result);
                    if (isFreedomMode()){
                        setFreedomViewStyle(true);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY);
                    }else {
                        // Stage 2 starts the countdown from the surplus seconds. Stage 3 only
                        // records the stage, because requestLianMaiInfo replays the punishment
                        // once the star ids and totals are known.
                        if (result.getGame_status() != null && result.getGame_status().getStatus() != null && result.getGame_status().getStatus().getStage() == 2) {
                            stage = 2;
                            dispLianMaiViewStyle();
                            startDownCountTimer(result.getGame_status().getStatus().getSurplus() * 1000);
                        } else if (result.getGame_status() != null && result.getGame_status().getStatus() != null && result.getGame_status().getStatus().getStage() == 3) {
                            stage = 3;
                        } else if (result.getGame_status() != null && result.getGame_status().getStatus() != null && result.getGame_status().getStatus().getStage() == 4) {
                            stage = 4;
                            // For stage 4 a stage-change message is built from the status and
                            // passed to handleEndStage, so the same teardown runs as for a live
                            // end notice.
                            Message.LianMaiTimePkStage notify = new Message.LianMaiTimePkStage();
                            notify.setAction("lian_mai_v2.timing_pk.stage_change");
                            Message.LianMaiTimePkStage.Data data = new Message.LianMaiTimePkStage.Data();
                            data.setStage(stage);
                            data.setName("结束阶段");
                            data.setDuration(result.getGame_status().getStatus().getSurplus());
                            data.setmTopList(result.getStar_ids());
                            notify.setmData(data);
                            handleEndStage(notify);
                        }
                    }
                    //刷新状态后请求房间游戏信息
                    requestLianMaiInfo(result);
                }
            }

            @Override
            public void onRequestFailure(LianMaiStatusResult result) {
                removeRequest(request);
                // A failed result is cached too, so later UserCache reads see it in place of the
                // earlier status.
                UserCache.INSTANCE.setLianMaiStatus(result);
                LogUtils.i(TAG, "requestLianStatus err result=" + result.getServerMsg());
            }
        });
    }

    private void requestLianMaiRank() {
        // Needs a cached status with a type. It asks for the top 3 of the link id and feeds the
        // parsed map to handleLianMaiRank.
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        if (lianMaiStatusResult==null||lianMaiStatusResult.getType()==null){
            return;
        }
        Request request = MobileLiveAPI.getLianMaiRank(lianMaiStatusResult.getId(), 3);
        requestList.add(request);
        request.execute(new RequestCallback<LianMaiRankResult>() {
            @Override
            public void onRequestSuccess(LianMaiRankResult result) {
                removeRequest(request);
                if (!checkContextNotNull()) return;
                // The map is parsed from the static LianMaiRankResult.jsonString with a Gson
                // TypeToken, keyed by star id strings.
                Map data = (Map) JSONUtils.fromJsonString(LianMaiRankResult.jsonString, new TypeToken<Map<String, List<LianMaiRankResult.User>>>() {
                }.getType());
                handleLianMaiRank(data);
            }

            @Override
            public void onRequestFailure(LianMaiRankResult result) {
                removeRequest(request);
            }
        });
    }

    //处理连麦中的送礼
    private void handleLianMaiPkSendGift(Message.LianMaiTimePkSndGift data) {
        // Values arrive as doubles keyed by star id string. With inviteStarId 101 and a map of
        // {"101": 250.7}, the invite total becomes 250 and the vs total stays as it was; the
        // totals are then redrawn and rebroadcast.
        Map<String, Double> map = data.getmData();
        Double inviteStarJuice = map.get(String.valueOf(inviteStarId));
        Double vsStarJuice = map.get(String.valueOf(vsStarId));
        // Juice totals are truncated to whole numbers for display and bar sizing.
        // A total missing from the notification keeps the current value.
        this.inviteStarJuice = inviteStarJuice != null ? inviteStarJuice.intValue() : this.inviteStarJuice;
        this.vsStarJuice = vsStarJuice != null ? vsStarJuice.intValue() : this.vsStarJuice;
        showDetailPkInfo(inviteStarId, this.inviteStarJuice, vsStarId, this.vsStarJuice, true);
    }

    private boolean isFreedomMode(){
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        // True only for an INVITE link whose game is set and is not TIMING_PK and which has a
        // topic; the topic's content may still be null.
        if (lianMaiStatusResult != null && lianMaiStatusResult.getType()!=null && LINA_MAI_FRIEND_TYPE.equals(lianMaiStatusResult.getType())) {
            String tempGame = lianMaiStatusResult.getGame();
            if (tempGame!=null && !tempGame.equals(GAME_TIMING_PK)){
                //自由模式,使用话题内容展示
                LianMaiStatusResult.Content youtc = lianMaiStatusResult.getTopic();
                if (youtc != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dispLianMaiViewStyle() {
        // Needs a cached status with a type. INVITE with TIMING_PK shows the normal layout, INVITE
        // with another game shows the freedom layout if the topic has content, and every other
        // type waits for requestBattleKings to choose.
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        if (lianMaiStatusResult==null||lianMaiStatusResult.getType()==null){
            return;
        }
        if (lianMaiStatusResult.getType().equals(LINA_MAI_FRIEND_TYPE)) {
            if (lianMaiStatusResult.getGame()!=null&&lianMaiStatusResult.getGame().equals(GAME_TIMING_PK)){
                normalPkViewVisible();
                // A punishment or a topic makes the text visible, but only topic content replaces
                // it; with a punishment alone the earlier text stays.
                if (lianMaiStatusResult.getPunish() != null || lianMaiStatusResult.getTopic() != null) {
                    mPunishContent.setVisibility(VISIBLE);
                    if (lianMaiStatusResult.getTopic() != null && lianMaiStatusResult.getTopic().getContent() != null) {
                        mPunishContent.setText(lianMaiStatusResult.getTopic().getContent());
                    }
                }
            }else {
                if (lianMaiStatusResult.getTopic() != null && lianMaiStatusResult.getTopic().getContent() != null) {
                    freedomViewVisible();
                    mPunishContent.setText(lianMaiStatusResult.getTopic().getContent());
                }
            }
        } else {
            //随机连麦(Pk),向后台请求游戏类型,根据游戏类型展示不同的ui
            requestBattleKings();
        }
    }
    //展示普通游戏界面
    public void normalPkMatchUI(){
        // Shows the normal PK layout. The text is a fixed celebration label for the anniversary
        // game, and the topic content for any other game.
        LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
        if (lianMaiStatusResult==null||lianMaiStatusResult.getType()==null){
            return;
        }
        normalPkViewVisible();
        LianMaiStatusResult.Content youtc = lianMaiStatusResult.getTopic();
        if (GAME_TIMING_ANNIVERSARY19.equals(lianMaiStatusResult.getGame())){
            mPunishContent.setText("庆典PK");
        }else{
            if (youtc != null && youtc.getContent() != null) {
                mPunishContent.setText(youtc.getContent());
            }
        }
    }

    //展示血仇界面
    public void fridayPkMatchUI(BattleKingsResult result){
        // A null result changes nothing. Otherwise it shows the normal layout without the
        // first-double image, creates the game popup once and hands the result to
        // PKGameManager.initData.
        if (result!=null){
            fridayPkViewVisible();
            if (pkGamePopWindow==null&&mContext!=null){
                pkGamePopWindow = new PKGamePopWindow(mContext);
            }
            LianMaiStatusResult lianMaiStatusResult = UserCache.INSTANCE.getLianMaiStatus();
            if (lianMaiStatusResult != null && lianMaiStatusResult.getType() != null
                    && lianMaiStatusResult.getTopic() != null && lianMaiStatusResult.getTopic().getContent() != null) {
                mPunishContent.setText(lianMaiStatusResult.getTopic().getContent());
            }
            PKGameManager.getInstance().initData(result);
        }
    }

    //请求房间游戏信息
    private void requestLianMaiInfo(LianMaiStatusResult result) {
        // Loads both stars' records for the link id, assigns the ids and juice totals, replays the
        // punishment stage if needed, redraws the bar and then requests the rank lists.
        Request request = MobileLiveAPI.requestLianInfo(result.getId());
        requestList.add(request);
        request.execute(new RequestCallback<LianMaiInviteResult>() {
            @Override
            public void onRequestSuccess(LianMaiInviteResult result) {
                removeRequest(request);
                if (!checkContextNotNull()) return;
                // At least two records are needed, one per side; fewer leave the ids and totals
                // from the last success.
                if (result.getDataList().size() < 2) {
                    LogUtils.i(TAG, "requestLianInfo result.getDataList().size() <= 2");
                    return;
                }

                LogUtils.i(TAG, "requestLianInfo" + result.getDataList().get(0).getInvite_id());

                MobileLianmaiPkView.this.inviteResult = result;
                // When record 0's invite_id equals its own star_id, the ids come from record 1,
                // else from record 0. With record0 {invite 7, star 7, total 120} and record1
                // {invite 7, star 9, total 80}: inviteStarId 7, vsStarId 9, invite juice 120, vs
                // juice 80.
                if (inviteResult.getDataList().get(0).getInvite_id() == inviteResult.getDataList().get(0).getStar_id()) {
                    mMyStarId = inviteResult.getDataList().get(1).getInvite_id();
                    mVsStarId = inviteResult.getDataList().get(1).getStar_id();
                    inviteStarId = inviteResult.getDataList().get(1).getInvite_id();
                    vsStarId = inviteResult.getDataList().get(1).getStar_id();
                    inviteStarJuice = inviteResult.getDataList().get(0).getTiming_pk_total();
                    vsStarJuice = inviteResult.getDataList().get(1).getTiming_pk_total();
                } else {
                    mMyStarId = inviteResult.getDataList().get(0).getInvite_id();
                    mVsStarId = inviteResult.getDataList().get(0).getStar_id();
                    inviteStarId = inviteResult.getDataList().get(0).getInvite_id();
                    vsStarId = inviteResult.getDataList().get(0).getStar_id();
                    inviteStarJuice = inviteResult.getDataList().get(1).getTiming_pk_total();
                    vsStarJuice = inviteResult.getDataList().get(0).getTiming_pk_total();
                }
                // A star switch during punishment gets no stage notice, so one is built from the
                // cached surplus. The winner is picked by higher juice, and a tie lists both ids
                // so handlePunishStage shows a draw; 120 against 80 gives [7].
                if (stage == 3) {
                    //如果是惩罚阶段切换主播,就让惩罚阶段模拟显示
                    LianMaiStatusResult status = UserCache.INSTANCE.getLianMaiStatus();
                    if (status != null
                            && status.getGame_status() != null
                            && status.getGame_status().getStatus() != null) {
                        Message.LianMaiTimePkStage notify = new Message.LianMaiTimePkStage();
                        notify.setAction("lian_mai_v2.timing_pk.stage_change");
                        Message.LianMaiTimePkStage.Data data = new Message.LianMaiTimePkStage.Data();
                        data.setStage(stage);
                        data.setName("惩罚阶段");
                        data.setDuration(status.getGame_status().getStatus().getSurplus());
                        if (inviteStarJuice > vsStarJuice) {
                            List<Long> list = new ArrayList<>();
                            list.add(inviteStarId);
                            data.setmTopList(list);
                        } else if (inviteStarJuice < vsStarJuice) {
                            List<Long> list = new ArrayList<>();
                            list.add(vsStarId);
                            data.setmTopList(list);
                        } else {
                            List<Long> list = new ArrayList<>();
                            list.add(inviteStarId);
                            list.add(vsStarId);
                            data.setmTopList(list);
                        }
                        notify.setmData(data);
                        handlePunishStage(notify);
                    }
                }
                // From the punishment stage on, the totals are only redrawn, not rebroadcast.
                if (stage >= 3) {
                    showDetailPkInfo(inviteStarId, inviteStarJuice, vsStarId, vsStarJuice, false);
                } else {
                    showDetailPkInfo(inviteStarId, inviteStarJuice, vsStarId, vsStarJuice, true);
                }

                //请求连击榜
                requestLianMaiRank();

                LogUtils.i(TAG, "mMyStarId=" + mMyStarId + ",mVsStarId=" + mVsStarId);
            }

            @Override
            public void onRequestFailure(LianMaiInviteResult result) {
                removeRequest(request);
                LogUtils.i(TAG, "requestLianInfo err result=" + result.getServerMsg());
            }
        });
    }

    private void requestBattleKings() {
        // Asks which layout a random-match link uses: status 0 is the normal game and status 1 the
        // battle-kings game; any other status changes nothing. A failure falls back to the normal
        // layout.
        Request request = MobileLiveAPI.requestBattleKings(LiveCommonData.getRoomId());
        requestList.add(request);
        request.execute(new RequestCallback<BattleKingsResult>() {
            @Override
            public void onRequestSuccess(BattleKingsResult result) {
                removeRequest(request);
                if (!checkContextNotNull()) return;

                if (result!=null){
                    if (result.getStatus()==0){
                        //0是普通游戏
                        normalPkMatchUI();
                    }else if (result.getStatus()==1){
                        //1是血仇游戏
                        fridayPkMatchUI(result);
                    }
                }
            }

            @Override
            public void onRequestFailure(BattleKingsResult result) {
                removeRequest(request);
                normalPkMatchUI();
            }
        });
    }

    private void setPKResultImg(boolean isMeWin) {
        // Shows the win icon on the left and the fail icon on the right when isMeWin is true, and
        // the reverse otherwise.
        left_result.setImageResource(isMeWin ? R.drawable.winer_icon : R.drawable.faild_icon);
        left_result.setVisibility(View.VISIBLE);
        right_result.setImageResource(isMeWin ? R.drawable.faild_icon : R.drawable.winer_icon);
        right_result.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds the views, because onDetachedFromWindow unbinds them and sets unbinder to null.
        unbinder = ButterKnife.bind(this);
        if (mHandle == null) {
            mHandle = new Handler(Looper.getMainLooper());
        }
        // Registers for nine notice keys; onDetachedFromWindow removes this observer from all of
        // them.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_TIMEING_PK_STAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_BATTLE_DAMAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_BATTLE_AWARD, this);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_STAR_IN_LIVE, true);
        PKGameManager.getInstance().register();
        // The left list uses reverse layout, so its items start at the right edge toward the
        // centre and mirror the right list.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        leftPkList.setLayoutManager(layoutManager1);
        leftPkList.setAdapter(leftTop3Adapter);
        leftTop3Adapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rightPkList.setLayoutManager(layoutManager2);
        rightPkList.setAdapter(rightTop3Adapter);
        rightTop3Adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the observer first, so no notice arrives during teardown.
        DataChangeNotification.getInstance().removeObserver(this);
        stopTimer();
        // stopPK runs before unbinding because it redraws the bar and hides views through the
        // bound fields; after unbind, showDetailPkInfo would return early.
        stopPK();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        PKGameManager.getInstance().unregister();
    }

    private void stopPK() {
        // Cancels every pending request so a late response for the old link or room can't redraw
        // the panel.
        if (requestList != null) {
            for (Request request : requestList) {
                if (request != null) {
                    request.cancel();
                }
            }
            requestList.clear();
        }

        if (mCounterDownLayout != null && mHandle != null) {
            // Drops posted countdown-layout runnables so they don't run on a panel that is being
            // hidden.
            mHandle.removeCallbacksAndMessages(null);
        }
        mCounterTime = -1;
        mIsLaunchStar = false;
        PKGameManager.getInstance().resetData();
        // Zeros send the bar to the even split and rebroadcast zero totals to listeners.
        showDetailPkInfo(0, 0, 0, 0, true);
        setVisibility(GONE);
        // Runs last, after the panel is hidden and its state reset.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_PK_STOP);
    }


    private void startDownCountTimer(long duration) {
        // Cancels any running timer first, so countdowns from overlapping stage notices never
        // stack.
        stopTimer();
        if (countDownTimer == null) {

            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The long is cast to int before dividing, so 65,400 ms gives 65 seconds; a
                    // two-character result such as "45" is shown as "00:45".
                    String time = TimeUtils.formatSecond((int) millisUntilFinished / 1000);
                    if (time.length() == 2) {
                        time = "00:" + time;
                    }
                    mCounterDownTxt.setText(time);
                }

                @Override
                public void onFinish() {
                    mCounterDownTxt.setText("00:00");
                    // Releases the finished timer so the next stage creates a new one.
                    stopTimer();
                }
            };
            countDownTimer.start();
        }
    }

    public void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setAllItemViewGone() {
        // Makes every child of the inflated top view INVISIBLE rather than GONE, so they keep
        // their layout space. The result and first-double images are hidden as well; nothing
        // happens after unbind.
        if (unbinder == null) return;
        if (mRootView != null && mRootView.getChildCount() > 0) {
            ViewGroup appRootView = (ViewGroup) mRootView.getChildAt(0);
            for (int i = 0; i < appRootView.getChildCount(); i++) {
                appRootView.getChildAt(i).setVisibility(INVISIBLE);
            }
            ivFirstDouble.setVisibility(INVISIBLE);
            dogfall_result.setVisibility(INVISIBLE);
            left_result.setVisibility(INVISIBLE);
            right_result.setVisibility(INVISIBLE);
        }
    }

    private void normalPkViewVisible(){
        // Shows the panel and every PK part, with the countdown text visible.
        this.setVisibility(VISIBLE);
        mCounterDownLayout.setVisibility(VISIBLE);
        mPunishContent.setVisibility(VISIBLE);
        mCounterDownTxt.setVisibility(View.VISIBLE);
        if (mHandle != null) {
            // Runs after the next layout pass so measured heights are known: the countdown is
            // aligned to the bottom of the result layout, e.g. 300 - 60 = 240 px. If either height
            // is still 0, a fixed 59 dp margin is used.
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    if (mCounterDownLayout == null)
                        return;

                    RelativeLayout.LayoutParams params
                            = (RelativeLayout.LayoutParams) mCounterDownLayout.getLayoutParams();
                    int resultLayoutHeight = mPkResultLayout.getMeasuredHeight();
                    int counterDownLayoutHeight = mCounterDownLayout.getMeasuredHeight();
                    if (resultLayoutHeight > 0 && counterDownLayoutHeight > 0) {
                        params.topMargin = mPkResultLayout.getMeasuredHeight() - mCounterDownLayout.getMeasuredHeight();
                    } else {
                        params.topMargin = DisplayUtils.dp2px(59);
                    }

                    mCounterDownLayout.setLayoutParams(params);
                }
            });
        }

        mPkDetailBarLayout.setVisibility(VISIBLE);
        mPkResultLayout.setVisibility(VISIBLE);
        mPkMvpLayout.setVisibility(VISIBLE);
        ivMask.setVisibility(View.VISIBLE);
        mPkJuiceNumLayout.setVisibility(VISIBLE);
    }
    
    private void fridayPkViewVisible(){
        // Same layout as the normal PK, but the first-double image is hidden for the battle-kings
        // game.
        normalPkViewVisible();
        ivFirstDouble.setVisibility(View.INVISIBLE);
    }
    
    private void freedomViewVisible(){
        // Only the countdown layout and topic text are shown here; the bar, result, MVP and number
        // layouts keep their current visibility.
        this.setVisibility(VISIBLE);
        mCounterDownLayout.setVisibility(VISIBLE);
        mPunishContent.setVisibility(VISIBLE);
        mCounterDownTxt.setVisibility(View.GONE);
        if (mHandle != null) {
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    if (mCounterDownLayout == null)
                        return;

                    RelativeLayout.LayoutParams params
                            = (RelativeLayout.LayoutParams) mCounterDownLayout.getLayoutParams();
                    
                    // Places the countdown layout's bottom at 127 dp; at density 3 with a 60 px
                    // layout the margin is 381 - 60 = 321 px.
                    params.topMargin = DisplayUtils.dp2px(127) - mCounterDownLayout.getMeasuredHeight();

                    mCounterDownLayout.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Every GONE also hides all children, so a later VISIBLE shows only the parts that the
        // show methods turn back on.
        super.setVisibility(visibility);
        if (visibility == GONE) {
            setAllItemViewGone();
        }
    }
}
