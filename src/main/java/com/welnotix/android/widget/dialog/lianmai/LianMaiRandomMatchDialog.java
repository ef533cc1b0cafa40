/*
 * Runs a random co-host (lianmai) match as a bottom dialog: it sends a match request, shows a
 * countdown, and reacts to match results that arrive through the DataChangeNotification observer
 * keys. mStep moves from MATCH_INIT to MATCHING and then to MATCHING_SUCCESSED or MATCHING_FAILD.
 * The setMatch* methods set the step and the views, and the one CountDownTimer reads mStep on
 * every tick and on finish to pick its text and next state. On "match.success" the side whose room
 * is listed first sends the invite and stores the returned id in mLianmaiID, which a later agree
 * event sends back. The constructor registers the observers and starts matching at once, so the
 * listener must be set early and release() must be called when the dialog is no longer needed.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.Constants;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Random;

/**
 * 连麦 ---自由 配对
 */
@NBSInstrumented
public class LianMaiRandomMatchDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {
    /**
     * 300,000 ms (5 × 60 × 1000), the length of the countdown while matching.
     */
    public static final int TIME_COUNT_300S = 5 * 60 * 1000;
    /**
     * 3000 ms, so the countdown after a successful match runs for 3 s before the dialog closes
     * itself.
     */
    public static final int TIME_COUNT_10S = 3000;
    /**
     * The bound views are filled by ButterKnife.bind in the constructor through the generated
     * binding class, so they cannot be private.
     */
    @BindView(R.id.matching_state_layout) LinearLayout mMatchingStatelayout;
    @BindView(R.id.my_head_pic) RoundImageView mMyHeadPic;
    @BindView(R.id.my_nick_name) TextView myNickName;
    @BindView(R.id.remote_head_pic) RoundImageView mRemoteHeadPic;
    @BindView(R.id.nick_name_remote) TextView remoteNickName;
    @BindView(R.id.but_match) TextView mButMatch;
    @BindView(R.id.matchingState) TextView matchingState;
    @BindView(R.id.sivMatching) SVGAImageView sivMatching;
    private Context mContext;
    /**
     * Current phase of the match. showDlg, onClick and the timer callbacks all branch on it.
     */
    private FreedomMatchStep mStep = FreedomMatchStep.MATCH_INIT;
    private OnActionListener mActionListener;
    /**
     * Last "match.success" message, stored after the listener has been told of the match.
     */
    private Message.LianmaiMatchMessage msg;
    /**
     * Empty until an invite request succeeds, and reset to "" when one fails. Agree events are
     * ignored while it is empty.
     */
    private String mLianmaiID = "";

    public enum FreedomMatchStep {
        MATCH_INIT, // 初始时
        MATCHING, // 匹配中
        MATCHING_SUCCESSED, // 匹配成功
        MATCHING_FAILD // 匹配失败
    }

    /**
     * Passes the layout to the base dialog, then binds the views, sets the window, registers the
     * observers and starts the first match.
     */
    public LianMaiRandomMatchDialog(Context context) {
        super(context, R.layout.lianmai_freedom_matching_state, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContext = context;
        // Must come before setMatchInit, which writes to the bound views.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // The context must be an Activity, because setDialogAttributes casts it to get the
        // WindowManager.
        setDialogAttributes(context);

        // The singleton keeps this dialog as an observer for all four keys until release() removes
        // it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_CANCEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIANMAI_MATCH_PK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_lIANMAI_SND_AGREE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        // Starts a match request and the 300 s countdown while the dialog is being built, before
        // it is ever shown.
        setMatchInit();
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SensorsUtils.getInstance().reportAppViewScreen("Atc097");
                // The matching animation is decoded again from assets on every show and starts
                // when decoding completes.
                SVGAParser.Companion.shareParser().decodeFromAssets("svga/lianmai_matching.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoEntity) {
                        // Decoding finishes asynchronously, so the view may already have been
                        // unbound by the time the callback runs.
                        if (sivMatching != null) {
                            SVGADrawable drawable = new SVGADrawable(videoEntity);
                            sivMatching.setImageDrawable(drawable);
                            // Zero loops keeps the animation repeating until dismiss stops it.
                            sivMatching.setLoops(0);
                            sivMatching.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }

                );
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (sivMatching != null) {
                    // Passing true also clears the drawn frame, so the next show does not start
                    // from a stale image.
                    sivMatching.stopAnimation(true);
                    sivMatching.clearAnimation();
                }
            }
        });
    }

    /**
     * Stretches the window to the full display width and anchors it at the bottom, replacing the
     * centered gravity given to the base constructor.
     */
    private void setDialogAttributes(Context context) {
        WindowManager m = ((Activity) context).getWindowManager();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(p);
        dialogWindow.setWindowAnimations(R.style.AnimationDialog);
    }// end setDialogAttributes()

    private int[] match_icons = new int[]{R.drawable.match_head_palce1, R.drawable.match_head_palce2,
            R.drawable.match_head_palce3, R.drawable.match_head_palce4};

    private Random random;

    /**
     * Picks one of the four placeholder avatars for the unknown opponent. nextInt(4) returns 0 to
     * 3, so every index is valid.
     */
    public int matchIcon() {
        if (random == null) {
            random = new Random();
        }
        int index = random.nextInt(match_icons.length);
        return match_icons[index >= match_icons.length ? 0 : index];
    }

    /**
     * Reapplies the UI for the current step before showing. MATCH_INIT restarts matching with a
     * new request and timer. MATCHING restarts the match timer. The success branch passes null, so
     * the remote avatar stays as it was and only the 3 s countdown restarts.
     */
    public void showDlg() {
        if (mStep.equals(FreedomMatchStep.MATCH_INIT)) {
            setMatchInit();
        } else if (mStep.equals(FreedomMatchStep.MATCHING)) {
            setMatching();
            startDownCountTimer(TIME_COUNT_300S);
        } else if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
            setMatchSuccessed(null);
        } else if (mStep.equals(FreedomMatchStep.MATCHING_FAILD)) {
            setMatchFaild();
        }
        super.show();
    }

    /**
     * Stopping the timer first keeps a pending onFinish from running. The state text stays as it
     * was, and only the button changes into a retry button.
     */
    private void setMatchFaild() {
        mStep = FreedomMatchStep.MATCHING_FAILD;
        stopTimer();
        mButMatch.setVisibility(View.VISIBLE);
        mButMatch.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        mButMatch.setText("重新匹配");
        mButMatch.setBackgroundResource(R.drawable.lianmai_match_restart_but_bg);
    }

    /**
     * Shows the opponent as whichever room is not the current user. For example, with user id 100
     * and firstRoom id 100, the avatar and nick come from second_room. A null msg leaves both as
     * they were.
     */
    private void setMatchSuccessed(Message.LianmaiMatchMessage msg) {
        mStep = FreedomMatchStep.MATCHING_SUCCESSED;
        matchingState.setText("匹配成功");
        mButMatch.setVisibility(View.GONE);
        if (msg != null) {
            if (msg.getmData().getFirstRoom().getRoomid() != UserUtils.getUserId()) {
                ImageUtils.requestImage(mRemoteHeadPic, msg.getmData().getFirstRoom().getPic(),
                        DisplayUtils.dp2px(65), DisplayUtils.dp2px(65), R.drawable.default_user_bg);
                remoteNickName.setText(msg.getmData().getFirstRoom().getNick_name());
            } else {
                ImageUtils.requestImage(mRemoteHeadPic, msg.getmData().getSecond_room().getPic(), DisplayUtils.dp2px(65),
                        DisplayUtils.dp2px(65), R.drawable.default_user_bg);
                remoteNickName.setText(msg.getmData().getSecond_room().getNick_name());
            }
        }
        // In this step the timer's onFinish resets to MATCH_INIT and dismisses, so the dialog
        // closes itself 3 s after a success.
        startDownCountTimer(TIME_COUNT_10S);
    }

    /**
     * Updates only the step and the views. The callers start the request and the timer.
     */
    private void setMatching() {
        mStep = FreedomMatchStep.MATCHING;
        matchingState.setText(mContext.getResources().getString(R.string.lianmai_matching));
        mButMatch.setText("取消匹配");
        mButMatch.setTextColor(Color.parseColor("#ffa3a3a3"));
        mButMatch.setBackgroundResource(R.drawable.lianmai_match_cancel_but_bg);
        mButMatch.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the user's own avatar and a random placeholder for the opponent, then goes straight
     * into matching(), so the step ends as MATCHING and not MATCH_INIT.
     */
    private void setMatchInit() {
        mStep = FreedomMatchStep.MATCH_INIT;
        ImageUtils.requestImage(mMyHeadPic, LiveCommonData.getStarPic(), R.drawable.default_user_bg);
        myNickName.setText(UserCache.INSTANCE.getUserInfo().getNickName());
        remoteNickName.setText("???");
        mRemoteHeadPic.setImageResource(matchIcon());
        matching();
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (key.equals(IssueKey.ISSUE_LIANMAI_MATCH_PK)) {
            // The value for this key is expected to be a LianmaiMatchMessage. Any other type
            // throws ClassCastException.
            Message.LianmaiMatchMessage msg = (Message.LianmaiMatchMessage) value;
            String match_type = msg.getmData().getMatch_type();
            if (msg.getAction().equals("match.success")) {
                // Messages whose match_type is not a lianmai type are ignored, so other match
                // kinds on the same key do not affect this dialog.
                if (Constants.LianMaiType.isLianMai(match_type)) {
                    LiveCommonData.setStarRandomPk(true);
                    // If the dialog is hidden, showDlg reapplies the current step. From MATCH_INIT
                    // that sends a new match request, and from MATCHING it restarts the 300 s
                    // timer. The setMatchSuccessed call below then replaces that timer with the 3
                    // s one.
                    if (!isShowing()) {
                        showDlg();
                    }
                    // Called without a null check, so setOnActionListener must have run before any
                    // match result arrives.
                    mActionListener.onMatchSuccess(msg);
                    this.msg = msg;
                    setMatchSuccessed(msg);
                    // Only the first-room side actually sends the invite (see
                    // requestLianmaiInvite).
                    requestLianmaiInvite(msg);
                }
            } else if (msg.getAction().equals("match.error")) {
                if (Constants.LianMaiType.isLianMai(match_type)) {
                    LiveCommonData.setStarRandomPk(false);
                    // Shows the retry button and stops the countdown. The server also clears the
                    // random PK flag.
                    setMatchFaild();
                    PromptUtils.showToast("match.error");
                }
            } else if (msg.getAction().equals("match.timeout")) {
                if (Constants.LianMaiType.isLianMai(match_type)) {
                    LiveCommonData.setStarRandomPk(false);
                    PromptUtils.showToast("match.timeout");
                    setMatchFaild();
                }
            }
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE.equals(key)) {

        } else if (IssueKey.ISSUE_lIANMAI_SND_AGREE.equals(key)) {
            // An agree can only be sent after an invite has returned an id.
            if (mLianmaiID == null || (mLianmaiID != null && mLianmaiID.length() == 0)) {
                return;
            }

            // Success logs the result at info level. Failure logs it as an error and closes the
            // dialog.
            MobileLiveAPI.requestLianMaiAgree(UserUtils.getAccessToken(), mLianmaiID)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            EventParam param = new EventParam();
                            param.setEvent(MemeReportEventKt.getLianmai());
                            param.setEvent_type(MemeReportEventKt.getRequestLianMai_random_agree());
                            param.setContent(result.toString());
                            MemeReporter.Companion.getInstance().i(param);
                        }

                        @Override
                        public void onRequestFailure(BaseResult result) {
                            EventParam param = new EventParam();
                            param.setEvent(MemeReportEventKt.getLianmai());
                            param.setEvent_type(MemeReportEventKt.getRequestLianMai_random_agree());
                            param.setContent(result.toString());
                            MemeReporter.Companion.getInstance().e(param);
                            dismiss();
                        }
                    });
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {// 停止连麦

            // Only the random PK flag is cleared here. mStep and the views stay as they are.
            LiveCommonData.setStarRandomPk(false);

        }
    }

    /**
     * True only in MATCHING_SUCCESSED.
     */
    public boolean isCheckStateMatchingSuccessed() {
        if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
            return true;
        }
        return false;
    }

    /**
     * True only in MATCHING.
     */
    public boolean isCheckStateMatching() {
        if (mStep.equals(FreedomMatchStep.MATCHING)) {
            return true;
        }
        return false;
    }

    /**
     * 取消匹配
     */
    public void cancelMatch() {
        // Only sends the request. The step reset, the listener's onDestroy and the dismissal
        // happen in its success callback.
        requestCancelMatch();
    }

    private void requestLianmaiInvite(Message.LianmaiMatchMessage msg) {

        // The side whose room is listed first invites the other, and the other side waits for the
        // invite.
        if (msg.getmData().getFirstRoom().getRoomid() == UserUtils.getUserId()) {

            final long remoteStarID = msg.getmData().getSecond_room().getRoomid();

            MobileLiveAPI
                    .requestLianMaiInvite(UserUtils.getAccessToken(), remoteStarID, "MATCH", "TIMING_PK", true, true)
                    .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LianMaiInviteResult>() {
                        @Override
                        public void onRequestSuccess(LianMaiInviteResult result) {
                            // Takes the id from the first element of the result list and then
                            // passes it to the listener together with the opponent's room id.
                            mLianmaiID = result.getDataList().get(0).getLian_mai_id();

                            mActionListener.onLianMaiInvite(mLianmaiID, String.valueOf(remoteStarID));
                        }

                        @Override
                        public void onRequestFailure(LianMaiInviteResult result) {
                            // Clearing the id makes later agree events return early.
                            mLianmaiID = "";
                        }

                    });
        }
    }

    /**
     * Rejects an empty id with a toast. Otherwise it broadcasts ISSUE_LIVE_LIANMAI_MODE with the
     * value 1. A null id throws from length().
     */
    public void acceptLianMai(String lianmaiID) {

        if (lianmaiID.length() == 0) {
            PromptUtils.showToast("连麦ID不正确");
            return;
        }

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_LIANMAI_MODE, 1);
    }

    /**
     * The button's meaning depends on mStep. In MATCHING it cancels, in MATCHING_FAILD it retries,
     * and in any other step a click only reaches the tracking calls.
     */
    @OnClick({R.id.but_match})
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (mButMatch == v) {
            if (mStep == FreedomMatchStep.MATCHING) {
                cancelMatch();
                mActionListener.onReturnLianmaiSelectMode();
                // Closes the dialog at once without waiting for the cancel response. The success
                // callback then dismisses again and resets the step.
                dismiss();

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc097b001");
            } else if (mStep == FreedomMatchStep.MATCHING_FAILD) {
                // A retry sends a new match request and starts a fresh 300 s countdown.
                matching();

                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc097b002");
            }
        }
        // The two analytics hooks bracket every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 开始1v1 随机配对
     */
    private void matching() {
        // Views first, then the request, then the timer. The timer's first tick reads the MATCHING
        // step that setMatching has just set.
        setMatching();
        requestMatching();
        startDownCountTimer(TIME_COUNT_300S);
    }

    public interface OnActionListener {

        void onMatchSuccess(final Message.LianmaiMatchMessage msg);

        void onLianMaiInvite(String lianmaiID, String remoteStarID);

        void onReturnLianmaiSelectMode();

        /**
         * Called once the server has confirmed a cancel.
         */
        void onDestroy();
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * The success callback is empty because the outcome arrives later as an ISSUE_LIANMAI_MATCH_PK
     * event. A failure with a non-null result resets to MATCH_INIT and closes the dialog, so the
     * next showDlg starts over.
     */
    private void requestMatching() {

        MobileLiveAPI.requestMatch(UserUtils.getAccessToken(), "LIAN_MAI").
                executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        if (result != null) {
                            mStep = FreedomMatchStep.MATCH_INIT;
                            PromptUtils.showToast(result.getServerMsg());
                            dismiss();
                        }
                    }
                });
    }

    /**
     * On success the step returns to MATCH_INIT, so the next showDlg sends a fresh match request.
     * On failure the step is left as it was.
     */
    private void requestCancelMatch() {
        MobileLiveAPI.requestCancelMatch(UserUtils.getAccessToken(), "LIAN_MAI")
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        mStep = FreedomMatchStep.MATCH_INIT;
                        mActionListener.onDestroy();
                        dismiss();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {

                    }
                });
    }

    /**
     * At most one timer is live at a time. The field is null whenever none is running.
     */
    private CountDownTimer countDownTimer;

    /**
     * stopTimer runs first, so the null check always passes and any running timer is replaced. A
     * total of zero or less falls back to 300 s, and ticks come every second.
     */
    private void startDownCountTimer(int total) {
        stopTimer();
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(total > 0 ? total : TIME_COUNT_300S, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    if (mStep.equals(FreedomMatchStep.MATCHING)) {
                        // Whole seconds come from integer division. For example, 125,400 ms left
                        // shows "125S".
                        matchingState.setText("匹配中...预计剩余时间" + millisUntilFinished / 1000 + "S");
                    } else if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
                        String success = mContext.getResources().getString(R.string.lianmai_random_pk_success,
                                millisUntilFinished / 1000);
                        matchingState.setText(success);
                    }
                }

                @Override
                public void onFinish() {
                    // A finished success countdown resets the step and closes the dialog. A
                    // finished matching countdown counts as a failure.
                    if (mStep.equals(FreedomMatchStep.MATCHING_SUCCESSED)) {
                        mStep = FreedomMatchStep.MATCH_INIT;
                        dismiss();
                    } else if (mStep.equals(FreedomMatchStep.MATCHING)) {
                        setMatchFaild();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc097b003");
        stopTimer();
    }

    public void release() {
        // Removes this dialog from every key it registered. Without it, the singleton keeps the
        // dialog and keeps delivering events to it.
        DataChangeNotification.getInstance().removeObserver(this);
    }


}
