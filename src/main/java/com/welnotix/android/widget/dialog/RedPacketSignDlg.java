/*
 * A one-button dialog: tapping the button sends a sign request through GameAPI with the user's
 * access token, "EXP" and 1. A non-null success starts a fade-and-grow animation on the add-one
 * view and shows a toast, then reports true to the optional listener. The dialog closes only when
 * that animation ends. On failure it may show a toast, reports false and closes at once without
 * animating. The listener field is read when the response arrives, so it can be set at any point
 * before then.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketSignResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.DinNumTextView;

public class RedPacketSignDlg extends BaseDialog implements View.OnClickListener {
    private Context context;
    private DinNumTextView addOneView;
    /**
     * Optional; while null, results only produce toasts and the dismiss behaviour.
     */
    private onGetSignListerner signListener;


    /**
     * Receives true after a non-null successful sign, while the dismiss animation is still
     * running, and false after any failed request.
     */
    public interface onGetSignListerner {
        void onSignResult(boolean success);
    }

    public RedPacketSignDlg(Context context) {
        super(context, R.layout.red_packet_sign_dlg);
        this.context = context;
        // Outside touches do not close it, so closing comes from the sign flow.
        setCanceledOnTouchOutside(false);
        this.addOneView = (DinNumTextView) findViewById(R.id.add_one_tv);
        findViewById(R.id.get_luck_btn).setOnClickListener(this);

        // This style animates the window itself as it appears and disappears, separate from the
        // view animation in playDismissAnimation.
        this.getWindow().setWindowAnimations(R.style.SignRedPacketAnimationDialog);
    }

    public void setSignListener(onGetSignListerner signListener) {
        this.signListener = signListener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_luck_btn:
                // The button stays enabled while the request is in flight, so each tap sends its
                // own request.
                GameAPI.signRedPacket(UserUtils.getAccessToken(), "EXP", 1).execute(new RequestCallback<RedPacketSignResult>() {
                    @Override
                    public void onRequestSuccess(RedPacketSignResult mBaseResult) {
                        onSignSuccess(mBaseResult);
                    }
                    public void onSignSuccess(RedPacketSignResult result) {
                        // A null success result is neither success nor failure: no toast, no
                        // listener call, and the dialog stays open.
                        if (null != result) {
                            // Only starts the animation; dismiss happens in its end callback about
                            // 500 ms later, so the listener below is called while the dialog is
                            // still visible.
                            playDismissAnimation();
                            PromptUtils.showToast("领取成功！");
                            if (signListener != null) {
                                signListener.onSignResult(true);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(RedPacketSignResult mBaseResult) {
                        onSignFailure(mBaseResult);
                    }
                    public void onSignFailure(RedPacketSignResult result) {
                        // When AppUtils.checkErrorCode returns true no toast is shown here, but
                        // the listener and dismiss still run.
                        if (!AppUtils.checkErrorCode(result.getCode())) {
                            if (null != result && !TextUtils.isEmpty(result.getMessage())) {
                                PromptUtils.showToast(result.getMessage());
                            } else {
                                PromptUtils.showToast("领取失败！");
                            }
                        }
                        if (signListener != null) {
                            signListener.onSignResult(false);
                        }
                        dismiss();
                    }
                });
                break;

            default:
                break;
        }
    }


    /**
     * Combines an alpha change from 1 to 0 and a scale from 1 to 1.5 on both axes, each lasting
     * 500 ms, and passes true as the first argument of buildAnimationSet.
     */
    private void playDismissAnimation() {
        AnimationSet openAnimationSet = AnimationUtils.buildAnimationSet(true,
                AnimationUtils.buildAlphaAnimation(1.0F, 0.0F, 500), AnimationUtils.buildScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 500));
        openAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation paramAnimation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation paramAnimation) {
                // The view is hidden first, then the dialog is closed, both only after the set has
                // finished.
                addOneView.setVisibility(View.GONE);
                dismiss();
            }
        });
        addOneView.startAnimation(openAnimationSet);

    }
}
