/*
 * Dialog built from the vip_exp_success layout that has no data to fill. The constructor lets a
 * touch outside dismiss it and binds two controls, both of which only dismiss it.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VipExpSuccessDialog extends BaseDialog {

    public VipExpSuccessDialog(Context context) {
        super(context, R.layout.vip_exp_success_dialog_view);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The confirm view does exactly what the close view does, and this class gives callers no
        // separate confirm callback to tell the two apart.
        findViewById(R.id.id_vip_exp_confirm_tv).setOnClickListener(new View.OnClickListener() {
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
