/*
 * Shows a full-width confirmation anchored to the bottom, which slides in with the gift dialog
 * window animation and dims the background to 0.6. Touches outside the dialog do not close it, and
 * its single wired button dismisses it.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class VerifyMobileSuccessDialog extends BaseDialog implements View.OnClickListener {

    public VerifyMobileSuccessDialog(Context context) {
        super(
                context,
                R.layout.verify_mobile_success_dialog,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        Window window = getWindow();
        window.setWindowAnimations(R.style.giftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        // Writing the attributes back applies the changed dim amount.
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

        findViewById(R.id.Atc020b006).setOnClickListener(this);
    }

    /**
     * A click on any other id is only reported to the instrumentation and does not close the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.Atc020b006:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

}
