/*
 * Shows a new-user treasure box popup above an anchor view, plays a looping SVGA animation in it,
 * and closes it after five seconds. showNewUserBoxPop starts decoding the asset asynchronously,
 * places the popup using the anchor's window location, and records in Preferences under a per-user
 * key that it was shown. It then reports the exposure and schedules the timed dismiss on a
 * main-looper handler. The PopController methods map show, dismiss and visibility checks onto this
 * popup. Dismissing stops the animation, and the dismiss listener clears pending handler work and
 * then notifies the optional DismissCallBack.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.welnotix.android.R;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 新用户专属宝箱浮层
 */
public class NewUserBoxPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {

    @BindView(R.id.svgaImageView)
    SVGAImageView svgaImageView;

    @BindView(R.id.tvText1)
    TextView tvText1;

    @BindView(R.id.tvText2)
    TextView tvText2;

    @BindView(R.id.root_layout)
    SharpRelativeLayout rootLayout;

    /**
     * Seconds before the popup closes itself; the value is multiplied by 1000 for postDelayed, so
     * 5 gives 5000 ms.
     */
    private int second = 5;
    /**
     * The handler is bound to the main looper, so the timed dismiss runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private DismissCallBack mDismissCallBack;

    public interface DismissCallBack {
        void onDismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newuser_box_pop;
    }

    public NewUserBoxPopWindow(Context context) {
        super(context);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removing all callbacks and messages drops the pending auto-dismiss runnable, so
                // a popup closed early is not dismissed again later by the timer.
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void showControl(View view) {
        showNewUserBoxPop(view);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The check is needed because the view binding fills this field and clears it again on
        // unbind.
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
            svgaImageView.clearAnimation();
        }
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    public void setOnDismissCallBack(DismissCallBack dismissCallBack) {
        mDismissCallBack = dismissCallBack;
    }

    public void showNewUserBoxPop(View contentView) {
        // When checkContextNull returns true, nothing is decoded, shown, written to Preferences or
        // scheduled.
        if(checkContextNull()){
            return;
        }
        // Decoding finishes later through the callback, so the popup is shown and the timer
        // started before the animation is ready; a decode error leaves the image view empty.
        SVGAParser.Companion.shareParser().decodeFromAssets("svga/newuser_box.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(drawable);
                svgaImageView.setLoops(0);//设置循环次数，0表示无限循环
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
        // local receives the anchor's x and y in window coordinates; only x is used.
        int[] local = new int[2];
        contentView.getLocationInWindow(local);
        // The x position puts 60% of the popup's measured width to the left of the anchor's
        // centre. The y position puts the popup's bottom 40dp plus the navigation bar height above
        // the real screen bottom. For example, an anchor at x 500 that is 100 wide, with a popup
        // 400 wide, gives x = 500 - 240 + 50 = 310. mRootView must already be measured; otherwise
        // its size counts as zero in both offsets.
        showAtLocation(contentView, Gravity.NO_GRAVITY, (int) (local[0] - mRootView.getMeasuredWidth() * 0.6f + contentView.getMeasuredWidth() / 2), DisplayUtils.getScreenRealHeight() - DisplayUtils.dp2px(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getNavigationBarHeight(mContext));
        //显示过一次后不在显示
        Preferences.edit().putBoolean("show_newuser_box_alert" + UserUtils.getUserId(), true).apply();
        //神策埋点
        SensorsUtils.getInstance().reportNewUserBox("Afc002", "新用户专属宝箱浮层");
        //设置定时器关闭显示
        handler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect nbsHandler = this.nbsHandler;
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // The isShowing check keeps the timer from dismissing a popup that is already
                // closed.
                if (isShowing()) {
                    dismiss();
                }
                NBSRunnableInspect nbsHandlerAfter = this.nbsHandler;
                if (nbsHandlerAfter != null) {
                    nbsHandlerAfter.sufRunMethod();
                }
            }
        }, second * 1000);
    }

}
