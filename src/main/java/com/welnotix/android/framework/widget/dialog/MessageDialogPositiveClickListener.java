/*
 * Confirm click handler for a MessageDialog: it runs positiveListener when one is set and
 * dismisses only when dismissOnClick is true. MethodInfo enter and end calls bracket the work, and
 * the click is recorded with SensorsData last.
 */
package com.welnotix.android.framework.widget.dialog;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.welnotix.android.widget.dialog.MessageDialog;

/**
 * 类说明：MessageDialog确认按钮的点击处理类。
 */
@Instrumented
class MessageDialogPositiveClickListener implements View.OnClickListener {

    /**
     * Must be assigned before the first click, because onClick dereferences it directly.
     */
    MessageDialog dialog;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, MessageDialog.class);
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(v);
        }
        if (dialog.dismissOnClick) {
            dialog.dismiss();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
