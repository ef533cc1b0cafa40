/*
 * Two-button confirmation dialog built from the message_dialog layout. The constructor finds the
 * title, the content text and both buttons, attaches click handlers and makes the dialog
 * non-cancelable. Callers set text, visibility and listeners through the setters. The click
 * handlers read the listener fields and the auto-dismiss flag only at click time, so these setters
 * work before or after show(). Confirm runs its listener and then dismisses only while
 * auto-dismiss is on. Cancel runs its listener and always dismisses.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 确认对话框
 */
public class MessageDialog extends BaseDialog {
    private Button mConfirmBt;
    private Button mCancelBt;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private Context mContext;
    /**
     * When false, tapping confirm leaves the dialog open, and closing it is left to the confirm
     * listener or to cancel.
     */
    private boolean mAutoDismiss = true;

    public MessageDialog(Context context) {
        super(context, R.layout.message_dialog);
        this.mContext = context;
        // findViewById returns null for an id the layout lacks. All four ids must exist, or the
        // setOnClickListener calls below and the setters throw NullPointerException.
        mTitleTextView = (TextView) findViewById(R.id.message_dialog_title);
        mContentTextView = (TextView) findViewById(R.id.message_dialog_content);
        mCancelBt = (Button) findViewById(R.id.btn_dialog_cancel);
        mConfirmBt = (Button) findViewById(R.id.btn_dialog_confirm);
        mConfirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Runs the caller's listener before the dialog is dismissed. A null listener just
                // skips to the dismiss step.
                if (mConfirmListener != null)
                    mConfirmListener.onClick(v);
                if (mAutoDismiss)
                    MessageDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (mCancelListener != null)
                    mCancelListener.onClick(v);
                MessageDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Back presses and outside touches do not close the dialog, so only the buttons close it.
        this.setCancelable(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the search key so the dialog's default handling never sees it. Every
                // other key returns false and is handled as usual.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setConfirmBtClickListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setCancelBtClickListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }

    public void setAutoDismissWhenConfirm(boolean autoDismiss) {
        this.mAutoDismiss = autoDismiss;
    }

    public void setConfirmBtText(String text) {
        this.mConfirmBt.setText(text);
    }

    public void setCancelBtText(String text) {
        this.mCancelBt.setText(text);
    }

    public void setContentText(String text) {
        this.mContentTextView.setText(text);
    }

    public void setTitleText(String text) {
        this.mTitleTextView.setText(text);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it directly to the button.
     */
    public void setCancelBtVisibility(int visibility) {
        this.mCancelBt.setVisibility(visibility);
    }

    public void setConfirmBtVisibility(int visibility) {
        this.mConfirmBt.setVisibility(visibility);
    }
}
