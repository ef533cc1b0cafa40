/*
 * Base dialog whose constructors all delegate to one that inflates the layout and sets the
 * window's size, gravity, animation, transparent background and cancel-on-outside-touch. The
 * defaults are wrap-content size, centre gravity and the theme's dialog style. show is gated by a
 * clear-screen check and a live-activity check, and it logs rather than propagates errors from the
 * window. When a subclass opts in through the nav-bar hooks, show applies a transparent immersion
 * bar and clears a chosen view's bottom padding, and dismiss destroys that bar. Every dismissal
 * re-initialises the current BaseActivity's immersion bar.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.ClearScreenManager;
import com.welnotix.android.utils.ext.ViewExtKt;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 基类Dialog
 */
@NBSInstrumented
public class BaseDialog extends Dialog {
    /**
     * Subclasses set this true to stay showable while clear-screen mode is active; it is read on
     * every show.
     */
    public  boolean canShowInClearMode=false; //是否可以在清爽模式下显示

    public BaseDialog(Context context, int layoutResID) {
        this(context, layoutResID, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Width is MATCH_PARENT either way; full only switches gravity from CENTER to BOTTOM.
     */
    public BaseDialog(Context context, int layoutResID, boolean full) {
        this(context, layoutResID, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, aliginBottomGravity(full));
    }

    /**
     * themeResId serves both as the dialog theme and as the window animation style.
     */
    public BaseDialog(Context context, int layoutResID, int themeResId){
        this(context,layoutResID,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, themeResId);
    }

    public BaseDialog(Context context, int layoutResID, int width, int height) {
        this(context, layoutResID, width, height, Gravity.CENTER);
    }

    public BaseDialog(Context context, int layoutResID,
                      int width, int height, int gravity) {
        this(context, layoutResID, width, height, gravity, getTheme(context));
    }

    public BaseDialog(Context context, int layoutResID,
                      int width, int height, int gravity, int style) {
        // A null context is replaced by the current activity before the Dialog is built.
        super(checkContext(context), style);
        setContentView(layoutResID);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The same style id given to the Dialog theme is reused for window animations.
        window.setWindowAnimations(style);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        wlp.width = width;
        wlp.height = height;
        wlp.gravity = gravity;
        window.setAttributes(wlp);

        // These are defaults; subclasses can change them after this constructor returns.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    protected void setClickDismiss(int id) {
        findViewById(id).setOnClickListener((view) -> {
            NBSActionInstrumentation.onClickEventEnter(view);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    public static Context checkContext(Context context) {
         return context == null ? ActivityManager.instance().getCurrentActivity() :
                context;
    }

    //可通过主题属性自定义dialog style,没有context则用默认的
    public static int getTheme(Context context) {
        int style = R.style.AnimationDialog;

        if(context == null) {
            return style;
        }

        TypedArray typedValue = null;
        if(context.getTheme() != null) {
            typedValue = context.getTheme().obtainStyledAttributes(R.attr.dialogStyle,
                    R.styleable.AppTheme);
        }

        if (typedValue != null) {
            // A theme lacking dialogStyle yields 0 here rather than AnimationDialog; recycle must
            // follow the read.
            style = typedValue.getResourceId(R.styleable.AppTheme_dialogStyle, 0);
            typedValue.recycle();
        }

        return style;
    }

    @Override
    public void show() {
        if(!ClearScreenManager.INSTANCE.checkCanShow(canShowInClearMode)){
            return;
        }
        // Returns without showing when the context does not pass CheckUtils' activity check.
        if(!CheckUtils.checkActivityByContext(getContext()))
            return ;
        try {
            // Exceptions from the window are logged, and the nav-bar step below still runs after a
            // failure.
            super.show();
        } catch (Exception e) {
            //抓取系统异常
            LogUtils.e("BaseDialog",getClass().getSimpleName()+":show:"+Log.getStackTraceString(e));
        }
        if(needFixNavBar()) {
            ImmersionBar.with(ActivityManager.scanForActivity(getContext()), this)
                    .transparentBar().init();
            View paddingView = getContPaddingBottom();
            if (paddingView != null) {
                ViewExtKt.setBottomPadding(paddingView, 0, 0, 0);
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any exception in this block is printed and skips the remaining immersion steps.
            super.dismiss();
            if(needFixNavBar()) {
                ImmersionBar.destroy(ActivityManager.scanForActivity(getContext()), this);
            }
            Activity activity = ActivityManager.instance().getCurrentActivity();
            // Runs on every dismissal, whether or not this dialog applied its own bar.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).immersionBar().init();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static int aliginBottomGravity(boolean full){
        return full ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * Both hooks default off; a subclass returns true here and returns from getContPaddingBottom
     * the view whose bottom padding show should clear.
     */
    public boolean needFixNavBar(){
        return false;
    }

    public View getContPaddingBottom(){
        return null;
    }
}
