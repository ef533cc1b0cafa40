/*
 * Base class for the app's screens that hooks shared behaviour into the activity lifecycle.
 * onCreate registers the subclass's CommandID-to-Method map with CommandCenter and applies the
 * optional status bar fix. onDestroy undoes that registration, removes observer groups and
 * data-change observers, evicts pooled HTTP connections in the background and recycles the view
 * tree. Each lifecycle step is bracketed by ActivityInfo trace calls, and pause and resume are
 * also reported to MobclickAgent when report is true. The page code from SensorsAutoTrackUtils
 * feeds the ScreenAutoTracker methods, and bar styling goes through one lazily created
 * ImmersionBar shared by the setters.
 */
package com.welnotix.android.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.theme.Theme;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.ClearUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.utils.RecentTasksStyler;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply commands through onLoadCommandMap and set report or needFixStatueBar before
 * calling super.onCreate, because both are read during that call.
 */
@Instrumented
public abstract class BaseActivity extends FragmentActivity implements ScreenAutoTracker {

    /**
     * 拍照
     */
    public final static int TAKE_PICTURE = 201;
    /**
     * 剪切图片
     */
    public final static int CROP_PICTURE = 202;
    /**
     * 选择图片
     */
    public final static int CHOOSE_PICTURE = 203;
    /**
     * 分享
     */
    public static final int REQUEST_CODE_SHARE = 400;
    /**
     * Used as the log tag for the focus dumps printed around action mode changes.
     */
    public static final String ACTION_MODE = "ActionMode";
    public static final String INTENT_KEY_CHAT_TYPE = "chat_type";
    public static final int CHAT_TO_FRIEND = 0;
    /**
     * Static, so it applies across all activities; while it is true, onDestroy skips evicting the
     * shared HTTP connection pool.
     */
    public static boolean isShowUserGuildDialog;

    /**
     * 是否上报打点
     */
    protected boolean report = true;
    public boolean delay2initFragment = false;
    //是否需要修复状态栏颜色。
    public boolean needFixStatueBar = false;
    /**
     * Created on demand by immersionBar() and by each styling setter. initStausBar uses it
     * directly, so one of those must have run first.
     */
    ImmersionBar immersionBar;
    /**
     * Set by onActionModeStarted and cleared by onActionModeFinished, so endActionMode only
     * finishes a mode that is still active.
     */
    protected ActionMode mActionMode;
    /**
     * 记录当前activity注册的观察者组
     */
    protected ObserverGroup mObserverGroup;

    private Theme getPreferenceTheme() {
        int ordinal = Preferences.getInt("theme", Theme.NORMAL.ordinal());
        return Theme.values()[ordinal];
    }

    /**
     * Logs the focused view under the decor view with the given tag. Any exception while reaching
     * the window is printed and ignored, so logging never breaks action mode handling.
     */
    private void printMode(String tag) {
        try {
            View focuse = getWindow().getDecorView().findFocus();
            LogUtils.i(ACTION_MODE, tag + (focuse != null ? focuse.toString() : "view is null"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the map from the subclass, passes it through the check, which does nothing in this
     * class, and then registers this activity with CommandCenter. onDestroy removes the
     * registration.
     */
    private void registerCommandMap() {
        Map<CommandID, Method> methodMap = requestCommandMap();
        assertCommandMap(methodMap);
        CommandCenter.instance().register(this, methodMap);
    }

    /**
     * 执行加载CommandID-Method的映射 map
     *
     * @param methodMap 映射表
     */
    protected void onLoadCommandMap(Map<CommandID, Method> methodMap) throws NoSuchMethodException {
        // 由子类实现
    }

    ;

    /**
     * 验证获取到的CommandID-Method的映射 map
     *
     * @param methodMap 映射表
     */
    private void assertCommandMap(Map<CommandID, Method> methodMap) {
        // 基类不做实现，扩展到子类进行处理
    }

    /**
     * 请求CommandMap
     */
    private Map<CommandID, Method> requestCommandMap() {
        // A fresh map is made on each call and stays empty unless the subclass adds entries. A
        // later put for the same CommandID replaces the earlier one.
        Map<CommandID, Method> methodMap = new HashMap<CommandID, Method>();
        try {
            onLoadCommandMap(methodMap);
        } catch (Exception ex) {
            // Checked failures from the subclass, such as a NoSuchMethodException from a
            // reflective method lookup, are rethrown unchecked. onCreate then fails instead of
            // registering anything.
            throw new RuntimeException(ex);
        }

        return methodMap;
    }

    public static void setShowUserGuildDialog(boolean showUserGuildDialog) {
        isShowUserGuildDialog = showUserGuildDialog;
    }

    private void setAppTheme(Theme theme) {
        if (theme != Theme.NORMAL) {
            int mThemeRaw = Theme.NORMAL.indexOf(getThemeResID());
            if (mThemeRaw >= 0 && mThemeRaw < theme.getThemeResIds().length) {
                setTheme(theme.getThemeResIds()[mThemeRaw]);
            }
        }

    }

    /**
     * Does nothing when no action mode is active. It is called from onPause and
     * onDetachedFromWindow as well.
     */
    protected void endActionMode() {
        printMode("endActionMode");
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void finish() {
        // The finish is recorded for tracing, and observer groups are removed right away instead
        // of waiting for onDestroy. The later removeObserverGroup call then finds the field null
        // and does nothing.
        ActivityInfo.finishActivity(this.getClass().getName());
        removeObserverGroup();
        super.finish();
    }

    /**
     * Runs only when needFixStatueBar is true, and onCreate calls it, so a subclass must set the
     * flag before super.onCreate. Applies a white status bar with fitsSystemWindows and a dark
     * font, then calls init().
     */
    public void fixStatusBar() {
        if (!needFixStatueBar) {
            return;
        }
        setStatueBarFixSystem(R.color.white);
        setStatueBarDarkMode(Boolean.TRUE);
        initStausBar();
    }

    public SensorsAutoTrackUtils.PageInfo getPageInfo() {
        // Page info is looked up by the activity's simple class name.
        return SensorsAutoTrackUtils.getInstance().getPageInfo(getClass().getSimpleName());
    }

    @Override
    public String getScreenUrl() {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        // Falls back to the simple class name when no page info is registered.
        return pageInfo != null ? pageInfo.getCode() : getClass().getSimpleName();
    }

    public int getThemeResID() {
        try {
            // Looks up a public no-argument method named getThemeResId on the runtime class. A
            // missing method, a result that is not an Integer, a null result that fails to unbox,
            // or any throw ends in a catch and gives -1.
            Method methodm = this.getClass().getMethod("getThemeResId");
            return (Integer) methodm.invoke(this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        // With no page info, the property is an empty string instead of being left out.
        String page_number = pageInfo != null ? pageInfo.getCode() : "";
        JSONObject properties = new JSONObject();
        properties.put("browse_page_number", page_number);
        return properties;
    }

    public ImmersionBar immersionBar() {
        if (immersionBar == null) {
            // Bound to this activity the first time any caller needs it.
            immersionBar = ImmersionBar.with(this);
        }
        return immersionBar;
    }

    public void initStausBar() {
        // Throws NullPointerException if neither a setter nor immersionBar() has created the
        // instance yet.
        immersionBar.init();
    }

    public boolean isCurrentActivity() {
        return this == ActivityManager.instance().getCurrentActivity();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Clearing the field here keeps endActionMode from finishing a mode that is already gone.
        mActionMode = null;
        printMode("onActionModeFinished");
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
        printMode("onActionModeStarted");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so fragments still receive their results. Only the four listed request
        // codes are forwarded, and with no listener.
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录/分享的回调请求码
        if (requestCode == 10103 || requestCode == 10104
                || requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is swallowed and shown to the user as a
            // long toast instead of crashing the app.
            super.onBackPressed();
        } catch (Exception ex) {
            PromptUtils.showLongToast("您操作太快了，稍等一会.");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measurement covers the whole creation,
        // including the work below.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        RecentTasksStyler.applyTaskDescription(this);
        // This runs inside the subclass's call to super.onCreate. onLoadCommandMap therefore sees
        // only fields set before that call, not those assigned after it returns.
        registerCommandMap();
        fixStatusBar();
        LogUtils.d("baseName", this.getClass().getSimpleName());
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommandCenter.instance().unregister(this);
        Manager.instance().release();
        removeObserverGroup();
        // A subclass that implements OnDataChangeObserver is removed only if
        // DataChangeNotification still reports it as observing.
        if (this instanceof OnDataChangeObserver) {
            if (DataChangeNotification.getInstance().isObserving(this)) {
                DataChangeNotification.getInstance().removeObserver((OnDataChangeObserver) this);
            }
        }
        // Evicting idle pooled connections runs on Manager's executor instead of the main thread,
        // and is skipped while isShowUserGuildDialog is set.
        Manager.instance().execute(new Runnable() {
            @Override
            public void run() {
                if (!isShowUserGuildDialog) {
                    HttpRequest.getOkHttpClient().connectionPool().evictAll();
                }
            }
        });
        // The view tree is recycled only when the window and its decor view exist.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            ClearUtils.recycleViewTree((ViewGroup) getWindow().getDecorView());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any open action mode once the view hierarchy leaves the window.
        endActionMode();
    }

    @Override
    protected void onPause() {
        // ActivityInfo brackets the whole pause, including ending the action mode and reporting
        // analytics.
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        endActionMode();
        if (report) {
            MobclickAgent.onPause(this);
        }
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // An IllegalArgumentException raised while restoring saved state is printed instead of
            // crashing the activity.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();

        if (report) {
            // Reported only when report is true, matching the pause call in onPause.
            MobclickAgent.onResume(this);
        }
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        // Unlike the other callbacks, stop gets only a single trace call, made before
        // super.onStop.
        ActivityInfo.stopActivity();
        super.onStop();
    }

    public void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ANDing with the complement clears only FLAG_FULLSCREEN and leaves the other window flags
        // as they were. FLAG_LAYOUT_NO_LIMITS is then cleared separately, and the status bar font
        // is set to dark.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setStatueBarDarkMode(Boolean.TRUE);
    }

    protected void releaseFragment() {
        // Detaches and removes every fragment the support manager holds in one transaction. It is
        // committed synchronously with state loss allowed, so it does not throw after state has
        // been saved. Nothing is done for an empty list, and any exception is printed.
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (!CheckUtils.isCollectionEmpty(fragments)) {
                FragmentTransaction transaction = fm.beginTransaction();
                for (Fragment item : fragments) {
                    transaction.detach(item);
                    transaction.remove(item);
                }
                transaction.commitNowAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当Activity销毁后需要移除绑定在上面的观察者
     */
    protected void removeObserverGroup() {
        // Nulling the field makes the second call, from finish and then onDestroy, do nothing.
        if (mObserverGroup != null) {
            DataChangeNotification.getInstance().removeGroup(mObserverGroup);
            mObserverGroup = null;
        }
    }

    public void setNavigationBarColor(String navigationBarColor) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        // A color string goes through a catch that logs an IllegalArgumentException from
        // ImmersionBar instead of throwing. The @ColorRes overloads have no such guard.
        try {
            immersionBar.navigationBarColor(navigationBarColor);
        } catch (IllegalArgumentException e) {
            LogUtils.e("setNavigationBarColor", Log.getStackTraceString(e));
        }
    }

    public void setStatueBarCorlor(@ColorRes int color) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        // Creates the shared ImmersionBar if needed, then sets the status bar color from a color
        // resource.
        immersionBar.statusBarColor(color);
    }

    public void setStatueBarDarkMode(Boolean isDarkFont) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.statusBarDarkFont(isDarkFont);
    }

    public void setStatueBarFixSystem(@ColorRes int statueBarColor) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        // Turns on fitsSystemWindows together with the color; fixStatusBar calls this with white.
        immersionBar.fitsSystemWindows(true).statusBarColor(statueBarColor);
    }

    public void statusBarView(View statusBarView) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.statusBarView(statusBarView);
    }

    public void setStatueBarFixSystem(String statueBarColor) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        // Same as the resource overload but takes a color string; an IllegalArgumentException is
        // logged, not thrown.
        try {
            immersionBar.fitsSystemWindows(true).statusBarColor(statueBarColor);
        } catch (IllegalArgumentException e) {
            LogUtils.e("setStatueBarFixSystem", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onRestart() {
        // Restart is bracketed by ActivityInfo trace calls, like start and resume.
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

}
