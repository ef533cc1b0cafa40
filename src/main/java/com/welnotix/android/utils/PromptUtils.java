/*
 * Shows toasts and a loading dialog from anywhere in the app through static state. One Toast
 * object is created lazily from the stored context and reused by every toast method, each call
 * setting gravity, duration and a freshly inflated or given view before show; the context must be
 * set through init or setContext first. At most one loading dialog exists: showLoadingDialog
 * dismisses the previous one before creating another, and dismissLoading and isLoadingShowing act
 * on whichever is current. The later wrapper methods route to these same paths, some adding a
 * null-context check.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.welnotix.android.R;
import com.welnotix.android.utils.hook.HookToastUtils;
import com.welnotix.android.widget.dialog.LoadingPromptDialog;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.LogUtils;

public class PromptUtils {

    /**
     * Created on first use with whatever context is stored then; a later init or setContext does
     * not replace it.
     */
    private static Toast toast;
    /**
     * Read by every toast method; init stores the application context when there is one.
     */
    private static Context context;
    private static LoadingPromptDialog loadingDialog;

    public static void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Cleared so isLoadingShowing reports false and the next show starts fresh.
                loadingDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void setContext(Context context) {
        PromptUtils.context = context;
    }

    /**
     * 缓存上一次show toast的时间，用于节流
     */
    public static long lastToastTime = 0;

    /**
     * 判断是否比加载框已经显示了
     */
    public static boolean isLoadingShowing() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public static void showLoginToast(String showMessage) {
        showLoginToastCustom(showMessage, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    public static void showLoginToastCustom(String message, int duration, int gravity, int x, int y) {

        if (toast == null) {
            toast = HookToastUtils.createToast(context);
        }

        // This short duration is replaced by the caller's duration only when the layout inflates;
        // if inflation gives null, nothing is shown.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, x, y);
        View view = LayoutInflater.from(context).inflate(R.layout.login_toast_layout , null);
        if (view != null) {
            ((TextView) view.findViewById(R.id.textView_message)).setText(message);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * 显示long toast，参数为string的ID
     */
    public static void showLongToastById(int id) {
        // Needs the stored context; with none set, getString throws NullPointerException.
        String s = context.getString(id);
        showLongToast(s);
    }

    /**
     * 显示long toast
     */
    public static void showLongToast(String s) {
        showToast(s, Toast.LENGTH_LONG);
    }

    /**
     * 在UI线程上显示short toast
     *
     * @param toast 显示内容
     */
    public static void postShortToast(final String toast) {
        // The Manager's executeMain runs showShortToast on the main thread, so this can be called
        // from worker threads.
        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                showShortToast(toast);
            }
        });

    }

    /**
     * 在UI线程上延时显示short toast
     *
     * @param toast 显示内容
     * @param delay 延时毫秒数
     */
    public static void postShortToastDelayed(final String toast, long delay) {
        Manager.instance().delayExcuteMain(new Runnable() {
            @Override
            public void run() {
                showShortToast(toast);
            }
        },delay);

    }

    /**
     * 显示加载提示框，文字从string的id解析
     */
    public synchronized static void showLoadingById(Context context, int id) {
        Resources resources = context.getResources();
        if (resources != null) {
            // The dialog uses the resource text and can be cancelled, including by a touch outside
            // it.
            showLoadingWithCancel(context, resources.getString(id), true);
        }
    }

    public synchronized static void showLoadingByIdCancelable(Context context, int id, boolean canceledOnTouchOutside) {
        // Always cancelable; only the outside-touch behaviour is chosen by the caller.
        showLoadingDialog(context, context.getResources().getString(id), canceledOnTouchOutside, true, false);
    }

    public synchronized static void showLoadingByIdOptions(Context context, int id, boolean canceledOnTouchOutside, boolean cancelable) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        showLoadingDialog(context, context.getString(id), canceledOnTouchOutside, cancelable, false);
    }

    /**
     * 显示加载提示框，文字为string
     */
    public synchronized static void showLoading(Context context, String message) {
        showLoadingDialog(context, message, true, true, false);
    }

    public synchronized static void showLoadingWithCancel(Context context, String message, boolean canceledOnTouchOutside) {
        showLoadingDialog(context, message, canceledOnTouchOutside, true, false);
    }

    public synchronized static void showLoadingDialog(Context context, String message, boolean canceledOnTouchOutside, boolean cancelable, boolean isDimmed) {
        // Unlike the showProgressDialog wrappers, a null context throws here instead of doing
        // nothing.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!!");
        }
        try {
            // Dismissing first keeps a single dialog, so a second show replaces the first rather
            // than stacking.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingPromptDialog(context);
            // True sets the window's dim amount to 0, so the screen behind is not darkened.
            if(isDimmed) {
                loadingDialog.getWindow().setDimAmount(0);
            }
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setLoadingText(message);
            loadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure the reference is dropped, so no half-built dialog is treated as
            // showing.
            loadingDialog = null;
        }
    }

    /**
     * 显示变暗的加载框
     */
    public synchronized static void showDimmedLoading(Context context, int messageId) {
        if (context != null) {
            // Passes true for isDimmed, which gives the undimmed window set up in
            // showLoadingDialog.
            showLoadingDialog(context, context.getResources().getString(messageId), true, true, true);
        }
    }

    /**
     * 显示short toast，参数为string的id
     */
    public static void showShortToastById(int id) {
        String s = context.getString(id);
        showShortToast(s);
    }

    /**
     * 显示short toast
     */
    public static void showShortToast(String s) {
        showToast(s, Toast.LENGTH_SHORT);
    }

    public static void showToast(String message, int duration) {
        // Centred, with a 25 dp vertical offset converted to pixels by DisplayUtils.
        showCustomToast(message, duration, Gravity.CENTER, 0, DisplayUtils.dp2px(25));
    }

    private static View toastView;

    public static void showCustomToast(String message, int duration, int gravity, int x, int y) {
        try {
            if (toast == null) {
                toast = HookToastUtils.createToast(context);
            }
            toast.setGravity(gravity, x, y);
            // A new view is inflated on every call and replaces the previous one on the shared
            // toast.
            toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            toast.setView(toastView);
            if (toastView != null) {
                ((TextView) toastView.findViewById(R.id.textView_message)).setText(message);
            }
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            // Errors are logged and the toast is skipped.
            LogUtils.e("Toast", Log.getStackTraceString(e));
        }

    }

    /**
     * 显示节流的short toast，两次show的最小时间间隔为interval
     */
    public static void showShortToastThrottled(String s, long interval) {
        // Example: with interval 2000 and the last toast at 10,000 ms, a call at 11,500 is dropped
        // (1,500 < 2,000), while one at 12,100 shows and moves lastToastTime to 12,100. Only this
        // method updates the timestamp, so other toasts do not count toward the interval.
        if (System.currentTimeMillis() - lastToastTime < interval) {
            return;
        }

        showShortToast(s);
        lastToastTime = System.currentTimeMillis();
    }

    /**
     * 显示用户自定义的提示框（不要修改）
     */
    public static void showCustomLayoutToast(@LayoutRes int layoutId, int duration, int gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.createToast(context);
        }
        toast.setGravity(gravity, x, y);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示用户自定义的提示框（不要修改）
     */
    public static void showToastView(View view, int duration, int gravity, int x, int y) {
        if (toast == null) {
            toast = HookToastUtils.createToast(context);
        }
        toast.setGravity(gravity, x, y);
        toast.setDuration(duration);
        // The caller's view is set as is and stays on the shared toast until another call replaces
        // it.
        toast.setView(view);
        toast.show();
    }

    // The names below are the ones the screens call; each does its job through the methods
    // above, so there is one toast and one loading dialog.

    /** Keeps the application context for the toasts (the Application calls it first). */
    public static void init(Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
        PromptUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // A missing context shows nothing instead of throwing, unlike showShortToastById.
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    public static void showLongToast(int resId) {
        if (context != null) {
            showLongToast(context.getString(resId));
        }
    }

    /** A short toast near the top of the screen, for notices from a game room. */
    public static void showNewGameToast(String message) {
        if (context == null) {
            return;
        }
        // At the top, centred horizontally, 120 dp below the top edge.
        showCustomToast(message, Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dp2px(120));
    }

    /** Shows the message on the main thread, whatever thread calls. */
    public static void showMaintToast(String message) {
        postShortToast(message);
    }

    /** Shows the message on the main thread after delay milliseconds. */
    public static void showMaintToastDelay(String message, long delay) {
        postShortToastDelayed(message, delay);
    }

    /** Shows the message unless this showed one less than interval milliseconds ago. */
    public static void showToastDelayCheck(String message, long interval) {
        showShortToastThrottled(message, interval);
    }

    public static void showToastWithView(@LayoutRes int layoutId, int duration, int gravity, int x, int y) {
        showCustomLayoutToast(layoutId, duration, gravity, x, y);
    }

    public static void showToastWithView(View view, int duration, int gravity, int x, int y) {
        showToastView(view, duration, gravity, x, y);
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
        // This overload and the resource-id ones above it do not close the dialog on an outside
        // touch; cancelable defaults to true when not given.
        showProgressDialog(context, message, false, cancelable, false);
    }

    /** The loading dialog over an undimmed screen. */
    public static void showProgressDialogWithTransparent(Context context, int resId) {
        // Here touching outside closes the dialog, and showDimmedLoading skips a null context.
        showDimmedLoading(context, resId);
    }

    /** The loading dialog (showLoadingDialog); a null context shows nothing. */
    public static void showProgressDialog(Context context, String message, boolean canceledOnTouchOutside,
                                          boolean cancelable, boolean transparent) {
        if (context != null) {
            showLoadingDialog(context, message, canceledOnTouchOutside, cancelable, transparent);
        }
    }

    public static boolean isProgressDialogShowing() {
        // Reads the same shared dialog as isLoadingShowing, so it reflects dialogs opened by
        // either family of methods.
        return isLoadingShowing();
    }

    public static void dismissProgressDialog() {
        // Dismisses whichever dialog was shown last, by any of the show methods.
        dismissLoading();
    }
}
