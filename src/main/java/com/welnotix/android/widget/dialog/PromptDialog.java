package com.welnotix.android.widget.dialog;

import android.content.Context;

/**
 * A prompt with one confirm button that only closes it: the standard prompt dialog with no
 * listener, under the name its callers use.
 */
public class PromptDialog extends StandardPromptDialog {

    public PromptDialog(Context context) {
        super(context, null);
    }

    public void setConfirmBtnText(int resId) {
        setConfirmButtonText(resId);
    }
}
