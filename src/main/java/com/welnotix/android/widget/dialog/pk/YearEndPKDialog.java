/*
 * Runs a centered dialog for a random PK match between live rooms, and moves between a ready
 * panel, an info panel, a match-success panel and a timeout panel by changing which sibling
 * layouts are visible. While it is shown, it listens on the app-wide data-change bus for match
 * results and lianmai events. A success message fills in both rooms and notifies the action
 * listener. If the current user owns the first room, it also sends a lianmai invite to the second
 * room. Later invite and agree events use the stored lianmai ID to switch the live view into
 * lianmai mode or to confirm the link through the API. show() registers the observers, onStop()
 * and removeObserver() unregister them, and dismiss() stops the delayed close, pending handler
 * work and the countdown.
 */
package com.welnotix.android.widget.dialog.pk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.Constants;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.lianmai.LianMaiRandomMatchDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Locale;

/**
 * Views are bound by ButterKnife in the constructor, so every bound field is null until that call
 * runs.
 */
@Instrumented
public class YearEndPKDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    @BindView(R.id.id_match_layout)
    RelativeLayout mMatchLayout;
    @BindView(R.id.matching_state_layout)
    RelativeLayout mMatchingStateLayout;
    @BindView(R.id.id_ready_match)
    RelativeLayout mReadyMatchLayout;
    @BindView(R.id.id_matching_layout)
    RelativeLayout mMatchingLayout;
    @BindView(R.id.tvTile)
    TextView tvTile;
    @BindView(R.id.tvSub)
    TextView tvSub;
    @BindView(R.id.ready_match_btn)
    Button mReadyMatchBtn;
    @BindView(R.id.cancel_match_btn)
    Button mCancelMatchBtn;
    @BindView(R.id.activity_information)
    TextView mActivityInfomation;
    @BindView(R.id.id_match_infomation)
    RelativeLayout mMatchInfomationLayout;
    @BindView(R.id.back_btn)
    Button mBackBtn;
    @BindView(R.id.close_btn)
    Button mCloseBtn;
    @BindView(R.id.close_btn_tips)
    Button mCloseBtnTips;
    @BindView(R.id.img_pk_icon)
    ImageView mImgPkIcon;
    @BindView(R.id.match_success_layout)
    RelativeLayout mMatchSuccessMatchLayout;
    @BindView(R.id.count_down_time)
    TextView mCountDownTime;
    @BindView(R.id.id_match_pk_result_layout)
    RelativeLayout matchResultPkLayout;
    @BindView(R.id.result_pk_title)
    ImageView mResultPkTitle;
    @BindView(R.id.result_tips)
    TextView mResultTips;
    @BindView(R.id.id_continue_match_btn)
    Button mContinueMatchBtn;
    @BindView(R.id.pk_first_star_nick)
    TextView mFirstStarNick;
    @BindView(R.id.id_first_room_pic)
    RoundImageView mFirstRoomPic;
    @BindView(R.id.pk_second_star_nick)
    TextView mSecondStarNick;
    @BindView(R.id.id_second_room_pic)
    RoundImageView mSecondRoomPic;
    @BindView(R.id.id_star_star)
    ImageView mStarStarImg;
    @BindView(R.id.pk_result_close_btn)
    Button pkResultCloseBtn;

    /**
     * Decides which panel showDialog prepares. The close buttons, cancelMatch and the auto-close
     * runnable reset it to READDY_MATCH, so the next showDialog opens on the ready panel.
     */
    private YearPkDlgType mDlgStyle = YearPkDlgType.READDY_MATCH;
    /**
     * Tracks how far the match has progressed. An incoming lianmai invite is accepted only while
     * this is MATCHING_SUCCESSED.
     */
    private LianMaiRandomMatchDialog.FreedomMatchStep mStep = LianMaiRandomMatchDialog.FreedomMatchStep.MATCH_INIT;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the application context, which this class uses only to read string resources.
     */
    private Context mContext;
    /**
     * Set from the invite result or from an incoming invite event. It becomes "" after a failed
     * invite, which makes the agree handler return early.
     */
    private String mLianmaiID;
    private LianMaiRandomMatchDialog.OnActionListener mActionListener;
    /**
     * Non-null while an invite request is in flight. requestLianmaiInvite skips sending while it
     * is set, and both callbacks clear it.
     */
    private Request request;
    /**
     * Null whenever no countdown is running, so stopTimer and startDownCountTimer can test it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Posted 3000 ms after a match success. The isShowing check makes it do nothing if the dialog
     * was already closed in the meantime.
     */
    private final Runnable mAutoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                mDlgStyle = YearPkDlgType.READDY_MATCH;
                dismiss();
            }
        }
    };


    public YearEndPKDialog(Context context) {
        super(context, R.layout.dialog_year_end_pk, -1, -2, Gravity.CENTER);
        // Must run before any bound view is touched, and the constructor is the first place that
        // can do it.
        ButterKnife.bind(this);
        // Taps outside the dialog do not close it, so a match in progress can only be left through
        // the buttons or the handlers.
        setCanceledOnTouchOutside(false);
        mContext = context.getApplicationContext();
    }

    /**
     * 与服务器断线分开连接麦／已断开
     */
    private void cancelCurrentLianmai(String lianmaiId) {
        // The dialog closes whether the cancel request succeeds or fails, so the user is never
        // left on a stale panel.
        MobileLiveAPI.requestLianMaiCancel(UserUtils.getAccessToken(), lianmaiId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                dismiss();
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                dismiss();
            }
        });
    }


    /**
     * Restores the ready panel before dismissing, so the next show starts from it rather than from
     * whatever panel was last visible.
     */
    private void cancelMatch() {
        mMatchLayout.setVisibility(View.VISIBLE);
        matchResultPkLayout.setVisibility(View.GONE);
        mMatchingLayout.setVisibility(View.GONE);
        mMatchingStateLayout.setVisibility(View.GONE);
        mMatchSuccessMatchLayout.setVisibility(View.GONE);
        mMatchInfomationLayout.setVisibility(View.GONE);
        mReadyMatchLayout.setVisibility(View.VISIBLE);
        mDlgStyle = YearPkDlgType.READDY_MATCH;
        dismiss();
    }

    @Override
    @OnClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Click events are bracketed by the enter/end instrumentation calls, and the tracking call
        // runs after the handler for every click.
        MethodInfo.onClickEventEnter(v, YearEndPKDialog.class);
        // Dispatches by comparing the clicked view's identity with the bound views; a view that
        // matches none only reaches the tracking calls.
        if (v == mReadyMatchBtn) {
            matching();
        } else if (v == mCancelMatchBtn) {
            cancelMatch();
        } else if (v == mActivityInfomation) {
            matchTips();
        } else if (v == mBackBtn) {
            dispReadyMatch();
        } else if (v == mCloseBtn || v == mCloseBtnTips || v == pkResultCloseBtn) {
            mDlgStyle = YearPkDlgType.READDY_MATCH;
            stopTimer();
            dismiss();
        } else if (v == mContinueMatchBtn) {
            stopTimer();
            dismiss();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        // Can run several times (buttons, the delayed close, network callbacks). Pending callbacks
        // and the countdown are stopped so nothing updates views after closing, and the handler is
        // nulled so later calls skip it.
        // Removed before super.dismiss(): once the window is gone the view is detached and
        // removeCallbacks no longer reaches the handler holding the runnable.
        matchResultPkLayout.removeCallbacks(mAutoCloseRunnable);
        super.dismiss();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        stopTimer();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Each key casts value to its own message type, so the key and payload type must match
        // what the dispatcher sends.
        if (key.equals(IssueKey.ISSUE_YEAR_END_MATCH_PK)) {
            Message.YearEndMatchMessage message = (Message.YearEndMatchMessage) value;
            // Messages whose match_type counts as lianmai are left for other handlers; this dialog
            // reacts only to the other match types.
            if (Constants.LianMaiType.isLianMai(message.getmData().getMatch_type())) {
                return;
            }
            // The panel is updated first, then the step and listener, then the invite.
            // setOnActionListener must have been called before a success message arrives, because
            // the listener is called here without a null check.
            if (message.getAction().equals("match.success")) {  //匹配成功
                displayMatchSuccess(message);
                mStep = LianMaiRandomMatchDialog.FreedomMatchStep.MATCHING_SUCCESSED;
                mActionListener.onMatchSuccess(message);
                requestLianmaiInvite(message);
            } else if (message.getAction().equals("match.error")) {
                matchTimeOut();
                mStep = LianMaiRandomMatchDialog.FreedomMatchStep.MATCHING_FAILD;
            } else if (message.getAction().equals("match.timeout")) {
                matchTimeOut();
                mStep = LianMaiRandomMatchDialog.FreedomMatchStep.MATCHING_FAILD;
            }
        } else if (key.equals(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO)) {
            dismiss();
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE.equals(key)) {
            Message.LianMaiInvite lianmaiInvite = (Message.LianMaiInvite) value;
            // The invite ID is recorded only while the dialog is visible, and acceptLianMai runs
            // only after this dialog has seen a match success.
            if (isShowing()) {
                mLianmaiID = lianmaiInvite.getmData().getLian_mai_id();
                if (mStep.equals(LianMaiRandomMatchDialog.FreedomMatchStep.MATCHING_SUCCESSED) && lianmaiInvite != null) {
                    acceptLianMai(mLianmaiID);
                }
            }
        } else if (IssueKey.ISSUE_lIANMAI_SND_AGREE.equals(key)) {  //同意连麦
            // With no ID from the invite flow, no agree request is sent.
            if (mLianmaiID == null || (mLianmaiID != null && mLianmaiID.length() == 0)) {
                return;
            }

            // A successful agree leaves the dialog alone, while a failed one closes it.
            MobileLiveAPI.requestLianMaiAgree(UserUtils.getAccessToken(), mLianmaiID).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {

                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    dismiss();
                }
            });

        }
    }


    /**
     * 接受连麦
     *
     * @param lianmaiID
     */
    public void acceptLianMai(String lianmaiID) {
        // lianmaiID must be non-null. An empty ID shows a toast and stops. Otherwise
        // ISSUE_LIVE_LIANMAI_MODE is broadcast with value 1, and the ID itself is not passed on.
        if (lianmaiID.length() == 0) {
            PromptUtils.showToast("连麦ID不正确");
            return;
        }

        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 1);
    }


    /**
     * 等待匹配界面
     */
    private void dispReadyMatch() {
        // Adds the underline flag and keeps the existing paint flags.
        mActivityInfomation.getPaint().setFlags(mActivityInfomation.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reached from the back button on the info panel. It brings back the same panel set that
        // showDialog shows for READDY_MATCH.
        mMatchLayout.setVisibility(View.VISIBLE);
        matchResultPkLayout.setVisibility(View.GONE);
        mReadyMatchLayout.setVisibility(View.VISIBLE);
        mMatchingLayout.setVisibility(View.GONE);
        mMatchingStateLayout.setVisibility(View.GONE);
        mMatchSuccessMatchLayout.setVisibility(View.GONE);
        mMatchInfomationLayout.setVisibility(View.GONE);
        stopTimer();
    }

    private void matching() {
    }

    /**
     * Starts a 60 s countdown with 1 s ticks, but only if none is running, so repeated calls do
     * not stack timers.
     */
    private void startDownCountTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onFinish() {
                    // When the countdown ends without a result, the dialog switches to the timeout
                    // panel and drops the timer reference.
                    matchTimeOut();
                    stopTimer();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 45300 ms left gives 45 and the text "00:45".
                    // The range never exceeds 60 seconds, so the minutes stay 00.
                    String timeStr = String.format(Locale.ENGLISH, "00:%02d", millisUntilFinished / 1000);
                    mCountDownTime.setText(timeStr);
                }
            }.start();
        }
    }

    /**
     * Safe to call repeatedly. Nulling the field lets startDownCountTimer create a fresh timer
     * later.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * 匹配错误／超时提示
     */
    private void matchTimeOut() {
        // Reuses the ready panel, but with the timeout title and subtitle, the activity-info link
        // hidden and the ready button relabelled as retry. dispReadyMatch and showDialog do not
        // undo these text changes.
        mMatchLayout.setVisibility(View.VISIBLE);
        matchResultPkLayout.setVisibility(View.GONE);
        mMatchingLayout.setVisibility(View.GONE);
        mMatchingStateLayout.setVisibility(View.GONE);
        mMatchSuccessMatchLayout.setVisibility(View.GONE);
        mMatchInfomationLayout.setVisibility(View.GONE);
        mReadyMatchLayout.setVisibility(View.VISIBLE);
        tvTile.setText(mContext.getResources().getString(R.string.pk_match_timeout));
        tvTile.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled-pixel units, so these sizes follow the user's font
        // scale.
        tvTile.setTextSize(14);
        tvSub.setTextSize(7);
        tvSub.setTextColor(Color.parseColor("#ff999999"));
        tvSub.setText(mContext.getResources().getString(R.string.pk_match_timeout_tips));
        mReadyMatchBtn.setVisibility(View.VISIBLE);
        mActivityInfomation.setVisibility(View.GONE);
        mReadyMatchBtn.setText(mContext.getResources().getString(R.string.pk_retry_match));
    }

    private void matchTips() {
        // Shows only the info panel; the back button leads out of it through dispReadyMatch.
        mMatchLayout.setVisibility(View.VISIBLE);
        matchResultPkLayout.setVisibility(View.GONE);
        mMatchingLayout.setVisibility(View.GONE);
        mMatchingStateLayout.setVisibility(View.GONE);
        mReadyMatchLayout.setVisibility(View.GONE);
        mMatchSuccessMatchLayout.setVisibility(View.GONE);
        mMatchInfomationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 匹配到对手
     */
    private void displayMatchSuccess(Message.YearEndMatchMessage message) {
        mMatchLayout.setVisibility(View.VISIBLE);
        matchResultPkLayout.setVisibility(View.GONE);
        // Both the matching layout and the success layout are shown, with the cancel button hidden
        // so the match can no longer be cancelled here.
        mMatchingLayout.setVisibility(View.VISIBLE);
        mMatchSuccessMatchLayout.setVisibility(View.VISIBLE);
        mMatchingStateLayout.setVisibility(View.GONE);
        mReadyMatchLayout.setVisibility(View.GONE);
        mMatchInfomationLayout.setVisibility(View.GONE);

        mFirstStarNick.setText(message.getmData().getFirstRoom().getNick_name());
        mSecondStarNick.setText(message.getmData().getSecond_room().getNick_name());

        // Each room avatar falls back to default_img while loading or when the picture cannot be
        // loaded.
        ImageUtils.requestImage(mFirstRoomPic, message.getmData().getFirstRoom().getPic(), R.drawable.default_img);
        ImageUtils.requestImage(mSecondRoomPic, message.getmData().getSecond_room().getPic(), R.drawable.default_img);
        mCancelMatchBtn.setVisibility(View.GONE);
        stopTimer();
        // Posted on matchResultPkLayout because dismiss removes the runnable from that same view.
        matchResultPkLayout.postDelayed(mAutoCloseRunnable, 3000);   //3秒后消失
    }

    /**
     * 向对手发起连麦邀请
     *
     * @param message
     */
    private void requestLianmaiInvite(final Message.YearEndMatchMessage message) {
        // Only the client whose user ID equals the first room's ID sends the invite, and only when
        // no invite is already pending. The other side waits for the invite event instead.
        if (message.getmData().getFirstRoom().getRoomid() == UserUtils.getUserId() && request == null) {
            final long remoteStarID = message.getmData().getSecond_room().getRoomid();
            request = MobileLiveAPI.requestLianMaiInvite(UserUtils.getAccessToken(), remoteStarID, "MATCH", "TIMING_ANNIVERSARY19", false, false);
            request.executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LianMaiInviteResult>() {
                @Override
                public void onRequestSuccess(LianMaiInviteResult lianMaiInviteResult) {
                    // The lianmai ID is read from the first entry of the result's data list.
                    mLianmaiID = lianMaiInviteResult.getDataList().get(0).getLian_mai_id();
                    request = null;
                    mLianmaiID = lianMaiInviteResult.getDataList().get(0).getLian_mai_id();
                    if (mActionListener == null) {
                        return;
                    }
                    // The ID is stored even when no listener is set, so later invite or agree
                    // events can still use it.
                    mActionListener.onLianMaiInvite(mLianmaiID, String.valueOf(remoteStarID));
                }

                @Override
                public void onRequestFailure(LianMaiInviteResult lianMaiInviteResult) {
                    request = null;
                    // Clearing the ID makes the agree handler return before sending anything.
                    mLianmaiID = "";
                }
            });
        }
    }

    public void setOnActionListener(LianMaiRandomMatchDialog.OnActionListener onActionListener) {
        mActionListener = onActionListener;
    }


    /**
     * Unregisters from the data-change bus whenever the dialog stops, which balances the
     * registration in show().
     */
    @Override
    protected void onStop() {
        super.onStop();
        removeObserver();
        stopTimer();
    }

    /**
     * Public so that owners can also unregister without waiting for onStop.
     */
    public void removeObserver() {
        DataChangeNotification.getInstance().removeObserver(this);
        stopTimer();
    }

    public void showDialog() {
        // Users who are not logged in get no dialog at all.
        if (!UserUtils.isAlreadyLogin()) {
            return;
        }

        // READDY_MATCH prepares the ready panel; MATCHING sets the step and calls matching(); any
        // other style shows the panels as they were left.
        if (mDlgStyle.equals(YearPkDlgType.READDY_MATCH)) {
            mMatchLayout.setVisibility(View.VISIBLE);
            matchResultPkLayout.setVisibility(View.GONE);
            mMatchingLayout.setVisibility(View.GONE);
            mMatchInfomationLayout.setVisibility(View.GONE);
            mReadyMatchLayout.setVisibility(View.VISIBLE);
            mActivityInfomation.getPaint().setFlags(mActivityInfomation.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else if (mDlgStyle.equals(YearPkDlgType.MATCHING)) {
            mStep = LianMaiRandomMatchDialog.FreedomMatchStep.MATCHING;
            matching();
        }

        show();
    }

    /**
     * Also requires login, and then shows the dialog through showPkResult with the given rank.
     */
    public void showResultDialog(int rightRank) {
        if (!UserUtils.isAlreadyLogin()) {
            return;
        }
        showPkResult(rightRank);
        show();
    }

    private void showPkResult(int rightRank) {
        stopTimer();
    }

    @Override
    public void show() {
        // The four observers are added on every show and removed in onStop, so each showing period
        // has one registration set.
        super.show();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YEAR_END_MATCH_PK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE, this);
    }

    /**
     * showDialog checks only READDY_MATCH and MATCHING; the other values are not read anywhere in
     * this class.
     */
    public enum YearPkDlgType {
        READDY_MATCH,
        MATCHING,
        MATCH_SUCCESS,
        MATCH_TIPS,
        MATCH_FAILD
    }
}
