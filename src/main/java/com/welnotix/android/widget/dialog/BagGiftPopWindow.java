/*
 * Shows a small non-focusable popup, horizontally aligned to an anchor view and placed at a fixed
 * offset from the screen bottom. It records per user when it was shown and closes itself after
 * five seconds. Tapping the item or its button publishes a SELECT_SEND_GIFT change carrying the
 * first merged bag gift, or no payload when there is none, then closes the popup. Every close
 * clears the pending timer on the main-thread handler, then forwards to the PopManager dismiss
 * callback.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 背包礼物按钮操作按钮
 */
@NBSInstrumented
public class BagGiftPopWindow extends BasePopupWindow implements PopManager.PopController {
    @BindView(com.valmenix.rtc.R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCall)
    RoundTextView tvCall;
    @BindView(R.id.itemLayout)
    SharpRelativeLayout itemLayout;
    /**
     * Set through setOnDismissCallBack and may stay null, in which case a close only cancels the
     * timer.
     */
    private PopManager.DismissCallBack mDismissCallBack;

    /**
     * Main-looper handler that owns the five-second auto-close runnable posted in showControl.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BagGiftPopWindow(Context context) {
        super(context);
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(handler != null){
                    // Cancels a pending auto-close so it cannot fire after this close, for example
                    // against a later showing of the same popup.
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    public void setOnDismissCallBack(PopManager.DismissCallBack dismissCallBack) {
        this.mDismissCallBack = dismissCallBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bad_gift_pop;
    }

    @OnClick({R.id.tvCall, R.id.itemLayout})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        final int id = view.getId();
        if (id == R.id.itemLayout || id == R.id.tvCall) {
            clickAction();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void clickAction() {
        // Only index 0 is sent; a null or empty list still sends the notification, just without a
        // gift.
        List<BagGift> bagGiftArray = GiftUtils.getMergedBagGiftList();
        if (bagGiftArray != null && bagGiftArray.size() > 0) {
            BagGift bagGift = bagGiftArray.get(0);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, bagGift);
        }else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT);
        }
        // The guard lets clickAction be called while hidden, in which case it only sends the
        // notification.
        if(isShowing()){
            dismissControl();
        }
    }

    @Override
    public void showControl(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // mRootView was measured in the base constructor, so its size is known before showing. x
        // puts 85% of the popup left of the anchor's centre: anchor at 900 px and 100 px wide,
        // popup 400 px wide, gives 900 - 340 + 50 = 610. y ignores the anchor and counts up from
        // the real screen bottom by 40 dp, the popup height and the navigation bar height.
        showAtLocation(view, Gravity.NO_GRAVITY, (int) ((location[0]-mRootView.getMeasuredWidth()*0.85) + view.getMeasuredWidth() / 2), DisplayUtils.getScreenRealHeight() - DisplayUtils.dp2px(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getNavigationBarHeight(mContext));
        // The key joins the prefix with the user id, so each user has a separate timestamp; commit
        // writes synchronously.
        Preferences.edit().putLong("show_guide_bag_gift_time" + UserUtils.getUserId(), System.currentTimeMillis()).commit();

        // Auto-close after 5000 ms; the hook calls around dismissControl run only when the
        // inspector field is non-null.
        handler.postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect inspect = this.nbsHandler;
                if (inspect != null) {
                    inspect.preRunMethod();
                }
                dismissControl();
                NBSRunnableInspect inspectAfter = this.nbsHandler;
                if (inspectAfter != null) {
                    inspectAfter.sufRunMethod();
                }
            }
        }, 5000);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }
}
