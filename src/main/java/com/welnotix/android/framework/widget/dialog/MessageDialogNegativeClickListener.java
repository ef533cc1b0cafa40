/*
 * Cancel click handler for a MessageDialog: it runs the dialog's negativeListener when one is set,
 * then always dismisses, ignoring dismissOnClick. MethodInfo enter and end calls bracket that work
 * for the monitoring agent, and the click is recorded with SensorsData last.
 */
package com.welnotix.android.framework.widget.dialog;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.welnotix.android.widget.dialog.MessageDialog;

/**
 * 类说明：MessageDialog取消按钮的点击处理类。
 */
@Instrumented
class MessageDialogNegativeClickListener implements View.OnClickListener {

    /**
     * Must be set before any click, because onClick dereferences it directly.
     */
    MessageDialog dialog;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, MessageDialog.class);
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(v);

        }
        dialog.dismiss();
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
