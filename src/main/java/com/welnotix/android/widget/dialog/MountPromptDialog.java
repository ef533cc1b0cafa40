/*
 * Asks the user to confirm a purchase with a two-button dialog. The cancel button only dismisses
 * the dialog. The confirm button dismisses it and then passes the caller's obj back through
 * OnConfirmBuyMountListener. Two setters let the caller replace the message and the confirm label
 * after construction.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MountPromptDialog extends BaseDialog {
    private OnConfirmBuyMountListener mListener;

    public MountPromptDialog(final Context context, Object obj, OnConfirmBuyMountListener listener) {
        super(context, R.layout.layout_upgrade_vip_dialog);

        mListener = listener;
        // Tapping outside the dialog also dismisses it, and the listener is not called.
        this.setCanceledOnTouchOutside(true);
        findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                MountPromptDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.id_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                MountPromptDialog.this.dismiss();
                if (mListener != null) {
                    // obj is the constructor argument, captured unchanged, so the listener gets
                    // exactly what the caller passed.
                    mListener.onConfirmBuyMountListener(obj);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setTextContent(CharSequence text) {
        // A null text leaves the layout's default message in place.
        if (text != null) {
            TextView tv = (TextView) MountPromptDialog.this.findViewById(R.id.id_pay_coin);
            tv.setText(text);
        }
    }

    public void setPositiveText(String text) {
        // A label that StringUtils.isEmpty reports as empty is ignored, and the button keeps its
        // layout text.
        if (!StringUtils.isEmpty(text)) {
            Button btn = (Button) MountPromptDialog.this.findViewById(R.id.id_sure);
            btn.setText(text);
        }
    }

    public interface OnConfirmBuyMountListener {
        void onConfirmBuyMountListener(Object obj);
    }
}
