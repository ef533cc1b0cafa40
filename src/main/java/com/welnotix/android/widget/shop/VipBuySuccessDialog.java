/*
 * Dialog shown after a VIP purchase, and all its work happens in the constructor. It inflates the
 * layout and lets a touch outside dismiss it. It sets the shimmer border to style 3 with point
 * drawing off, and makes the close view dismiss it.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.live.gift.ShimmerBorderView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipBuySuccessDialog extends BaseDialog {

    public VipBuySuccessDialog(Context context) {
        super(context, R.layout.vip_buy_success_dialog_view);
        setCanceledOnTouchOutside(true);
        ShimmerBorderView borderView = (ShimmerBorderView) findViewById(R.id.vip_bg_view_star);
        borderView.setShimmerBorderStyle(3);
        borderView.setDrawPoint(false);
        // The close handler dismisses the dialog between the instrumentation enter and exit calls.
        // Analytics click tracking runs after the dismiss.
        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
