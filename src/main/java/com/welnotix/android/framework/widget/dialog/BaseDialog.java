/*
 * Base for app dialogs. Every constructor chains into the six-argument one, which picks a context,
 * inflates the layout and sets the window's size, gravity, animation style and transparent
 * background, and leaves the dialog cancelable by back and by an outside touch. The theme comes
 * from the context theme's dialogStyle attribute and falls back to Dialog_Standard. show and
 * dismiss absorb framework failures, so callers need not check window state first.
 */
package com.welnotix.android.framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

/**
 * 类说明：所有Dialog的基类，封装窗口的基本属性。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layout) {
        this(context, layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public BaseDialog(Context context, int layout, boolean isBottom) {
        // Full width and wrap-content height, anchored to the bottom of the screen.
        this(context, layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    public static Context checkContext(Context context) {
        // A null context falls back to the activity that ActivityManager reports as current.
        if (context == null) {
            return ActivityManager.instance().getCurrentActivity();
        }
        return context;
    }

    private static int getTheme(Context context) {
        if (context == null) {
            return R.style.Dialog_Standard;
        }
        Resources.Theme theme = context.getTheme();
        int resId = R.style.Dialog_Standard;
        if (theme != null) {
            // Reads dialogStyle from the theme; when the attribute is missing, Dialog_Standard is
            // kept.
            TypedArray a = theme.obtainStyledAttributes(R.attr.dialogStyle, R.styleable.AppTheme);
            if (a != null) {
                resId = a.getResourceId(R.styleable.AppTheme_dialogStyle, R.style.Dialog_Standard);
                a.recycle();
            }
        }
        return resId;
    }

    public BaseDialog(Context context, int layout, int theme) {
        this(context, layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, theme);
    }

    public BaseDialog(Context context, int layout, int width, int height) {
        this(context, layout, width, height, Gravity.CENTER);
    }

    public BaseDialog(Context context, int layout, int width, int height, int gravity) {
        // getTheme sees the caller's context before checkContext replaces a null one, so a null
        // context always gets Dialog_Standard rather than the current activity's dialogStyle.
        this(context, layout, width, height, gravity, getTheme(context));
    }

    public BaseDialog(Context context, int layout, int width, int height, int gravity, int theme) {
        super(checkContext(context), theme);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The theme style id is also used as the window animation style.
        window.setWindowAnimations(theme);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the framework's dismiss are printed and dropped, so dismissing a
            // dialog whose window is already gone does not crash the caller.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Showing is skipped for a context that CheckUtils reports as not alive; other failures
        // from the framework are logged instead of thrown.
        if (!CheckUtils.isActivityAlive(getContext())) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
            LogUtils.e(BaseDialog.class.getSimpleName(), getClass().getSimpleName() + ":show:" + Log.getStackTraceString(e));
        }
    }
}
