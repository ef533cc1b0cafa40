/*
 * Shows a full-width bottom dialog with a title, a hint, a close control and an action button.
 * Both controls dismiss it, and the action button also finishes the Activity passed in.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LoginMessageDialog extends BaseDialog implements View.OnClickListener {

    private Activity mActivity;

    private TextView mTitleView;
    private TextView mHintView;

    public LoginMessageDialog(Activity context) {
        super(context, R.layout.login_message_dialog, -1, -2,
                Gravity.BOTTOM);

        Window window = getWindow();
        // Uses the mobileGiftDialogWindowAnim style; dimAmount 0 keeps the screen behind from
        // darkening, and the change only applies once the attributes are set back on the window.
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);

        mActivity = context;
        findViewById(R.id.login_message_close).setOnClickListener(this);
        findViewById(R.id.login_message_bt).setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.login_message_title);
        mHintView = (TextView) findViewById(R.id.login_message_hint);
    }

    /**
     * The views are looked up once in the constructor, so these setters work at any time after
     * construction, even before the dialog is shown.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setHint(String hint) {
        mHintView.setText(hint);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Dismisses first, then finishes the host activity only for login_message_bt; the close
        // control only dismisses.
        dismiss();
        if (v.getId() == R.id.login_message_bt) {
            mActivity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
