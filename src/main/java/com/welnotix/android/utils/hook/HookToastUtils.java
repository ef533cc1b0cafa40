package com.welnotix.android.utils.hook;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;

/**
 * Builds the Toast that PromptUtils shares. On Android 7.1 (API 25) a toast whose window token
 * has already expired throws WindowManager.BadTokenException from the toast's own handler; there
 * that handler is wrapped so the exception is logged instead of ending the app.
 */
public class HookToastUtils {

    private static final String TAG = "HookToastUtils";

    public static Toast createToast(Context context) {
        Toast toast = new Toast(context);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            hookHandler(toast);
        }
        return toast;
    }

    /** Fields are found by name; when one is missing the toast keeps its own handler. */
    private static void hookHandler(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            LogUtils.e(TAG, Log.getStackTraceString(e));
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler handler;

        SafeHandler(Handler handler) {
            super(handler.getLooper());
            this.handler = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                handler.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                LogUtils.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
}
