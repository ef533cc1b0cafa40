/*
 * A confirm/cancel dialog on the standard_dialog layout that shows a fixed exception message, and
 * whose buttons close both the dialog and the host activity. The constructor attaches click
 * handlers only when the host activity is alive and all three views exist. The optional listeners
 * are read when a button is clicked, so they can be set through the setters after construction.
 * Confirm also shows a "sent" toast.
 */
package com.welnotix.android.modules.exception;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ExceptionSendDialog extends BaseDialog {

    private TextView mPositiveButton;

    private TextView mNegativeButton;

    private TextView mContent;

    private View.OnClickListener mPositiveClickListener;

    private View.OnClickListener mNegativeClickListener;

    /**
     * Kept so the click handlers can finish the host; it is cast directly to Activity, so the
     * constructor must receive an Activity and not a wrapping context.
     */
    private Context mContext;

    public ExceptionSendDialog(Context context, String title, String content) {
        // Inflates the shared standard dialog layout with the platform's dialog animation style.
        super(context, R.layout.standard_dialog, android.R.style.Animation_Dialog);
        mContext = context;
        mPositiveButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm);
        mNegativeButton = (TextView) findViewById(R.id.btn_standard_dialog_cancel);
        mContent = (TextView) findViewById(R.id.txt_dialog_main_content_text);
        // When no activity is found behind the context, when it is finishing, or when any view is
        // missing, no click handlers are attached at all.
        Activity activity = ActivityManager.scanForActivity(context);
        if (activity != null && !activity.isFinishing() && (mContent != null && mNegativeButton != null && mPositiveButton != null)) {
            // The text shown comes from the exception_dialog_message resource, not from the
            // content argument.
            mContent.setText(mContext.getString(R.string.exception_dialog_message));
            mContent.setVisibility(View.VISIBLE);
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    ((Activity) mContext).finish();
                    if (mNegativeClickListener != null) {
                        mNegativeClickListener.onClick(v);
                    }
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (mPositiveClickListener != null) {
                        mPositiveClickListener.onClick(v);
                    }

                    // Confirm order: the optional listener, then dismiss, then finish the host,
                    // then the success toast.
                    dismiss();
                    ((Activity) mContext).finish();
                    PromptUtils.showToast(R.string.exception_send_success);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * A null listener means the button only runs its built-in close steps.
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        mPositiveClickListener = listener;
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        mNegativeClickListener = listener;
    }
}
