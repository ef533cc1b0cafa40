package com.welnotix.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.ProgressLoadingDialog;

/**
 * The app's toasts and its one progress dialog. init must run first (the Application does it):
 * toasts are built from that context. One Toast is shared, so a new message replaces the one on
 * screen; calls from other threads are handed to the main thread.
 */
public class PromptUtils {

    private static final String TAG = "PromptUtils";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Context context;
    private static Toast toast;
    private static ProgressLoadingDialog progressDialog;
    /** When showToastDelayCheck last showed a toast. */
    private static long lastCheckedToastTime = 0;

    public static void init(Context context) {
        PromptUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public static void showToast(final String message, final int duration) {
        showTextToast(R.layout.toast_layout, message, duration, Gravity.CENTER, 0, 0);
    }

    public static void showLongToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        if (context != null) {
            showLongToast(context.getString(resId));
        }
    }

    public static void showLoginToast(String message) {
        showTextToast(R.layout.login_toast_layout, message, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    /** A short toast near the top of the screen, for notices from a game room. */
    public static void showNewGameToast(String message) {
        if (context == null) {
            return;
        }
        showTextToast(R.layout.toast_layout, message, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                (int) (120 * context.getResources().getDisplayMetrics().density));
    }

    /** Shows the message on the main thread, whatever thread calls. */
    public static void showMaintToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    /** Shows the message on the main thread after delay milliseconds. */
    public static void showMaintToastDelay(final String message, long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        }, delay);
    }

    /**
     * Shows the message unless this method showed one less than interval milliseconds ago; a call
     * that is dropped does not restart the interval.
     */
    public static void showToastDelayCheck(String message, long interval) {
        long now = System.currentTimeMillis();
        if (now - lastCheckedToastTime < interval) {
            return;
        }
        lastCheckedToastTime = now;
        showToast(message);
    }

    public static void showToastWithView(@LayoutRes int layoutId, int duration, int gravity, int x, int y) {
        if (context == null) {
            return;
        }
        showToastWithView(LayoutInflater.from(context).inflate(layoutId, null), duration, gravity, x, y);
    }

    public static void showToastWithView(final View view, final int duration, final int gravity, final int x, final int y) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastWithView(view, duration, gravity, x, y);
                }
            });
            return;
        }
        if (context == null || view == null) {
            return;
        }
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            toast.setGravity(gravity, x, y);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /** An empty message shows nothing. */
    private static void showTextToast(final int layoutId, final String message, final int duration, final int gravity,
                                      final int x, final int y) {
        if (message == null || message.trim().isEmpty() || context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.textView_message)).setText(message);
        showToastWithView(view, duration, gravity, x, y);
    }

    public static void showProgressDialog(Context context, int resId) {
        if (context != null) {
            showProgressDialog(context, context.getString(resId));
        }
    }

    public static void showProgressDialog(Context context, int resId, boolean cancelable) {
        if (context != null) {
            showProgressDialog(context, context.getString(resId), cancelable);
        }
    }

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, message, false, cancelable, false);
    }

    /** A progress dialog over a transparent (undimmed) window. */
    public static void showProgressDialogWithTransparent(Context context, int resId) {
        if (context != null) {
            showProgressDialog(context, context.getString(resId), false, true, true);
        }
    }

    /**
     * Only one progress dialog is up at a time: the one before is dismissed first. transparent
     * leaves the screen behind undimmed; otherwise it is dimmed by half.
     */
    public static synchronized void showProgressDialog(Context context, String message, boolean canceledOnTouchOutside,
                                                       boolean cancelable, boolean transparent) {
        if (context == null) {
            return;
        }
        dismissProgressDialog();
        try {
            ProgressLoadingDialog.Builder builder = new ProgressLoadingDialog.Builder(context)
                    .setCancelable(cancelable)
                    .setCanceledOnTouchOutside(canceledOnTouchOutside)
                    .setDimAmount(transparent ? 0f : 0.5f);
            if (message != null) {
                builder.setMessage(message);
            }
            progressDialog = builder.create();
            progressDialog.show();
        } catch (Exception e) {
            // e.g. the activity is finishing: nothing shows
            Log.e(TAG, Log.getStackTraceString(e));
            progressDialog = null;
        }
    }

    public static boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static synchronized void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        progressDialog = null;
    }
}
