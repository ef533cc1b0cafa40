/*
 * Shows a tip dialog with two clickable views. Each one runs an optional caller-supplied listener
 * and then closes the dialog. The view with the numeric id runs the negative listener. The
 * contact-help view runs the positive one.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class BadUserTipDlg extends BaseDialog implements View.OnClickListener {

    /**
     * Either listener may stay null; the dialog still closes when its view is clicked.
     */
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mConfirmListener;

    public BadUserTipDlg(Context context) {
        super(context, R.layout.bad_user_tip);
        findViewById(2131362363).setOnClickListener(this);
        findViewById(R.id.contact_help).setOnClickListener(this);
    }

    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        mConfirmListener = listener;
    }

    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            // The caller's listener runs before dismiss, so it is called while the dialog is still
            // showing.
            case 2131362363:
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                this.dismiss();
                break;
            // This case mirrors the one above, but uses the positive listener.
            case R.id.contact_help:
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
                this.dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
