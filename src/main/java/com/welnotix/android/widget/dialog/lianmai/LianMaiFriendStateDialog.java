/*
 * Shows the state of an outgoing co-host invitation to a friend: who was invited, the mode, and a
 * countdown while the invitee answers. The dialog registers for agree and refuse notifications,
 * and onDataChanged moves mCurrentStep to Accepted or Refused. A CountDownTimer drives the waiting
 * display, and when it ends it either cancels the request or closes the dialog. The action
 * button's current text decides what a click does: cancel the request, or hand control back to the
 * listener for a retry. On dismiss, the listener gets onDestroy for Refused or TimeOut and onBack
 * with the step otherwise, so release must be called to drop the observer registrations.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.LianmaiHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LianMaiFriendStateDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {
    private static final String TAG = LianMaiFriendStateDialog.class.getName();
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.userid)
    TextView mUserID;
    @BindView(R.id.lianmai_state)
    TextView mLianmaiState;
    @BindView(R.id.remote_head_pic)
    RoundImageView mRemoteHeadPic;
    @BindView(R.id.state_tips)
    TextView mStateTips;
    @BindView(R.id.lianmai_mode)
    RoundTextView mLianmaiMode;
    @BindView(R.id.talk_helper_txt)
    RoundTextView mTalkHelperTxt;
    @BindView(R.id.punish_helper_txt)
    RoundTextView mPunishHelperTxt;
    @BindView(R.id.action_btn)
    TextView mActionBtn;

    private Context mContext;

    private LianMaiInviteResult result;
    /**
     * Starts as Connecting. The timer, the dismiss listener and showDlg all branch on this value.
     */
    private LianmaiHelper.FriendLianMaiStep mCurrentStep = LianmaiHelper.FriendLianMaiStep.Connecting;

    private CountDownTimer countDownTimer;


    public LianMaiFriendStateDialog(Context context, LianMaiInviteResult data) {
        // The window is full width, content height and centered, and setDialogAttributes adjusts
        // it further below.
        super(context, R.layout.lianmai_friend_state, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mContext = context;
        result = data;
        // Both registrations stay in place until release removes them.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_REFUSE, this);
        // Binding must run before initView, because initView writes to the bound text and image
        // views.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // The context is cast to Activity inside, so a non-Activity context fails here.
        setDialogAttributes(mContext);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A refused or timed-out invite ends the flow. Any other step, including
                // Connecting after a successful cancel, reports the step back instead.
                if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Refused) || mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.TimeOut)) {
                    mActionListener.onDestroy();
                } else {
                    mActionListener.onBack(mCurrentStep);
                }
            }
        });
        initView();
    }

    private OnActionListener mActionListener;

    public void showDlg(LianMaiInviteResult data) {
        this.result = data;
        // A null result or list aborts with a toast and leaves the dialog hidden.
        if (null != result && null != result.getDataList()) {
        } else {
            PromptUtils.showToast("没有连麦信息");
            return;
        }
        initView();
        // In pk mode, sub-helper type 1 shows only the punish tag, 2 only the talk tag and 3 both.
        // Any other value leaves both tags hidden.
        if (result.getmLianmaiMode().equals("pk")) {
            mLianmaiMode.setText(mContext.getResources().getString(R.string.lianmai_pk_tips1));
            mPunishHelperTxt.setVisibility(View.GONE);
            mTalkHelperTxt.setVisibility(View.GONE);
            if (result.getSubHelperType() == 1) {
                mPunishHelperTxt.setVisibility(View.VISIBLE);
                mTalkHelperTxt.setVisibility(View.GONE);
            } else if (result.getSubHelperType() == 2) {
                mTalkHelperTxt.setVisibility(View.VISIBLE);
                mPunishHelperTxt.setVisibility(View.GONE);
            } else if (result.getSubHelperType() == 3) {
                mTalkHelperTxt.setVisibility(View.VISIBLE);
                mPunishHelperTxt.setVisibility(View.VISIBLE);
            }
        } else {
            mLianmaiMode.setText(mContext.getResources().getString(R.string.lianmai_freedom_mode));
            mPunishHelperTxt.setVisibility(View.GONE);
            mTalkHelperTxt.setVisibility(View.GONE);
            // In freedom mode only the talk tag applies, shown for any nonzero type.
            if (result.getSubHelperType() == 0) {
                mTalkHelperTxt.setVisibility(View.GONE);
            } else {
                mTalkHelperTxt.setVisibility(View.VISIBLE);
            }
        }
        // Re-showing after a refusal or timeout starts a fresh invite, so the Connecting branch
        // below runs and restarts the 15-second countdown.
        if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Refused) || mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.TimeOut)) {
            mCurrentStep = LianmaiHelper.FriendLianMaiStep.Connecting;
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_cancel));
        }
        if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Connecting)) {
            mStateTips.setText("");
            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_cancel));
            startDownCountTimer(15 * 1000);
        } else if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Refused)) {
            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_retry_select_user));
        } else if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.TimeOut)) {
            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_retry_select_user));
        } else if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Accepted)) {
            // Once accepted the button is hidden, but its text is kept as the cancel label.
            mActionBtn.setVisibility(View.INVISIBLE);
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_cancel));
        }

        super.show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shows the other party. If entry 0 is the current user, entry 1 is displayed, which needs at
     * least two entries; otherwise entry 0 is displayed.
     */
    private void initView() {
        if (result.getDataList().get(0).getStar_id() == UserUtils.getUserId()) {
            mUserID.setText(mContext.getResources().getString(R.string.lianmai_userid, result.getDataList().get(1).getStar_id()));
            mNickName.setText(result.getDataList().get(1).getNick_name());
            ImageUtils.requestImage(mRemoteHeadPic, result.getDataList().get(1).getPic_url(),
                    DisplayUtils.dp2px(65), DisplayUtils.dp2px(65), R.drawable.default_user_bg);
        } else {
            mUserID.setText(mContext.getResources().getString(R.string.lianmai_userid, result.getDataList().get(0).getStar_id()));
            mNickName.setText(result.getDataList().get(0).getNick_name());
            ImageUtils.requestImage(mRemoteHeadPic, result.getDataList().get(0).getPic_url(),
                    DisplayUtils.dp2px(65), DisplayUtils.dp2px(65), R.drawable.default_user_bg);
        }
    }

    private void setDialogAttributes(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window to the full display width and anchors it to the bottom center with the
        // dialog animation.
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE.equals(key)) {
            Message.LianMaiAgree lianMaiAgree = (Message.LianMaiAgree) data;
            // A null payload leaves the state unchanged.
            if (null != lianMaiAgree) {
                mCurrentStep = LianmaiHelper.FriendLianMaiStep.Accepted;
                // Replaces the 15-second wait timer with a 1000 ms one, so onFinish runs after
                // about a second and closes the dialog.
                stopTimer();
                mLianmaiState.setText(mContext.getResources().getString(R.string.lianmai_invite_agree_state));
                mStateTips.setText(mContext.getResources().getString(R.string.lianmai_aready_accept_tips, 10));
                mActionBtn.setVisibility(View.INVISIBLE);
                startDownCountTimer(1000);
            }
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_REFUSE.equals(key)) {
            // Changing the button text to the retry label makes the next click go to the retry
            // path in onClick.
            mCurrentStep = LianmaiHelper.FriendLianMaiStep.Refused;
            mLianmaiState.setText(mContext.getResources().getString(R.string.lianmai_invite_refuse_state));
            mStateTips.setText(mContext.getResources().getString(R.string.lianmai_refuse_tips));
            mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_retry_select_user));


        }
    }

    @OnClick(R.id.action_btn)
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // The action is chosen by comparing the button's current text with the two resource
        // strings, so any other text does nothing.
        if (mActionBtn == view) {
            String action = mActionBtn.getText().toString();
            if (action.equals(mContext.getResources().getString(R.string.lianmai_cancel))) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b008");
                requestCancelLianMai();
            } else if (action.equals(mContext.getResources().getString(R.string.lianmai_retry_select_user))) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b009");
                // The listener is informed before dismiss, and dismiss then triggers the dismiss
                // listener with the current step.
                mActionListener.onOnRetrySelectState();
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Callbacks to the screen that opened the dialog. The cancel callback receives 1 on success
     * and 0 on failure.
     */
    public interface OnActionListener {
        void onOnRetrySelectState();

        void onOnCancelLianmaiRequestState(int code);

        void onDestroy();

        void onBack(LianmaiHelper.FriendLianMaiStep lianMaiStep);
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    public void requestCancelLianMai() {
        // Cancels by the lian_mai_id of the first list entry, whichever side it belongs to.
        MobileLiveAPI.requestLianMaiCancel(UserUtils.getAccessToken(), result.getDataList().get(0).getLian_mai_id())
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        PromptUtils.showToast("取消连麦");
                        if (null != mActionListener) {
                            mActionListener.onOnCancelLianmaiRequestState(1);
                        }
                        // Resetting to Connecting makes the dismiss below report onBack rather
                        // than onDestroy.
                        mCurrentStep = LianmaiHelper.FriendLianMaiStep.Connecting;
                        stopTimer();

                        MemeReporter.Companion.getInstance().reportRequestLianMaiCancel(result);
                        dismiss();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        // On failure the dialog stays open and the timer keeps running.
                        if (null != mActionListener) {
                            mActionListener.onOnCancelLianmaiRequestState(0);
                        }
                        MemeReporter.Companion.getInstance().reportRequestLianMaiCancel(result);
                        PromptUtils.showToast(result.getServerMsg());
                    }
                });
    }


    private void startDownCountTimer(int time) {
        // Stopping first ensures at most one timer runs, so the null check below always passes.
        stopTimer();
        if (countDownTimer == null) {
            // Ticks every second. onTick shows whole seconds left by integer division, so 14,600
            // ms shows 14.
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Connecting)) {
                        mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_cancel));
                        mActionBtn.setVisibility(View.VISIBLE);
                        mLianmaiState.setText(mContext.getResources().getString(R.string.lianmai_invite_wait_state, millisUntilFinished / 1000));
                    } else if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Accepted)) {
                        mStateTips.setText(mContext.getResources().getString(R.string.lianmai_aready_accept_tips, millisUntilFinished / 1000));
                    }

                }

                @Override
                public void onFinish() {
                    stopTimer();
                    // The invite expired unanswered: the dialog shows the timeout text and a
                    // cancel request goes to the server.
                    if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Connecting)) {
                        mStateTips.setText(mContext.getResources().getString(R.string.lianmai_invite_timeout_state));
                        mLianmaiState.setText(mContext.getResources().getString(R.string.lianmai_invite_timeout_state));
                        mActionBtn.setText(mContext.getResources().getString(R.string.lianmai_retry_select_user));
                        requestCancelLianMai();
                    } else if (mCurrentStep.equals(LianmaiHelper.FriendLianMaiStep.Accepted)) {
                        mStateTips.setText(mContext.getResources().getString(R.string.lianmai_aready_accept_tips, 0));
                    }
                    // Set before dismiss, so the dismiss listener also sees TimeOut and calls
                    // onDestroy, after the direct onDestroy call above.
                    mCurrentStep = LianmaiHelper.FriendLianMaiStep.TimeOut;
                    mActionListener.onDestroy();
                    dismiss();
                }
            };
            countDownTimer.start();
        }
    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field lets startDownCountTimer create a new timer.
            countDownTimer = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for every dismissal path, after the window is closed.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc098b010");
    }

    public void release() {
        // Unregisters this observer from the notifications added in the constructor.
        DataChangeNotification.getInstance().removeObserver(this);
    }

}
