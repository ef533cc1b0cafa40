/*
 * Click handler for a colored span: a logged-in user goes to the recharge screen, and anyone else
 * sees a please-login toast and is taken to the login screen.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;

public class RechargeSpan extends ClickSpan {

    public RechargeSpan(int color) {
        super(color);
    }

    @Override
    public void onClick(View v) {
        // Returns without doing anything when the view has no context.
        if (v.getContext() == null)
            return;
        if (!UserUtils.isAlreadyLogin()) {
            PromptUtils.showToast(R.string.please_login);
            AppUtils.entryLoginActivity(v.getContext());
        } else {
            AppUtils.entryRechargeActivity(v.getContext());
        }
    }

}
