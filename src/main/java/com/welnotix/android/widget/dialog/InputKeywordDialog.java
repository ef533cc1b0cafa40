/*
 * Asks the user for a keyword in a centred dialog with two buttons. The left button passes the
 * current EditText text to OnConfirmListener, the right button calls OnCancelListener, and each
 * then dismisses the dialog. Either listener may be null, in which case that button only closes
 * the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class InputKeywordDialog extends BaseDialog {

    public InputKeywordDialog(Context context, final OnConfirmListener onConfirmListener, final OnCancelListener onCancelListener) {
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT.
        super(context, R.layout.layout_input_keyword_dialog, -1, -2, Gravity.CENTER);
        // A touch outside does not close the dialog, so closing normally goes through one of the
        // buttons.
        setCanceledOnTouchOutside(false);
        final EditText inputText = (EditText) findViewById(R.id.id_input_text);
        findViewById(R.id.id_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (onConfirmListener != null) {
                    // Reads the text at click time; an empty field passes an empty string, not
                    // null. The listener runs before dismiss, so the dialog is still showing while
                    // it runs.
                    onConfirmListener.onConfirm(inputText.getText().toString());
                }
                InputKeywordDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.id_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
                InputKeywordDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Receives the raw text from the input field, with no trimming.
     */
    public interface OnConfirmListener {
        void onConfirm(String str);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
