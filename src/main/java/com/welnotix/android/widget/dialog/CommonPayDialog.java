/*
 * Bottom-anchored payment sheet that charges a preset amount through Alipay or WeChat and reports
 * success to PayManager and an optional listener. The amount comes from setMoney and must be set
 * before a pay button is tapped, and one PayBuilder collects the amount and the H5 and flash-bag
 * flags. show registers with PayManager and subscribes to ISSUE_CLOSE_RECHARGE, and dismiss undoes
 * both, so success notifications reach the dialog only between those calls. Alipay reports through
 * a callback that also closes the dialog, while the notification path runs onPaySuccess without
 * dismissing.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.PayManager;
import com.welnotix.android.sdk.lib.request.PayBuilder;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.math.BigDecimal;

@NBSInstrumented
public class CommonPayDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    /**
     * Package-private so the binding class can assign it.
     */
    @BindView(R.id.close_btn)
    RelativeLayout mCloseBtn;

    private Context mContext;
    private BigDecimal mSelectedMoney;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static, so it holds the channel of the latest pay tap across every instance: "zhifubao" or
     * "weixin".
     */
    public static  String mPayVia;
    private PaySuccessListener mPaySuccessListener;
    /**
     * Created in the constructor and reused, so the flags from setFromH5 and setFlashBag and the
     * amount set at pay time reach PayManager on one object.
     */
    private PayBuilder payBuilder;

    public void setPaySuccessListener(PaySuccessListener paySuccessListener) {
        this.mPaySuccessListener = paySuccessListener;
    }

    public interface PaySuccessListener {
        void onSuccess();
    }

    public BigDecimal getSelectedMoney() {
        return mSelectedMoney;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            onPaySuccess();
        }
    }

    private void onPaySuccess() {
        if (payBuilder == null) {
            payBuilder = new PayBuilder();
        }
        // Scales the amount by 100 and truncates: 6.00 gives 600, and longValue drops any further
        // fraction, so 1.234 gives 123.
        payBuilder.setLemonCount(mSelectedMoney.multiply(new BigDecimal(100)).longValue());
        PayManager.getInstance().onSuccess(payBuilder);
        if (mPaySuccessListener != null) {
            mPaySuccessListener.onSuccess();
        }
    }

    public void setFromH5(Boolean isFromH5) {
        if (payBuilder == null) {
            payBuilder = new PayBuilder();
        }
        payBuilder.setFromH5(isFromH5);
    }

    public void setFlashBag(Boolean isFlashBag) {
        if (payBuilder == null) {
            payBuilder = new PayBuilder();
        }
        payBuilder.setFlashBag(isFlashBag);
    }

    @OnClick(R.id.close_btn)
    public void close(RelativeLayout close_btn) {
        this.dismiss();
    }

    @OnClick(R.id.zfb_pay)
    public void zfb_pay(RelativeLayout zfb_btn) {
        //if不进行充值，return
        if (mSelectedMoney.compareTo(new BigDecimal(0)) == -1) {
            return;
        }
        // Recorded before the request, so mPayVia names this channel even if the payment then
        // fails.
        mPayVia = "zhifubao";
        if (payBuilder == null) {
            payBuilder = new PayBuilder();
        }
        payBuilder.setBigDecimal(mSelectedMoney);
        // On success onPaySuccess runs before dismiss, because dismiss unregisters from PayManager
        // and removes the observer; on failure the dialog stays open and nothing happens.
        PayManager.getInstance().payAli(payBuilder, new PayManager.onPayStatusListener() {
            @Override
            public void onSuccess() {
                onPaySuccess();
                dismiss();
            }

            @Override
            public void onFailed() {

            }
        });

        // The click is tracked after the request is issued, whatever its outcome.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc063b002");
    }

    @OnClick(R.id.id_empty_view)
    public void dismissDialog(View view) {
        this.dismiss();
    }

    @OnClick(R.id.wx_pay)
    public void wx_pay(RelativeLayout wx_btn) {
        //if不进行充值，return
        if (mSelectedMoney.compareTo(new BigDecimal(0)) == -1) {
            return;
        }
        mPayVia = "weixin";
        if (payBuilder == null) {
            payBuilder = new PayBuilder();
        }
        payBuilder.setBigDecimal(mSelectedMoney);
        // No callback is passed, so unlike Alipay this path neither calls onPaySuccess nor
        // dismisses directly; success can arrive through onDataChanged while the dialog is shown.
        PayManager.getInstance().payWeChat(payBuilder);
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc063b001");

    }

    public void setMoney(BigDecimal money) {
        this.mSelectedMoney = money;
    }

    public CommonPayDialog(Context context) {
        super(context, R.layout.common_pay_dialog);
        this.mContext = context;
        // Bound after super has set the layout, so the close and pay views exist when ButterKnife
        // looks them up.
        ButterKnife.bind(this);
        // The context must resolve to an Activity through scanForActivity, since that Activity's
        // WindowManager supplies the screen width.
        setDialogAttributes(context);
        payBuilder = new PayBuilder();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 控件dialog背景和大小
     *
     * @param context
     */
    private void setDialogAttributes(Context context) {
        Activity activity = ActivityManager.scanForActivity(context);
        WindowManager m = activity.getWindowManager();
        Window w = this.getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        // Width is the full default display width; height is left as the layout gives it.
        wl.width = m.getDefaultDisplay().getWidth();
        w.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        w.setAttributes(wl);
        w.setWindowAnimations(R.style.AnimationDialog);
    }

    @Override
    public void dismiss() {
        // Unregisters before super.dismiss so PayManager and the notification center drop this
        // dialog; close, dismissDialog and the Alipay success callback all pass through here.
        PayManager.getInstance().unRegister();
        DataChangeNotification.getInstance().removeObserver(this);
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc063b003");
        super.dismiss();
    }

    @Override
    public void show() {
        // Registers on every show, matching the unregistration in dismiss; mContext is the context
        // given to the constructor.
        PayManager.getInstance().register(mContext);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this, ObserverGroup.getMainGroup());
        SensorsUtils.getInstance().reportAppViewScreen("Atc063");
        super.show();
    }

}
