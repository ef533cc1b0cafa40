// Stand-in for the older Geetest captcha SDK's GtDialog: a plain dialog. No captcha can load, so
// showing it answers gtCallReady(false) and closes.
package com.geetest.android.sdk;

import android.app.Dialog;
import android.content.Context;

public class GtDialog extends Dialog {
    public interface GtListener {
        void gtResult(boolean success, String result);

        void gtCallClose();

        void gtCallReady(Boolean status);
    }

    private GtListener listener;

    public GtDialog(Context context) {
        super(context);
    }

    public GtDialog(Context context, String captcha, String challenge, boolean success) {
        super(context);
    }

    public void setGtListener(GtListener l) {
        listener = l;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.gtCallReady(false);
            listener.gtCallClose();
        }
    }
}
