/*
 * Dialog that shows the sign-in layout and refreshes the layout's sign info each time it is shown.
 * It closes from either its own close button or the layout's close callback. It also acts as a
 * dialog-queue controller, mapping the queue's show, dismiss and is-showing calls onto the
 * dialog's own methods.
 */
package com.welnotix.android.widget.sign;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SignDialog extends BaseDialog implements View.OnClickListener, DialogQueueManager.DialogController {

    private Context mContext;
    private onClickCloseDismissListener listener;
    private SignLayout mSignLayout;

    public SignDialog(Context context) {
        super(context, R.layout.sign_daily_dialog);
        mContext = context;
        // Only the close button is routed to onClick; the layout's close callback goes straight to
        // dismiss without notifying the listener.
        findViewById(R.id.Atc033b001).setOnClickListener(this);
        mSignLayout = (SignLayout) findViewById(R.id.sign_layout);
        mSignLayout.setOnCloseListener(new SignLayout.CloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handler, so all click work happens
        // between them.
        NBSActionInstrumentation.onClickEventEnter(v);
        // The listener is told before the dialog dismisses, and only when one has been set.
        if (v.getId() == R.id.Atc033b001) {
            if (listener != null) {
                listener.clickDismiss();
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show() {
        // Sign info is refreshed after the dialog is shown, on every show, including queue-driven
        // ones.
        super.show();
        mSignLayout.updateSignInfo();
    }

    public void setShowFromType(int fromType) {
        mSignLayout.setShowFromType(fromType);
    }

    @Override
    public void doShowAction(DialogLevelConfig dialogLevelConfig) {
        show();
    }

    @Override
    public void doDismissAction() {
        dismiss();
    }

    @Override
    public boolean checkIsShowing() {
        return isShowing();
    }

    public void setonClickCloseDismissListener(onClickCloseDismissListener listener) {
        this.listener = listener;
    }

    public interface onClickCloseDismissListener {
        void clickDismiss();
    }
}
