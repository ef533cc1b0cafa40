/*
 * Shows a full-screen guide dialog from the input_and_gift_guide layout that closes when the
 * open_title_sofa view is tapped.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.view.View;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class InputAndGiftGuideDialog extends BaseDialog implements View.OnClickListener {

    public InputAndGiftGuideDialog(Activity context) {
        // Both size arguments are -1, the MATCH_PARENT value, so the dialog asks for full width
        // and height.
        super(context, R.layout.input_and_gift_guide, -1, -1);
        findViewById(R.id.open_title_sofa).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Only open_title_sofa is registered with this listener, so every click that reaches here
        // comes from it.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
