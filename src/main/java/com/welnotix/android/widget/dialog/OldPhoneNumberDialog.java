/*
 * Shows a bottom sheet about an old phone number, with a close view and a button. A click on
 * either view dismisses the sheet. Only the button first calls KefuUtil.enterKefuPage with the
 * Activity and KeyConfig.XIAONENG_GROUP_ID_MAIN.
 */
package com.welnotix.android.widget.dialog;

import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.utils.constant.KeyConfig;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.R;
import com.welnotix.android.utils.ShowUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class OldPhoneNumberDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The Activity passed to KefuUtil when the button is tapped.
     */
    private Activity mContext;

    public OldPhoneNumberDialog(Activity cxt) {
        super(cxt, R.layout.old_phone_number_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the screen behind the sheet to half.
        windowParams.dimAmount = 0.5f;
        getWindow().setAttributes(windowParams);
        mContext = cxt;
        findViewById(R.id.old_phone_number_close).setOnClickListener(this);
        findViewById(R.id.old_phone_number_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.old_phone_number_bt) {
            KefuUtil.enterKefuPage(mContext, KeyConfig.XIAONENG_GROUP_ID_MAIN);
        }
        // Runs for both wired views; for the button it runs after the page has been opened.
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
