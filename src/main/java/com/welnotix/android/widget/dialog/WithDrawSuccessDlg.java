/*
 * Shows a fixed notice after a withdrawal request, with the detail text formatted as HTML.
 * Touching outside the dialog does not close it. Its click handler dismisses it only for the close
 * button and wraps every click in instrumentation enter/exit and click-tracking calls.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class WithDrawSuccessDlg extends BaseDialog implements View.OnClickListener {

    public WithDrawSuccessDlg(Context context) {
        super(context, R.layout.with_draw_success_dlg);

        this.setCanceledOnTouchOutside(false);
        TextView detailTextView = (TextView)findViewById(R.id.with_draw_detail);
        // Html.fromHtml turns the <b> span in this fixed message into bold styled text before it
        // is set on the view.
        detailTextView.setText(Html.fromHtml("已经收到您的提现申请，这么“巨额”的现金提现，请容我们准备<b> 3 - 5</b> 天，届时会发放到您的微信零钱账户中。"));
        findViewById(R.id.Atc029b001).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The close button is the only view registered with this listener, and the id check limits
        // dismissal to that button. The tracking calls around it run for every click.
        if(v.getId() == R.id.Atc029b001) {
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

}
