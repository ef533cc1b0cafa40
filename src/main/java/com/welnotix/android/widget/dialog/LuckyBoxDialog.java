/*
 * Drives a live-room lucky box popup: it shows the box in one of three looks, counts a cooldown
 * down to zero, then lets the user grab the box through a network request and plays the prize
 * result. Callers must set both the opened-box info and the all-box info before show(), which
 * renders only when both are present; show() also subscribes to remaining-count notifications. One
 * Handler carries both the once-per-second countdown and a delayed hide of the tip, and onStop
 * clears its messages, unbinds the views and cancels a pending grab request. The countdown and the
 * grab path share mCounterTime and mIsInCountering.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Message.LuckyBoxCountInfo;
import com.welnotix.android.cloudapi.result.LuckyBoxAllResult;
import com.welnotix.android.cloudapi.result.LuckyBoxGrabResult;
import com.welnotix.android.cloudapi.result.LuckyBoxOpendInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LuckyBoxDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Context given to the constructor; used for string and animation lookup and for the activity
     * check in show().
     */
    private Context mContext;
    private Unbinder bind;
    /**
     * Main-thread Handler created once by initHandler; it carries both the countdown ticks and the
     * tip-hide Runnable, so clearing it in onStop stops both.
     */
    private Handler mHandler;
    /**
     * Source of the cooldown and the box id; must be set before show().
     */
    private LuckyBoxOpendInfoResult mBoxInfoOpened;
    /**
     * Supplies the box level and the remaining count; show() renders nothing while it is null.
     */
    private LuckyBoxAllResult mBoxInfoAll;
    @BindView(R.id.luck_box_close_btn)
    ImageView mCloseBtn;
    @BindView(R.id.luck_box_top)
    ImageView mLuckBoxTopImg;
    @BindView(R.id.luck_box_big_box)
    ImageView mLuckBoxImg;
    @BindView(R.id.luck_box_time_counter_down)
    TextView mCountDown;
    @BindView(R.id.luck_box_remain_tv)
    TextView mBoxRemainTv;
    @BindView(R.id.luck_box_bottom)
    ImageView mLuckBoxBottomImg;
    @BindView(R.id.luck_box_bottom_btn)
    Button mLuckBoxBottomBtn;
    @BindView(R.id.luck_box_bottom_tip)
    RelativeLayout mLuckBoxBottomTip;
    @BindView(R.id.luck_box_ret_layout)
    RelativeLayout mLuckBoxRetLayout;
    @BindView(R.id.luck_box_ret_tv)
    TextView mLuckBoxTopRetTv;
    /**
     * Box level last applied by setBoxImageByType, where 0, 1 or 2 select a look;
     * setBoxRetImageByType reads it to pick the opened image.
     */
    private int mBoxType = 0;
    /**
     * Seconds left in the cooldown, decremented by the handler once per tick.
     */
    private int mCounterTime;
    private final int REFREASH_COUNTER_MESSAGE = 1;
    /**
     * True while the countdown runs; it is sent with each grab request and decides whether a
     * successful grab must stop the ticks first.
     */
    private boolean mIsInCountering = true;
    /**
     * Kept so onStop can cancel a grab that is still in flight.
     */
    private Request<LuckyBoxGrabResult> luckyBoxGrabResultRequest;

    /**
     * The dialog stays open on outside touches, and dismissing it reports state 3 as false to
     * LiveRoomDialogUtils, the counterpart of the true set in show().
     */
    public LuckyBoxDialog(Context context) {
        super(context, R.layout.treasure_box_dlg);
        bind = ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        mContext = context;
        initHandler();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LiveRoomDialogUtils.setState(3, false);
            }
        });
    }

    public void setOpenedBoxInfo(LuckyBoxOpendInfoResult result) {
        this.mBoxInfoOpened = result;
    }

    public void setBoxAll(LuckyBoxAllResult result) {
        this.mBoxInfoAll = result;
    }

    /**
     * Views are bound again here because onStop unbinds them. State is applied before super.show()
     * so the first frame already has the right box and countdown. The observer registration and
     * state report run whether or not the guard passes.
     */
    @Override
    public void show() {
        bind = ButterKnife.bind(this);
        if (CheckUtils.checkActivityByContext(mContext) && mBoxInfoAll != null && mBoxInfoOpened != null) {
            setState(mBoxInfoOpened.getCooldown_time(), mBoxInfoAll.getRemaining());
            initView();
            super.show();
        }
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LUCKY_BOX_REMAINING, this);
        LiveRoomDialogUtils.setState(3, true);
    }

    /**
     * Takes a cooldown in milliseconds and a remaining count. Integer division drops the fraction:
     * 5500 ms gives 5 s, shown as 5, 4, 3, 2, 1, and the grab state is reached on the tick five
     * seconds later; anything below 1000 ms gives 0 and goes straight to the grab state.
     */
    private void setState(int cooldown_time, int remaining) {
        setBoxImageByType(mBoxInfoAll.getBox_level());
        mBoxRemainTv.setText(mContext.getString(R.string.lucybox_remain_tip, remaining + ""));
        mCounterTime = cooldown_time / 1000;
        if (mCounterTime > 0) {
            mIsInCountering = true;
            // Creates the handler only when it is missing, so repeated calls reuse the same one.
            initHandler();
            mCountDown.setVisibility(View.VISIBLE);
            mCountDown.setText(DateUtils.secToTime(mCounterTime));
            // The first tick runs at once; each tick schedules the next one second later.
            mHandler.sendEmptyMessage(REFREASH_COUNTER_MESSAGE);
            playCounterDownAni();
        } else {
            mCountDown.setVisibility(View.GONE);
            mIsInCountering = false;
            showCanQiangView();
        }
    }

    /**
     * 开始计时状态
     */
    private void playCounterDownAni() {
        // Counting look: the button gets the cooldown-time background and an animation while the
        // count runs.
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.lucky_box_bottom_ani);
        mLuckBoxBottomBtn.setBackgroundResource(R.drawable.t_box_btn_clear_time);
        mLuckBoxBottomBtn.startAnimation(ani);
    }

    /**
     * 开始能够开始状态
     */
    private void stopCounterDownAni() {
        // Called by the handler when the count reaches zero; it switches the dialog from counting
        // to grabbable.
        mIsInCountering = false;
        mCountDown.setVisibility(View.GONE);
        mLuckBoxBottomBtn.clearAnimation();
        showCanQiangView();
    }

    /**
     * 开始能够开始状态
     */
    private void showCanQiangView() {
        // Grabbable look: selector background on the button and a rotating animation on the box
        // image.
        mLuckBoxBottomBtn.setBackgroundResource(R.drawable.lucy_box_btn_selector);
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.lucky_box_center_rotate_ani);
        mLuckBoxImg.startAnimation(ani);
    }

    private void initHandler() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A tick that arrives while the dialog is hidden is dropped without
                    // rescheduling, so the countdown stays stopped until setState starts it again.
                    if (!isShowing()) {
                        return;
                    }
                    if (msg.what == REFREASH_COUNTER_MESSAGE) {
                        // Zero is checked before the text is set, so the last value shown is 1 and
                        // the zero tick only switches state.
                        if (mCounterTime <= 0) {
                            stopCounterDownAni();
                            return;
                        } else {
                            mCountDown.setText(DateUtils.secToTime(mCounterTime));
                        }
                        mCounterTime--;
                        sendEmptyMessageDelayed(REFREASH_COUNTER_MESSAGE, 1000);
                    }
                }
            };
        }
    }

    /**
     * Resets the result overlay, wires the three clickable views and hides the tip after 3 s
     * unless the user tapped it first.
     */
    private void initView() {
        mLuckBoxRetLayout.setVisibility(View.GONE);
        mLuckBoxTopImg.setVisibility(View.VISIBLE);
        mCloseBtn.setOnClickListener(this);

        mLuckBoxBottomTip.setOnClickListener(this);
        mLuckBoxBottomBtn.setOnClickListener(this);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide is skipped when the activity is no longer valid, the dialog is hidden
                // or the tip view was unbound.
                if (ActivityManager.instance().isCurrActivityValid() && isShowing() && null != mLuckBoxBottomTip) {
                    mLuckBoxBottomTip.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * 根据宝箱的类型显示UI，当前是铜，银，金
     */
    private void setBoxImageByType(final int type) {
        // A value outside 0 to 2 is still stored but leaves the current images unchanged.
        mBoxType = type;
        switch (type) {
            case 0:
                mLuckBoxBottomImg.setImageResource(R.drawable.t_box_tong_bottom);
                mLuckBoxImg.setImageResource(R.drawable.t_box_tong);
                mCountDown.setBackgroundResource(R.drawable.t_box_tong_time_bg);
                break;
            case 1:
                mLuckBoxBottomImg.setImageResource(R.drawable.t_box_yin_bottom);
                mLuckBoxImg.setImageResource(R.drawable.t_box_yin);
                mCountDown.setBackgroundResource(R.drawable.t_box_yin_time_bg);
                break;
            case 2:
                mLuckBoxBottomImg.setImageResource(R.drawable.t_box_jin_bottom);
                mLuckBoxImg.setImageResource(R.drawable.t_box_jin);
                mCountDown.setBackgroundResource(R.drawable.t_box_jin_time_bg);
                break;
        }
    }

    /**
     * 根据宝箱的类型显示UI，当前是铜，银，金
     */
    private void setBoxRetImageByType() {
        // Same level mapping as setBoxImageByType, here swapping in the opened-box image.
        switch (mBoxType) {
            case 0:
                mLuckBoxImg.setImageResource(R.drawable.t_box_tong_ret);
                break;
            case 1:
                mLuckBoxImg.setImageResource(R.drawable.t_box_yin_ret);
                break;
            case 2:
                mLuckBoxImg.setImageResource(R.drawable.t_box_jin_ret);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields.
        if (v == mCloseBtn) {
            dismiss();
        } else if (v == mLuckBoxBottomTip) {
            mLuckBoxBottomTip.setVisibility(View.GONE);
        } else if (v == mLuckBoxBottomBtn) {
            grabLuckyBox();
        }
    }

    /**
     * Sends one grab request for the opened box, passing whether the countdown is still running;
     * both callbacks ignore the result once the dialog is hidden.
     */
    private void grabLuckyBox() {
        luckyBoxGrabResultRequest = LiveAPI.grabLuckyBox(UserUtils.getAccessToken(),  LiveCommonData.getRoomId(), mBoxInfoOpened.getBox_id(),mIsInCountering);
        luckyBoxGrabResultRequest.executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LuckyBoxGrabResult>() {
            @Override
            public void onRequestSuccess(final LuckyBoxGrabResult luckyBoxResult) {
                if (!isShowing()) {
                    return;
                }
                if (null != luckyBoxResult) {
                    // A grab during the countdown first stops the pending ticks and the button
                    // animation so they do not change the view afterwards.
                    if (mIsInCountering) {
                        mHandler.removeMessages(REFREASH_COUNTER_MESSAGE);
                        mCountDown.setVisibility(View.GONE);
                        mLuckBoxBottomBtn.clearAnimation();
                    }
                    mLuckBoxImg.clearAnimation();
                    setBoxRetImageByType();
                    mLuckBoxRetLayout.setVisibility(View.VISIBLE);
                    mLuckBoxTopImg.setVisibility(View.INVISIBLE);
                    // Prize label is the gift name, " x" and the value of getV, for example a name
                    // of Rose and 3 give "Rose x3".
                    mLuckBoxTopRetTv.setText(luckyBoxResult.getGift_info().getName() + " x" + luckyBoxResult.getV());
                    // With boxes left, the dialog restarts with the new cooldown and count and
                    // then animates the result away; with none left it closes.
                    if (luckyBoxResult.getRemaining() > 0) {
                        setState(luckyBoxResult.getCooldown_time(), luckyBoxResult.getRemaining());
                        // First stage: the result layout slides up from 30 dp below while fading
                        // in from 0.4 to full opacity, both over 400 ms.
                        Animation a2 = com.welnotix.android.utils.AnimationUtils.buildAlphaAnimation(0.4f, 1f, 400);
                        Animation a = com.welnotix.android.utils.AnimationUtils.buildTranslateAnimation(
                                0, 0,
                                DisplayUtils.dp2px(30), 0,
                                400, false);
                        final Animation animation = com.welnotix.android.utils.AnimationUtils.buildAnimationSet(true, a, a2);
                        mLuckBoxRetLayout.startAnimation(animation);
                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Ends the chain when the activity is no longer valid, leaving the
                                // result layout as it is.
                                if (!ActivityManager.instance().isCurrActivityValid()) {
                                    return;
                                }
                                // Second stage: a 500 ms fade-out, after which the top image comes
                                // back and the result layout is hidden.
                                AlphaAnimation anmin = new AlphaAnimation(1F, 0F);
                                anmin.setDuration(500);
                                // 设置动画播放时间
                                anmin.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (!ActivityManager.instance().isCurrActivityValid()) {
                                            return;
                                        }
                                        mLuckBoxTopImg.setVisibility(View.VISIBLE);
                                        mLuckBoxRetLayout.setVisibility(View.GONE);
                                    }
                                });
                                mLuckBoxRetLayout.startAnimation(anmin);
                            }
                        });
                    } else {
                        dismiss();
                    }
                }
            }

            @Override
            public void onRequestFailure(LuckyBoxGrabResult luckyBoxResult) {
                if (!isShowing()) {
                    return;
                }
                // Codes that AppUtils.checkErrorCode accepts get no toast here; for others the
                // server message is shown, or a fixed fallback text when it is empty.
                if (!AppUtils.checkErrorCode(luckyBoxResult.getCode())) {
                    if (!TextUtils.isEmpty(luckyBoxResult.getServerMsg())) {
                        PromptUtils.showToast(luckyBoxResult.getServerMsg());
                    } else {
                        PromptUtils.showToast("宝箱被抢完啦...");
                    }
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only remaining-count updates for the box this dialog opened are applied, and only while
        // it is showing; a count of 0 closes the dialog.
        if (IssueKey.ISSUE_NOTIFY_LUCKY_BOX_REMAINING.equals(key) && isShowing()) {
            final LuckyBoxCountInfo luckyBoxInfo = (LuckyBoxCountInfo) value;
            if (null != luckyBoxInfo) {
                String boxId = luckyBoxInfo.getmData().getBox_id();
                if (!TextUtils.isEmpty(boxId) && mBoxInfoOpened != null && boxId.equals(mBoxInfoOpened.getBox_id())) {
                    int remaining = luckyBoxInfo.getmData().getRemaining();
                    if (remaining == 0) {
                        dismiss();
                    } else {
                        mBoxRemainTv.setText(mContext.getString(R.string.lucybox_remain_tip, remaining + ""));
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Teardown: views are unbound, the handler is emptied of ticks and of the tip Runnable,
        // and a pending grab request is cancelled.
        super.onStop();
        if (null != bind) {
            bind.unbind();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (luckyBoxGrabResultRequest != null) {
            luckyBoxGrabResultRequest.cancel();
        }
    }
}
