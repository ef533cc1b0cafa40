/*
 * Shows a bottom-anchored VIP purchase sheet with a fixed 30 duration and a colored price line.
 * When a logged-in user taps the buy button, the price passes to the host context, which must
 * implement CallBack. Otherwise a login prompt appears. The sheet dismisses itself after any
 * click.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class BuyVipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Implemented by the host context, which carries out the actual VIP purchase for the given
     * price.
     */
    public interface CallBack {
        void showVipBuyDialog(int price);
    }
    private Context mContext;
    private TextView mDurationTv;
    private TextView mConsumeTv;
    /**
     * The constructor always overwrites this with its price argument, so the 10000 initial value
     * is never shown.
     */
    private int vipPrice = 10000;
    private CallBack mCallBack;

    public BuyVipDialog(Context context, int price) {
        super(context, R.layout.buy_vip_dialog);
        setDialogAttributes(context);
        mContext = context;
        // The cast needs the context to implement CallBack; any other context throws
        // ClassCastException.
        mCallBack = (CallBack)context;
        vipPrice = price;
        mDurationTv = (TextView) findViewById(R.id.vip_duration_tv);
        mConsumeTv = (TextView) findViewById(R.id.vip_buy_consume_tv);
        findViewById(R.id.id_member_center_buy_bt).setOnClickListener(this);
        setDuration("30");
        // Called after the views are found, because setConsume writes into mConsumeTv.
        setConsume(vipPrice);
    }

    /**
     * Resolves the WindowManager from an Activity, or from the base of a ContextWrapper, which
     * must itself be an Activity. It then makes the window span the display width and sit at the
     * bottom.
     */
    private void setDialogAttributes(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm =((Activity) context).getWindowManager();
        }else{
            wm =((Activity)(((ContextWrapper) context).getBaseContext())).getWindowManager();
        }
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);//设置显示位置在底部
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    public void setDuration(String param) {
        String str = mContext.getString(R.string.member_duration, param);
        mDurationTv.setText(str);
    }

    public void setConsume(int param) {

        // The resource receives two formatted numbers: the dialog's price and a fixed 20000.
        SpannableStringBuilder spanstr = new SpannableStringBuilder(
                mContext.getString(R.string.member_buy_consume, StringUtils.formatNumber(param), StringUtils.formatNumber(20000L)));
        // Colors from the first full-width "（" to the end of the text, so the formatted resource
        // must contain that character; without it indexOf gives -1 and setSpan throws.
        spanstr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.pay_text_color)), spanstr.toString()
                        .indexOf("（"), spanstr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mConsumeTv.setText(spanstr);
    }

    @Override
    public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v);

        if (v.getId() == R.id.id_member_center_buy_bt) {
            if (UserUtils.isAlreadyLogin()) {
                // Passes the price stored at construction, not any value parsed back from the
                // displayed text.
                mCallBack.showVipBuyDialog(vipPrice);
            } else {
                AppUtils.showLoginAlertDialog(mContext);
            }
        }
        // Dismisses after every click, whether or not the buy path ran.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
		NBSActionInstrumentation.onClickEventExit();
    }
}
