/*
 * Shows a bid dialog for one sofa slot: it starts from a given coin price, lets the user raise it
 * in fixed steps, and hands the slot index and final price to a required listener before closing.
 * The price lives in mBaseCoin, and the label is rewritten after every change.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 抢沙发对话框
 */
public class GrabSofaDialog extends BaseDialog {

    /*每次加价的沙发币*/
    private static final long MIN_SOFA_COIN = 100;

    /**
     * Required: the constructor throws IllegalArgumentException on null, so onClick can call it
     * without a check.
     */
    private OnGrabSofaRequestListener mOnGrabSofaRequestListener;
    private int mSofaIndex;
    /**
     * Holds the current bid. It starts at the constructor value and grows only by MIN_SOFA_COIN
     * per tap, so 500 becomes 700 after two taps.
     */
    private long mBaseCoin = 0;

    public GrabSofaDialog(Context context, int sofaIndex, long mBaseCoin, OnGrabSofaRequestListener listener) {
        super(context, R.layout.layout_grab_sofa_dialog);
        if (listener == null) {
            throw new IllegalArgumentException("OnGrabSofaRequestListener must not be null!");
        }
        // 基础价格
        this.mBaseCoin = mBaseCoin;
        this.mSofaIndex = sofaIndex;
        this.mOnGrabSofaRequestListener = listener;
        ((TextView) findViewById(R.id.id_grab_sofa_coin_count)).setText(context.getString(R.string.sofa_base_price, mBaseCoin));

        // One shared listener serves all three buttons and tells them apart by view id in onClick.
        findViewById(R.id.A050b005).setOnClickListener(mOnClickListener);
        findViewById(R.id.A050b007).setOnClickListener(mOnClickListener);
        findViewById(R.id.A050b006).setOnClickListener(mOnClickListener);
        setCanceledOnTouchOutside(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            switch (v.getId()) {
                case R.id.A050b005: {
                    // 加号
                    mBaseCoin += MIN_SOFA_COIN;
                    ((TextView) findViewById(R.id.id_grab_sofa_coin_count)).setText(getContext().getString(R.string.sofa_base_price, mBaseCoin));
                    break;
                }
                case R.id.A050b007: {
                    // 抢沙发
                    mOnGrabSofaRequestListener.onGrabSofaRequested(mSofaIndex, mBaseCoin);
                    SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.LIVE_SOFA.getValue();
                    dismiss();
                    break;
                }
                case R.id.A050b006: {
                    // 关闭
                    dismiss();
                    break;
                }
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Receives the chosen slot and the bid in coins, which is the base price plus any increments.
     */
    public interface OnGrabSofaRequestListener {
        void onGrabSofaRequested(int sofaIndex, long baseCoin);
    }

}
