/*
 * Shows the daily sign-in reward dialog with two gift slots, a scale-in entrance and an endlessly
 * rotating background, and on close flies copies of both gift icons toward a screen point.
 * onShowGift shows the dialog, posts ISSUE_GET_GIFT_VIEW_LOCATION, fills the two slots from the
 * first two result items and starts the entrance. A value posted under
 * ISSUE_SET_GIFT_VIEW_LOCATION is stored in giftLocation, which later decides whether closing runs
 * the fly-out or dismisses at once. Show and dismiss toggle LiveRoomDialogUtils state 1, and
 * dismissal unregisters the observer and fires the optional callback.
 */
package com.welnotix.android.widget.sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioImageView;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SignGiftDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    private Context mContext;

    private RoundRelativeLayout mGiftLayout;
    private LinearLayout mGiftInfoLayout;
    private FixedAspectRatioImageView mDialogBg;

    private ImageView mGiftImgViewL; // 左边礼物图片
    private ImageView mGiftImgViewR; // 右边礼物图片
    private TextView mGiftNameViewL; // 左边礼物名称
    private TextView mGiftNameViewR; // 右边礼物名称
    private ImageView mAnimationGiftL; // 左边礼物动画
    private ImageView mAnimationGiftR; // 右边礼物动画
    private RoundTextView tvDouble1;// 双倍加成
    private RoundTextView tvDouble2;// 双倍加成

    /**
     * Screen point {x, y} in pixels, stored by onDataChanged; stays null until a value arrives, in
     * which case closing skips the fly-out and dismisses directly.
     */
    private int[] giftLocation;
    /**
     * Created in startShowAnimation, so onShowGift must run before the close button is clicked,
     * since onClick cancels it.
     */
    private RotateAnimation mBgAnimation;

    /**
     * Optional; invoked last in the dismiss listener, after the observer is removed.
     */
    private DismissCallBack mDismissCallBack;

    public interface DismissCallBack {
        void onDismiss();
    }

    public void setOnDismissCallBack(DismissCallBack dismissCallBack) {
        this.mDismissCallBack = dismissCallBack;
    }

    public SignGiftDialog(Context context) {
        super(context, R.layout.sign_daily_gift_dialog, -1, -1);
        mContext = context;
        findViewById(R.id.Atc034b001).setOnClickListener(this);

        // 信息
        mGiftLayout = (RoundRelativeLayout) findViewById(R.id.sign_gift_layout);
        mGiftInfoLayout = (LinearLayout) findViewById(R.id.sign_daily_gift_layout);
        mDialogBg = (FixedAspectRatioImageView) findViewById(R.id.sign_gift_dialog_bg);
        mGiftImgViewL = (ImageView) findViewById(R.id.sign_daily_gift_pic_l);
        mGiftImgViewR = (ImageView) findViewById(R.id.sign_daily_gift_pic_r);
        mGiftNameViewL = (TextView) findViewById(R.id.sign_daily_gift_name_l);
        mGiftNameViewR = (TextView) findViewById(R.id.sign_daily_gift_name_r);
        mAnimationGiftL = (ImageView) findViewById(R.id.sign_gift_animation_l);
        mAnimationGiftR = (ImageView) findViewById(R.id.sign_gift_animation_r);
        tvDouble1 = (RoundTextView) findViewById(R.id.tvDouble1);
        tvDouble2 = (RoundTextView) findViewById(R.id.tvDouble2);

        // Registers for the location key only; the matching removal happens in the dismiss
        // listener so the singleton stops holding this dialog once it is closed.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismissal, whether from the fly-out end, the no-location path or any other
                // dismiss, asks for the user task list to refresh.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFREASH_USER_TASK_LIST);
                // Pairs with setState(1, true) in the show listener so state 1 is true exactly
                // while this dialog is on screen.
                LiveRoomDialogUtils.setState(1, false);
                DataChangeNotification.getInstance().removeObserver(SignGiftDialog.this);
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LiveRoomDialogUtils.setState(1, true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.Atc034b001:
                // The rotation repeats forever, so its onAnimationEnd, which requests the user
                // info update, is reached through this cancel rather than by finishing on its own.
                mBgAnimation.cancel();
                mDialogBg.setAnimation(null);
                mDialogBg.setVisibility(View.GONE);
                // The background is already gone before the gift layout shrinks or the icons fly.
                startCloseAnimation();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void onShowGift(SignGiftResult result) {
        // 弹出对话框
        show();
        // Notifying before the slots are filled lets any reply set giftLocation well before the
        // close button is pressed.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION);
        {
            // Requires at least two items in the list; with fewer, get(0) or get(1) throws
            // IndexOutOfBoundsException.
            SignGiftResult.GiftItem giftItem = result.getGiftList().get(0);
            setGift(mGiftImgViewL, mGiftNameViewL, mAnimationGiftL, giftItem);
        }
        {
            SignGiftResult.GiftItem giftItem = result.getGiftList().get(1);
            setGift(mGiftImgViewR, mGiftNameViewR, mAnimationGiftR, giftItem);
        }
        setDoubleImg();
        startShowAnimation();
    }

    /**
     * 判断双倍加成是否显示
     */
    public void setDoubleImg() {
        // Both badges are shown or hidden together, based only on the shared live-room flag.
        if (LiveCommonData.isShowSignGiftDoubleIcon()) {
            tvDouble1.setVisibility(View.VISIBLE);
            tvDouble2.setVisibility(View.VISIBLE);
        } else {
            tvDouble1.setVisibility(View.GONE);
            tvDouble2.setVisibility(View.GONE);
        }
    }

    private void setGift(ImageView giftImgView, TextView giftNameView, ImageView animationImg, SignGiftResult.GiftItem giftItem) {
        int id;
        // A positive gift id wins; otherwise the car id is used, e.g. giftId 0 and carId 57 look
        // up type with id 57.
        if (giftItem.getGiftId() > 0) {
            id = giftItem.getGiftId();
        } else {
            id = giftItem.getCarId();
        }
        SignUtils.SignGiftItem tmp = SignUtils.getGift(giftItem.getType(), id);
        // When no matching entry is found the slot's views keep whatever they showed before.
        if (tmp != null) {
            ImageUtils.requestImage(giftImgView, tmp.img, R.drawable.default_gift_icon);
            ImageUtils.requestImage(animationImg, tmp.img, R.drawable.default_gift_icon);
            // Name and amount joined with " x", e.g. name "Rose" and value string "3" give "Rose
            // x3".
            giftNameView.setText(tmp.name + " x" + giftItem.getValueStr());
            // The flying copy gets the same image but stays hidden until startCloseAnimation makes
            // it visible.
            animationImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION)) {
            // Cast without checks; the close animation reads indexes 0 and 1 as x and y.
            giftLocation = (int[]) value;
        }
    }

    private void startShowAnimation() {
        // Grows the gift card from half to full size over 300 ms.
        ScaleAnimation scaleAnimation = AnimationUtils.buildScaleAnimation(0.5f, 1f, 0.5f, 1f, 300);
        mGiftLayout.setVisibility(View.VISIBLE);
        mGiftLayout.startAnimation(scaleAnimation);
        // One full turn about the background's own center every 6000 ms; the linear interpolator
        // keeps the speed constant so restarts show no visible pause.
        mBgAnimation = AnimationUtils.buildRotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 6000, true, new LinearInterpolator());
        mBgAnimation.setRepeatCount(Animation.INFINITE);
        mBgAnimation.setRepeatMode(Animation.RESTART);
        // Attached with setAnimation and then started explicitly below, so the rotation begins
        // with the dialog's next draw.
        mDialogBg.setAnimation(mBgAnimation);
        mBgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Context context = mContext;
                // Skips the user info request when the context is not an Activity or that Activity
                // is finishing.
                if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return;
                }
                // 请求用户信息
                RequestUtils.requestUpdateUserInfo(mContext, false, false, false, false, false, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mBgAnimation.start();
    }

    private void startCloseAnimation() {
        // Without a reported location there is no target to fly to, so the dialog closes
        // immediately.
        if(giftLocation == null){
            dismiss();
        } else {
            // Shrinks the card from full to half size over 500 ms, hiding the info row as it
            // begins and the whole card when it ends.
            ScaleAnimation scaleAnimation = AnimationUtils.buildScaleAnimation(1f, 0.5f, 1f, 0.5f, 500);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mGiftInfoLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mGiftLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mGiftLayout.startAnimation(scaleAnimation);
            int heightOffset = DisplayUtils.dp2px(130);
            int widthOffset = DisplayUtils.dp2px(50);
            int liveOffset = DisplayUtils.dp2px(25);
            int margin = DisplayUtils.dp2px(18);

            // Translation offsets are relative to each icon's own position, and subtracting the
            // screen center converts the screen target into such an offset from the middle of the
            // screen.
            int[] center = {DisplayUtils.widthPixels / 2, DisplayUtils.heightPixels / 2};

            int[] from1 = {-liveOffset, 0};
            AnimationSet animationSet;
            mAnimationGiftL.setVisibility(View.VISIBLE);
            {
                // Second phase: shrinks from 1.5 to 0.2 over 700 ms, starting at the scale where
                // the first phase left off.
                Animation scaleAnimation1 = AnimationUtils.buildScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, 700);
                // Starts where the first phase ended, (-25dp-50dp, -130dp), and ends at the
                // target; e.g. a 1080x1920 screen, giftLocation {900, 200} and an 18dp margin of
                // 54 px give x = 900-540+54 = 414 and y = 200-960 = -760.
                Animation translateAnimation1 = AnimationUtils.buildTranslateAnimation(from1[0] - widthOffset, giftLocation[0] - center[0] + margin, from1[1] - heightOffset, giftLocation[1] - center[1], 700, true);
                animationSet = AnimationUtils.buildAnimationSet(true, scaleAnimation1, translateAnimation1);
            }
            // Copied into a variable that is never reassigned so the delayed Runnable can capture
            // it.
            AnimationSet finalAnimationSet = animationSet;
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the left icon's second phase dismisses the dialog; the right icon's
                    // second phase has no listener and runs in step with it.
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // First phase: scales 1 to 1.5 over 500 ms while rising 130dp and moving 50dp further
            // left over 700 ms, so the move outlasts the growth.
            AnimationSet animationSet1 = AnimationUtils.buildAnimationSet(true,
                    AnimationUtils.buildScaleAnimation(1f, 1.5f, 1f, 1.5f, 500),
                    AnimationUtils.buildTranslateAnimation(from1[0], from1[0] - widthOffset, from1[1], from1[1] - heightOffset, 700, true)
            );
            // Fill-after holds the raised, enlarged pose during the 300 ms pause before the second
            // phase.
            animationSet1.setFillAfter(true);
            animationSet1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Waits 300 ms after the first phase ends, then starts the flight to the
                    // target.
                    mAnimationGiftL.postDelayed(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            if (nbsHandler != null) {
                                nbsHandler.preRunMethod();
                            }
                            mAnimationGiftL.startAnimation(finalAnimationSet);
                            if (nbsHandler != null) {
                                nbsHandler.sufRunMethod();
                            }
                        }
                    }, 300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAnimationGiftR.setVisibility(View.VISIBLE);
            // Mirror of the left icon: it starts 25dp right of center and drifts 50dp further
            // right while rising.
            int[] from2 = {liveOffset, 0};
            AnimationSet animationSet2;
            {
                Animation scaleAnimation1 = AnimationUtils.buildScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, 700);
                // Same target as the left icon, so both copies converge on one point.
                Animation translateAnimation1 = AnimationUtils.buildTranslateAnimation(from2[0] + widthOffset, giftLocation[0] - center[0] + margin, from2[1] - heightOffset, giftLocation[1] - center[1], 700, true);
                animationSet2 = AnimationUtils.buildAnimationSet(true, scaleAnimation1, translateAnimation1);
            }
            AnimationSet finalAnimationSet1 = animationSet2;
            AnimationSet animationSet3 = AnimationUtils.buildAnimationSet(true,
                    AnimationUtils.buildScaleAnimation(1f, 1.5f, 1f, 1.5f, 500),
                    AnimationUtils.buildTranslateAnimation(from2[0], from2[0] + widthOffset, from2[1], from2[1] - heightOffset, 700, true)
            );
            // Holds the right icon's raised pose through its 300 ms pause, matching the left side.
            animationSet3.setFillAfter(true);
            animationSet3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimationGiftR.postDelayed(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            if (nbsHandler != null) {
                                nbsHandler.preRunMethod();
                            }
                            mAnimationGiftR.startAnimation(finalAnimationSet1);
                            if (nbsHandler != null) {
                                nbsHandler.sufRunMethod();
                            }
                        }
                    }, 300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Both first phases start together, so the two icons rise apart and then fly into the
            // same point side by side.
            mAnimationGiftL.startAnimation(animationSet1);
            mAnimationGiftR.startAnimation(animationSet3);
        }

    }


}
