/*
 * Shows a bottom-anchored purchase sheet for one mount item, with a fixed 30 duration, the item's
 * formatted price and a buy button. The constructor casts the host context to CallBack, so the
 * host must implement it. On a buy-button click, onClick runs its checks in order: login, VIP
 * requirement, balance, then name-based level gates. The first failing check leads to a prompt
 * through the callback. If every check passes, the host is asked to open the real buy dialog, and
 * the sheet dismisses itself after any click.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class BuyMountDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Implemented by the host context; the dialog never buys anything itself, it only hands
     * prompts and the final buy step to this callback.
     */
    public interface CallBack {
        void showPromptDialog(CharSequence content, int buttonId, StandardPromptDialog.OnPositiveButtonClickListener listener);

        void showMountBuyDialog(int buttonId, MountListResult.MountItem mountItem);
    }

    private TextView buy_consume_tv;
    private TextView duration_tv;
    private MountListResult.MountItem mMountItem;
    private CallBack mCallBack;
    private Context mContext;

    public BuyMountDialog(Context context, MountListResult.MountItem item) {
        super(context, R.layout.buy_mount_dialog);
        setDialogAttributes(context);
        this.mContext = context;
        this.mMountItem = item;
        // The cast needs the context to implement CallBack; any other context throws
        // ClassCastException during construction.
        this.mCallBack = (CallBack) context;
        buy_consume_tv = (TextView) findViewById(R.id.mount_buy_consume_tv);
        duration_tv = (TextView) findViewById(R.id.mount_duration_tv);
        findViewById(R.id.id_mount_details_buy_bt).setOnClickListener(this);
        setDuration("30");
        // The price text comes from the item's preformatted price string, while the balance check
        // in onClick uses getPrice().
        setConsume(item.getFormatPrice());
        // When the item's effective time is 0, the buy button is relabelled; the click flow that
        // follows is unchanged.
        if (mMountItem.getEffectiveTime() == 0) {
            TextView textView = (TextView) findViewById(R.id.id_mount_details_buy_bt);
            textView.setText("立即激活");
        }
    }

    /**
     * Takes the WindowManager either from an Activity or from the base context of a
     * ContextWrapper; a wrapper whose base is not an Activity throws ClassCastException. It then
     * stretches the window to the full display width and pins it to the bottom.
     */
    private void setDialogAttributes(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = ((Activity) (((ContextWrapper) context).getBaseContext())).getWindowManager();
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//设置显示位置在底部
        // The changed width only takes effect once the modified params are written back here.
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Fills the duration format resource with the given text; the constructor always passes "30".
     */
    public void setDuration(String param) {
        String str = mContext.getString(R.string.mount_duration, param);
        duration_tv.setText(str);
    }


    public void setConsume(String param) {
        String str = mContext.getString(R.string.mount_buy_consume, param);
        buy_consume_tv.setText(str);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only the buy button starts the purchase checks, but the dismiss below runs for every
        // click.
        if (v.getId() == R.id.id_mount_details_buy_bt) {

            if (UserUtils.isAlreadyLogin()) {
                if (mCallBack != null && mMountItem != null) {
                    // A VIP-only mount with a user whose VIP type is NONE gets a confirm-only
                    // prompt, and the balance is not checked.
                    if (mMountItem.isVipMount() && UserUtils.getVipType() == VipType.NONE) {
                        mCallBack.showPromptDialog(mContext.getResources().getString(R.string.only_vip_can_by_mount), R.string.confirm, null);
                    } else if (!UserUtils.hasEnoughMoney(mMountItem.getPrice())) {
                        // The only prompt with a positive action: its button opens the recharge
                        // screen through the dialog's context.
                        mCallBack.showPromptDialog(mContext.getResources().getString(R.string.money_not_enough), R.string.recharge_now,
                                new StandardPromptDialog.OnPositiveButtonClickListener() {

                                    @Override
                                    public void onClick() {
                                        AppUtils.entryRechargeActivity(mContext);
                                    }
                                });
                    } else
                        //部分座驾需财富等级达到总督或王爷才可购买
                    if (mMountItem.getName().equals("黑暗骑士") && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel() < 16) {
                        // Reached when the item is named 黑暗骑士 and the level derived from the
                        // user's finance value is below 16; at level 15 the prompt shows, while at
                        // level 16 control falls through to the next name test.
                        mCallBack.showPromptDialog(mContext.getResources().getString(R.string.only_xx_can_by_mount, "总督"), R.string.confirm, null);
                    } else if (mMountItem.getName().equals("宇宙战舰") && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel() < 25) {
                        // Same gate for 宇宙战舰 with threshold 25; any other name skips both level
                        // tests.
                        mCallBack.showPromptDialog(mContext.getResources().getString(R.string.only_xx_can_by_mount, "王爷"), R.string.confirm, null);
                    } else {
                        // All checks passed, so the host opens its buy dialog, labelled with the
                        // buy string, for this item.
                        mCallBack.showMountBuyDialog(R.string.buy, mMountItem);
                    }
                }
            } else {
                // A user who is not logged in gets the login prompt instead of any purchase check.
                AppUtils.showLoginAlertDialog(mContext);
            }
        }
        // The sheet closes after any click, including after a prompt has been requested.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
