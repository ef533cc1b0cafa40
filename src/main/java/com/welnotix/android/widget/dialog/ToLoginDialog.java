/*
 * Shows a full-width login prompt anchored to the bottom, which slides in with the gift dialog
 * window animation and dims the screen behind it to 0.6. Its one button reports through the
 * caller's CallBack and then closes the dialog.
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
public class ToLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called when the login button is pressed, just before the dialog dismisses.
     */
    public interface CallBack {
        void onClose();
    }

    private CallBack mCallBack;

    private Context mContext;

    /**
     * cb must be non-null, because onClick calls it without a check. The window attributes are
     * written back with setAttributes so that the changed dim amount takes effect.
     */
    public ToLoginDialog(Context context, CallBack cb) {
        super(context, R.layout.to_login_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Window window = getWindow();
        window.setWindowAnimations(R.style.giftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        mCallBack = cb;
        mContext = context;

        findViewById(R.id.to_login_bt).setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {

            case R.id.to_login_bt:{
                mCallBack.onClose();
                dismiss();
            }

            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
