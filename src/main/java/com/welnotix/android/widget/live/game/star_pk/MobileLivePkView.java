/*
 * Shows a live-room PK bar comparing this star's juice with an opponent's, for two PK kinds: a
 * target-juice PK loaded by getPkInfo and a timed PK loaded by getTimePkInfo, which getPkInfo
 * falls back to when no matching regular PK exists. Once attached, the view registers for PK
 * notifications; onDataChanged routes start, progress, end and room-change events to the loaders
 * and process methods. Those methods update the shared ids and juice fields, then redraw through
 * showDetailPkInfo. A handler ticks the timed-PK countdown once a second and hides the result
 * images after a delay. stopPK is the common exit that clears the state and hides everything.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.cloudapi.result.StarTimePKInfoBean;
import com.welnotix.android.cloudapi.result.StarTimePKInfoResult;
import com.welnotix.android.cloudapi.result.StarTimePKStatusResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.GoToLiveDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileLivePkView extends RelativeLayout implements OnDataChangeObserver, android.view.View.OnClickListener {

    private View mLeftStarLayout;
    private View mRightStarLayout;
    private TextView mCounterDownTxt;
    private View mCounterDownLayout;
    private TextView mMyJuiceNum;
    private TextView mVsJuiceNum;
    /**
     * Message codes for mHandler: one countdown tick per second, and the delayed call to stopPK
     * after a result is shown.
     */
    private static final int REFREASH_COUNTER_MESSAGE = 1;
    private static final int REFREASH_DISMISS_VIEW = 2;
    /**
     * Seconds left in a timed PK; once it drops below zero, the countdown chain stops rescheduling
     * itself, and stopPK sets it to -1 for that reason.
     */
    private int mCounterTime = 0;
    private ImageView left_result;
    private ImageView right_result;
    private RoundTextView mGotoPKRoom;

    /**
     * Juice goal of a regular PK; progress amounts are derived by subtracting the remaining juice
     * from it.
     */
    private long mTargetJuice;
    private long mVsStarId;
    private long mMyStarId;
    private long mMyJuice;
    private long mVsJuice;
    private String mVSStarName;
    /**
     * True when this room's star is the first entry of the timed-PK list; showDetailPkInfo reads
     * it to decide which side gets which label.
     */
    private boolean mIsLaunchStar = false;

    /**
     * The two timed-PK participants. A null value makes processTimerPKProgress reload the timed PK
     * instead of drawing.
     */
    private ArrayList<StarTimePKInfoBean> mTimePKResult;

    public MobileLivePkView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor inflates the layout and wires the button, so the views below are set
     * only when the view comes from XML.
     */
    public MobileLivePkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View viewRoot = View.inflate(context, R.layout.mobile_live_pk_view, this);
        mLeftStarLayout = viewRoot.findViewById(R.id.left_star);
        mRightStarLayout = viewRoot.findViewById(R.id.right_star);
        mMyJuiceNum = (TextView) viewRoot.findViewById(R.id.my_juice_num);
        mVsJuiceNum = (TextView) viewRoot.findViewById(R.id.vs_juice_num);
        mCounterDownLayout = viewRoot.findViewById(R.id.counter_down_layout);
        mCounterDownTxt = (TextView) viewRoot.findViewById(R.id.counter_down_txt);
        left_result = (ImageView) viewRoot.findViewById(R.id.left_result);
        right_result = (ImageView) viewRoot.findViewById(R.id.right_result);
        mGotoPKRoom = (RoundTextView) viewRoot.findViewById(R.id.go_to_pk_room);
        mGotoPKRoom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Opens the dialog to the opponent's room only after a PK has set a positive opponent id.
        if (view == mGotoPKRoom && mVsStarId > 0) {
            String txt = getContext().getString(R.string.entry_room_hint, mVSStarName);
            SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
            new GoToLiveDialog(getContext(), ssb, mVsStarId, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI).show();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Requests the regular PK for roomId. A response with no PK data, or one whose PK star is not
     * the current room, falls through to the timed-PK lookup; any other response fills the shared
     * fields and draws the bar.
     */
    public void getPkInfo(final long roomId) {
        // Audio and KTV rooms never show the bar, so the view is hidden without a request.
        if (LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) {
            setVisibility(GONE);
            return;
        }

        GameAPI.getStarPkInfoRoom(roomId)
                .execute(new RequestCallback<StarRoomPkResult>() {

                    @Override
                    public void onRequestSuccess(StarRoomPkResult starPkInfo) {
                        // The callback may arrive after the hosting activity began finishing;
                        // views are left untouched then.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        if (null == starPkInfo || starPkInfo.getData() == null || null == starPkInfo.getData().getPkInfo()) {
                            getTimePkInfo(roomId);
                            return;
                        }

                        StarRoomPkResult.PK starPk = starPkInfo.getData().getPkInfo();
                        // The PK must be led from the current room; otherwise this room may still
                        // be in a timed PK.
                        if (null == starPk || null == starPk.getPKStar() || null == starPk.getVSStar() || starPk.getPKStar().getId() != LiveCommonData.getRoomId()) {
                            getTimePkInfo(roomId);
                            return;
                        }

                        mVsStarId = starPk.getVSStar().getId();
                        mMyStarId = starPk.getPKStar().getId();
                        mVSStarName = starPk.getVSStar().getNickName();
                        mTargetJuice = starPk.getTotal();
                        // Each side's shown amount is the target minus the star's current juice;
                        // with total 1000 and currentJuice 400, the bar shows 600.
                        mMyJuice = mTargetJuice - starPk.getPKStar().getCurrentJuice();
                        mVsJuice = mTargetJuice - starPk.getVSStar().getCurrentJuice();
                        // A missing opponent or a zero target means there is nothing to compare,
                        // so the view is hidden.
                        if (0 == mVsStarId || 0 == starPk.getTotal()) {
                            stopPK();
                            return;
                        }
                        // A regular PK has no countdown; result images from an earlier PK are
                        // cleared too.
                        mCounterDownLayout.setVisibility(View.GONE);
                        left_result.setVisibility(View.GONE);
                        right_result.setVisibility(View.GONE);
                        showDetailPkInfo(false, mMyJuice, mVsJuice);
                    }

                    @Override
                    public void onRequestFailure(StarRoomPkResult starPkInfo) {
                        stopPK();
                    }
                });
    }

    /**
     * Checks whether the room is in a timed PK; only status 1 continues. Starts the countdown from
     * the server's remaining seconds, then loads the two participants and draws the bar from their
     * totals.
     */
    private void getTimePkInfo(final long roomId) {
        if (LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) {
            setVisibility(GONE);
            return;
        }
        LiveAPI.getStarTimePKStatus(roomId).execute(new RequestCallback<StarTimePKStatusResult>() {
            @Override
            public void onRequestSuccess(StarTimePKStatusResult data) {
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (data != null && data.getStatus() == 1) {
                    mCounterTime = data.getSurplus();
                    // Removing any pending tick first keeps a single countdown chain; two chains
                    // would decrement mCounterTime twice per second.
                    mHandler.removeMessages(REFREASH_COUNTER_MESSAGE);
                    mHandler.sendEmptyMessage(REFREASH_COUNTER_MESSAGE);
                    LiveAPI.getStarTimePKInfo(data.getId()).execute(new RequestCallback<StarTimePKInfoResult>() {
                        @Override
                        public void onRequestSuccess(StarTimePKInfoResult data) {
                            if (data != null && data.getDataList() != null && !data.getDataList().isEmpty()) {
                                mTimePKResult = (ArrayList) data.getDataList();
                                // Exactly two participants are required; any other count hides the
                                // view.
                                if (mTimePKResult.size() == 2) {
                                    boolean isOtherPk = false;
                                    for (StarTimePKInfoBean bean : mTimePKResult) {
                                        if (bean.getStar_id() == LiveCommonData.getStarId()) {
                                            isOtherPk = true;
                                            // Reference comparison with element 0 marks whether
                                            // this room's star launched the PK.
                                            if (bean == mTimePKResult.get(0)) {
                                                mIsLaunchStar = true;
                                            } else {
                                                mIsLaunchStar = false;
                                            }
                                            mMyStarId = bean.getStar_id();
                                        } else {
                                            // Every entry whose star id is not the current star
                                            // becomes the opponent.
                                            mVsStarId = bean.getStar_id();
                                            mVSStarName = bean.getNick_name();
                                        }
                                    }
                                    // If neither entry belongs to the current star, the PK does
                                    // not concern this room and the view is hidden.
                                    if (isOtherPk) {
                                        mCounterDownLayout.setVisibility(View.VISIBLE);
                                        left_result.setVisibility(View.GONE);
                                        right_result.setVisibility(View.GONE);
                                        // The left amount always comes from the first entry and
                                        // the right from the second, whichever of them is the
                                        // current star.
                                        mMyJuice = mTimePKResult.get(0).getTotal();
                                        mVsJuice = mTimePKResult.get(1).getTotal();
                                        showDetailPkInfo(true, mMyJuice, mVsJuice);
                                    } else {
                                        stopPK();
                                    }
                                } else {
                                    stopPK();
                                }
                            } else {
                                stopPK();
                            }
                        }

                        @Override
                        public void onRequestFailure(StarTimePKInfoResult starTimePKInfoResult) {
                            stopPK();
                        }
                    });
                } else {
                    stopPK();
                }
            }

            @Override
            public void onRequestFailure(StarTimePKStatusResult starTimePKStatusResult) {
                stopPK();
            }
        });
    }

    /**
     * Writes the two amounts with side labels, sizes the left segment in proportion to the left
     * amount, and makes the view visible.
     */
    private void showDetailPkInfo(boolean isTimePk, long myJuiceNumTemp, long vsJuiceNumTemp) {
        if (isTimePk) {
            // In a timed PK, the left value is the launcher's total; when the current star is not
            // the launcher and the viewer is not live, the two side labels swap places.
            if (mIsLaunchStar || LiveCommonData.getLiveState()) {
                mMyJuiceNum.setText("我方 " + myJuiceNumTemp + " ml");
                mVsJuiceNum.setText(vsJuiceNumTemp + " ml 对方");
            } else {
                mMyJuiceNum.setText("对方 " + myJuiceNumTemp + " ml");
                mVsJuiceNum.setText(vsJuiceNumTemp + " ml 我方");
            }
        } else {
            mMyJuiceNum.setText("我方 " + myJuiceNumTemp + " ml");
            mVsJuiceNum.setText(vsJuiceNumTemp + " ml 对方");
        }
        // Both zero would make the ratio 0/0, so the left segment takes half the screen instead.
        if (myJuiceNumTemp == 0 && vsJuiceNumTemp == 0) {
            int screenW = DisplayUtils.widthPixels;
            LayoutParams params = (LayoutParams) mLeftStarLayout.getLayoutParams();
            params.width = screenW / 2;
            mLeftStarLayout.setLayoutParams(params);
        } else {
            int screenW = DisplayUtils.widthPixels;
            LayoutParams params = (LayoutParams) mLeftStarLayout.getLayoutParams();
            // The left width is its share of the screen width; with 300 and 100 ml on a 1080 px
            // screen, 300/400*1080 gives 810 px.
            params.width = (int) (((float) (myJuiceNumTemp) / (myJuiceNumTemp + vsJuiceNumTemp)) * (screenW));
            mLeftStarLayout.setLayoutParams(params);
        }
        setVisibility(View.VISIBLE);

        // The jump-to-room button is hidden while live or in one's own room and shown to other
        // viewers.
        if (LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf()) {
            mGotoPKRoom.setVisibility(View.GONE);
        } else {
            mGotoPKRoom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes each subscribed key to its handler; the data payload type depends on the key.
     */
    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY.equals(key)) {
            getPkInfo(LiveCommonData.getRoomId());
        } else if (IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY.equals(key)) {
            getTimePkInfo(LiveCommonData.getRoomId());
        } else if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
            processPKProgress((PkProgressNotifyMessage) data);
        } else if (IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY.equals(key)) {
            processTimerPKProgress((String) data);
        } else if (IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY.equals(key)) {
            stopPK();
        } else if (IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1.equals(key)) {
            processPKResult((String) data);
        } else if (IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY.equals(key)) {
            processTimePKResult((String) data);
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            stopPK();
            RoomListResult.Data roomData = (RoomListResult.Data) data;
            if (roomData != null) {
                getPkInfo(roomData.getId());
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)) {
            // No action for this key.
        }
    }

    /**
     * Updates one side of a regular PK; the star that gained juice is identified by incStarId. Its
     * amount becomes target minus remaining, e.g. 1000 - 250 = 750, and an unknown star id hides
     * the view.
     */
    private void processPKProgress(PkProgressNotifyMessage data) {
        try {
            long incStarId = data.getData().getIncStarId();
            long remainTotalJuice = data.getData().getRemainTotalJuice();
            if (incStarId == mMyStarId) {
                // The assignment inside the argument stores the new amount and passes it in one
                // step.
                showDetailPkInfo(false, mMyJuice = (mTargetJuice - remainTotalJuice), mVsJuice);
            } else if (incStarId == mVsStarId) {
                showDetailPkInfo(false, mMyJuice, mVsJuice = (mTargetJuice - remainTotalJuice));
            } else {
                stopPK();
            }
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            stopPK();
        }
    }

    /**
     * Parses a timed-PK tick carrying the remaining seconds and an info JSON that maps star id
     * strings to juice amounts. The countdown field is updated before validation, so the running
     * chain picks it up.
     */
    private void processTimerPKProgress(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String info = jsonObject.optString("info");
            mCounterTime = jsonObject.optInt("surplus");
            Type type = new TypeToken<HashMap<String, Integer>>() {
            }.getType();
            HashMap<String, Integer> juiceMap = JSONUtils.fromJsonString(info, type);
            if (juiceMap == null || juiceMap.isEmpty()) {
                stopPK();
                return;
            }
            // Without loaded participants the ids cannot be matched, so the timed PK is fetched
            // again and this tick is dropped.
            if (mTimePKResult == null || mTimePKResult.isEmpty()) {
                getTimePkInfo(LiveCommonData.getRoomId());
                return;
            }
            // Map keys are star ids as decimal strings, e.g. id 42 is looked up as "42"; both
            // sides must be present.
            if (!juiceMap.keySet().contains(mMyStarId + "") || !juiceMap.keySet().contains(mVsStarId + "")) {
                stopPK();
                return;
            }
            Set<String> keySet = juiceMap.keySet();
            // Any key other than the opponent's is written to the current side's amount.
            for (String id : keySet) {
                if (id.equals(mVsStarId + "")) {
                    mVsJuice = juiceMap.get(id);
                } else {
                    mMyJuice = juiceMap.get(id);
                }
            }
            showDetailPkInfo(true, mMyJuice, mVsJuice);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            stopPK();
        }
    }

    /**
     * Reads the winner list from the top array. Two entries are handled as a draw and hide the
     * view at once; a single id matching a side shows win and loss images for 3000 ms before
     * stopPK runs.
     */
    private void processTimePKResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("top");
            if (jsonArray.length() == 2) {
                stopPK();
                // Result codes posted to observers: 0 for a draw or unknown winner, 1 when the
                // current side wins, 2 when the opponent wins.
                notifyPkResult(0);
            } else if (((int) jsonArray.get(0)) == mMyStarId) {
                setPKResultImg(true);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_DISMISS_VIEW), 3000);
                notifyPkResult(1);
            } else if (((int) jsonArray.get(0)) == mVsStarId) {
                setPKResultImg(false);
                notifyPkResult(2);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_DISMISS_VIEW), 3000);
            } else {
                notifyPkResult(0);
                stopPK();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            stopPK();
        }
    }

    /**
     * Posts the result code only while this device is live.
     */
    private void notifyPkResult(int i) {
        if (LiveCommonData.getLiveState()) {
            DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_2018YEAR_PK_RESULT, i);
        }
    }

    /**
     * Finds the regular PK winner in nested JSON, where data_d and win_star are JSON texts inside
     * string fields, so each is parsed again. An id matching neither side hides the view.
     */
    private void processPKResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String datad = jsonObject.optString("data_d");
            JSONObject jsonObjectdata_d = new JSONObject(datad);
            String win_star = jsonObjectdata_d.optString("win_star");
            long _id = new JSONObject(win_star).optLong("_id");
            if (_id == mMyStarId) {
                setPKResultImg(true);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_DISMISS_VIEW), 3000);
            } else if (_id == mVsStarId) {
                setPKResultImg(false);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(REFREASH_DISMISS_VIEW), 3000);
            } else {
                stopPK();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            stopPK();
        }
    }

    /**
     * The left image stands for the current side, so isLeftWin true means that side won.
     */
    private void setPKResultImg(boolean isLeftWin) {
        left_result.setImageResource(isLeftWin ? R.drawable.pk_success : R.drawable.pk_fail);
        left_result.setVisibility(View.VISIBLE);
        right_result.setImageResource(isLeftWin ? R.drawable.pk_fail : R.drawable.pk_success);
        right_result.setVisibility(View.VISIBLE);
    }

    /**
     * Used for the isFinishing checks in the request callbacks; it is set by both constructors.
     */
    private Context mContext;
    // Drives the countdown text and the delayed hiding of the result view.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFREASH_COUNTER_MESSAGE) {
                // A negative count ends the chain without rescheduling; with 2 seconds left, the
                // ticks show 2, 1 and 0 before it stops.
                if (mCounterTime < 0) {
                    return;
                }
                // The text is written before the decrement, so the shown value is the one the
                // server sent.
                mCounterDownTxt.setText("倒计时：" + DateUtils.secToTime(mCounterTime));
                mCounterTime--;
                sendEmptyMessageDelayed(REFREASH_COUNTER_MESSAGE, 1000);
            } else if (msg.what == REFREASH_DISMISS_VIEW) {
                stopPK();
            }
        }
    };

    /**
     * Subscribes to the nine PK and room keys, then loads the current room's PK. Registering first
     * lets notifications that arrive while the request is pending still be routed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY, MobileLivePkView.this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1, MobileLivePkView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, MobileLivePkView.this);

        getPkInfo(LiveCommonData.getRoomId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters every key this view added, so notifications stop reaching a detached view.
        DataChangeNotification.getInstance().removeObserver(this);
        // Pending countdown and dismiss messages are always cancelled; stopPK resets the rest only
        // when the view was still visible.
        mHandler.removeCallbacksAndMessages(null);
        stopPK();
    }


    /**
     * Resets the timed-PK state, cancels both handler messages and hides the whole view with its
     * countdown and result images. When the view is already gone, it returns without touching any
     * field.
     */
    private void stopPK() {
        if (getVisibility() == View.GONE) {
            return;
        }
        mTimePKResult = null;
        mCounterTime = -1;
        mIsLaunchStar = false;
        // Removing the tick as well as setting the counter to -1 stops the countdown at once
        // instead of one second later.
        mHandler.removeMessages(REFREASH_COUNTER_MESSAGE);
        mHandler.removeMessages(REFREASH_DISMISS_VIEW);
        setVisibility(GONE);
        left_result.setVisibility(GONE);
        right_result.setVisibility(GONE);
        mCounterDownLayout.setVisibility(GONE);
    }
}
