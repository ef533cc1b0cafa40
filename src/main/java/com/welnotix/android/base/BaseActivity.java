/*
 * Base for the app's activities. On create it styles the recent-tasks entry, registers the
 * subclass's command map with CommandCenter, optionally sets up the status bar and plays a
 * slide-in transition. On destroy it undoes that registration, drops data-change observers,
 * cancels waiting Manager tasks, schedules an HTTP connection-pool eviction on Manager and clears
 * the view tree. It also tracks the running ActionMode so it can be ended on pause, detach and
 * destroy, and ties Glide requests to start and stop. It routes Tencent SDK results and supplies
 * page codes for Sensors auto-tracking. Its status-bar helpers all share one lazily built
 * ImmersionBar.
 */
package com.welnotix.android.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.theme.Theme;
import com.welnotix.android.modules.usersystem.UserSystemModule;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.ClearUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RecentTasksStyler;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.tencent.tauth.Tencent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ScreenAutoTracker {


    public boolean delay2initFragment = false;
    /**
     * Read only in fixStatusBar, which onCreate calls, so it must already be true then; a subclass
     * field initializer or an assignment before super.onCreate works, while setting it later has
     * no effect unless fixStatusBar is called again.
     */
    public boolean needFixStatueBar = false;
    public final static String ACTION_MODE = "ActionMode";
    /**
     * Removed from DataChangeNotification and nulled by removeObserverGroup, which finish and
     * onDestroy both call.
     */
    protected ObserverGroup mObserverGroup;
    /**
     * Set in onActionModeStarted and cleared in onActionModeFinished, so it is non-null only while
     * a mode is showing.
     */
    protected ActionMode mActionMode;

    public static final int CHAT_TO_FRIEND = 0;
    public static final String INTENT_KEY_CHAT_TYPE = "chat_type";

    public static final int TAKE_PICTURE = 201;
    public static final int CROP_PICTURE = 202;
    public static final int CHOOSE_PICTURE = 203;

    public static final int REQUEST_CODE_SHARE = 400;

    /**
     * Static, so one flag is shared by every activity; while true, no activity's onDestroy evicts
     * the HTTP connection pool.
     */
    public static boolean isShowUserGuildDialog = false;

    public static void setShowUserGuildDialog(boolean isShowUserGuideDialog) {
        BaseActivity.isShowUserGuildDialog = isShowUserGuideDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecentTasksStyler.styleRecentTasksEntry(this);

        // Registration happens after super.onCreate and is keyed by this instance; onDestroy
        // unregisters the same key.
        registerCommandMap();
        fixStatusBar();
        // Paired with the exit animation in finish, which reverses it.
        overridePendingTransition(R.anim.enter_from_right_new, R.anim.view_stay);
    }

    /**
     * Any exception thrown by the subclass hook, such as NoSuchMethodException from a reflective
     * lookup, is rethrown unchecked, so a bad command map makes onCreate fail.
     */
    @SuppressWarnings("unchecked")

    private Map<CommandID, Method> requestCommandMap() {
        Map<CommandID, Method> commandMap = new HashMap<CommandID, Method>();
        try {
            this.onLoadCommandMap(commandMap);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return commandMap;
    }

    /**
     * Hook for subclasses to put CommandID-to-Method entries into the given empty map; by default
     * it adds none.
     */
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
    }

    /**
     * Builds the map from onLoadCommandMap, passes it through assertCommandMap, then hands it to
     * CommandCenter under this activity.
     */
    private void registerCommandMap() {
        Map<CommandID, Method> commandMap = this.requestCommandMap();
        this.assertCommandMap(commandMap);
        CommandCenter.instance().registerCommandMap(this, commandMap);
    }

    private void assertCommandMap(Map<CommandID, Method> commandMap) {
    }

    public boolean isDarkFont() {
        return true;
    }

    /**
     * Safe to call repeatedly: finishing the mode triggers onActionModeFinished, which nulls the
     * field.
     */
    protected void endActionMode() {
        printMode("endActionMode");
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Logs the tag with the focused view; any exception from the window lookup is only printed, so
     * logging never interrupts the caller.
     */
    private void printMode(String tag) {
        try {
            View view = getWindow().getDecorView().findFocus();
            LogUtils.i(ACTION_MODE, tag + (view == null ? "view is null" : view.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        this.mActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {

        super.onActionModeFinished(mode);
        mActionMode = null;
    }

    /**
     * super.onDestroy runs first, then everything this activity registered or scheduled is
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        endActionMode();
        CommandCenter.instance().unRegisterCommandMap(this);
        // 如果当前任务还在任务队列，则取消该任务
        Manager.instance().cancelAllWait();
        removeObserverGroup();

        if (this instanceof OnDataChangeObserver) {
            if (DataChangeNotification.getInstance().isObserving(this)) {
                DataChangeNotification.getInstance().removeObserver(
                        (OnDataChangeObserver) this);
            }
        }

        // The eviction runs on Manager instead of the calling thread; the nbsHandler calls wrap
        // the body before and after.
        Manager.instance().execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                // 用户引导弹框的时候不回收连接
                if (!isShowUserGuildDialog) {
                    // Evicts every pooled connection of the shared HTTP client, not only this
                    // activity's.
                    HttpRequest.getHttpClient().connectionPool().evictAll();
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });

        // Both getWindow and its decor view are checked before the decor view is cast to ViewGroup
        // and cleared.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            ClearUtils.traverseClearView((ViewGroup) getWindow().getDecorView());
        }


    }

    @Override
    public void finish() {
        // Observers are dropped before the activity is finished; onDestroy calls this again, which
        // does nothing once the field is null.
        removeObserverGroup();
        super.finish();
        overridePendingTransition(R.anim.view_stay, R.anim.exit_from_right_new);
    }

    protected void removeObserverGroup() {
        if (this.mObserverGroup != null) {
            DataChangeNotification.getInstance().removeGroup(
                    this.mObserverGroup);
            this.mObserverGroup = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        endActionMode();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endActionMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Glide requests resume while visible and pause in onStop, so off-screen activities do not
     * keep loading images.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).pauseRequests();
    }

    /**
     * An IllegalArgumentException during restore is printed and swallowed, and the activity
     * continues with whatever state had been restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the default back handling is caught and a long toast shown instead of
     * crashing.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            PromptUtils.showLongToast("您操作太快了，稍等一会.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent SDK 的请求码
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101
                || requestCode == 10102) {
            // 11101 goes through handleResultData with UserSystemModule's listener; the other
            // three go through onActivityResultData with no listener.
            if (requestCode == 11101) {
                Tencent.handleResultData(data, UserSystemModule.iuListener);
            } else {
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        null);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // 主题
    public int getThemeResID() {
        // Looks up a public method named getThemeResId, including inherited ones, on the runtime
        // class and calls it; a missing method, a failing call or a null or non-Integer result is
        // printed and leaves -1, so a subclass without that method gets -1.
        int theme = -1;
        try {
            Method getThemeResIdMethod = this.getClass().getMethod("getThemeResId");
            Object obj = getThemeResIdMethod.invoke(this);
            theme = (Integer) obj;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return theme;
    }

    private Theme getPreferenceTheme() {
        int theme = Preferences.getInt("theme", Theme.NORMAL.ordinal());
        return Theme.values()[theme];
    }

    private void setAppTheme(Theme theme) {
        if (theme != Theme.NORMAL) {
            int defaultTheme = getThemeResID();
            int index = Theme.NORMAL.indexOf(defaultTheme);
            if (index >= 0 && index < theme.getResIDArray().length) {
                setTheme(theme.getResIDArray()[index]);
            }
        }
    }

    /**
     * True only when ActivityManager reports this exact instance as current.
     */
    protected boolean isCurrentActivity() {
        return this == ActivityManager.instance().getCurrentActivity();
    }

    /**
     * Uses the page code registered for this class's simple name, or the simple name itself when
     * none is registered.
     */
    @Override
    public String getScreenUrl() {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        return pageInfo != null ? pageInfo.getCode() : getClass().getSimpleName();
    }

    /**
     * Sends the page code under browse_page_number, or an empty string when the class has no page
     * info.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        String code = pageInfo != null ? pageInfo.getCode() : "";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("browse_page_number",code);
        return jsonObject;
    }

    public SensorsAutoTrackUtils.PageInfo getPageInfo(){
        String simpleName = getClass().getSimpleName();
        return SensorsAutoTrackUtils.getInstance().getPageInfo(simpleName);
    }

    /**
     * Detaches and removes every fragment in one transaction committed synchronously with state
     * loss allowed, so it also works after state is saved; an empty list returns early and any
     * exception is printed.
     */
    protected void releaseFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragmentList = fm.getFragments();
            if (CheckUtils.checkNull(fragmentList)) {
                return;
            }
            FragmentTransaction trans = fm.beginTransaction();
            for (Fragment fragment : fragmentList) {
                trans.detach(fragment);
                trans.remove(fragment);
            }
            trans.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************沉浸式状态栏***********************************************/
    // 处理状态栏和布局重叠问题
    public void fixStatusBar() {
        // Fixes the layout to the system windows with a white bar and dark icons, then initialises
        // the bar.
        if (!needFixStatueBar) {
            return;
        }
        setStatueBarFixSystem(R.color.white);
        setStatueBarDarkMode(true);
        initStausBar();
    }

    /**
     * These setters only change the shared builder; the change shows up once init runs, as in
     * initStausBar.
     */
    public void setStatueBarCorlor(int color) {
        immersionBar().statusBarColor(color);
    }

    public void setStatueBarDarkMode(Boolean isDark) {
        immersionBar().statusBarDarkFont(isDark);
    }

    public void setStatueBarFixSystem(int color) {
        immersionBar().fitsSystemWindows(true).statusBarColor(color);
    }

    /**
     * An unparseable hex string makes ImmersionBar throw IllegalArgumentException, which is logged
     * and leaves the color unchanged.
     */
    public void setStatueBarFixSystem(String hexColor) {
        try {
            immersionBar().fitsSystemWindows(true).statusBarColor(hexColor);
        } catch (IllegalArgumentException e) {
            LogUtils.e("setStatueBarFixSystem", Log.getStackTraceString(e));
        }
    }

    public void setNavigationBarColor(String hexColor) {
        try {
            immersionBar().navigationBarColor(hexColor);
        } catch (IllegalArgumentException e) {
            LogUtils.e("setNavigationBarColor", Log.getStackTraceString(e));
        }
    }

    /**
     * Hands the view to ImmersionBar for status-bar rendering.
     */
    public void statusBarView(View view) {
        //实现状态栏图片渲染
        immersionBar().statusBarView(view);
    }

    public void initStausBar() {
        // With DisplayUtils.showNavLine set, the bar goes full screen with a transparent
        // navigation bar; otherwise only the font mode is applied; init commits either way.
        if (DisplayUtils.showNavLine) {
            immersionBar().fullScreen(true)
                    .navigationBarColor(R.color.transparent)
                    .statusBarDarkFont(isDarkFont()).init();
        } else {
            immersionBar().statusBarDarkFont(isDarkFont())
                    .init();
        }
    }

    /**
     * Same branching as initStausBar but on a caller-supplied builder, without touching the font
     * mode.
     */
    public void setStausBar(ImmersionBar mImmersionBar) {
        if (DisplayUtils.showNavLine) {
            mImmersionBar.fullScreen(true)
                    .navigationBarColor(R.color.transparent).init();
        } else {
            mImmersionBar.init();
        }
    }

    /**
     * Lazily created by immersionBar() and reused, so every status-bar helper configures the same
     * builder.
     */
    ImmersionBar immersionBar;

    public ImmersionBar immersionBar() {
        if (immersionBar == null) {
            // isDarkFont is read only here, at first creation; later overrides of it change only
            // calls that pass isDarkFont again, as initStausBar does.
            immersionBar = ImmersionBar.with(this).statusBarDarkFont(isDarkFont());
        }
        return immersionBar;
    }

    public void quitFullScreen() {
        // FLAG_FULLSCREEN is cleared through the attributes, then FLAG_LAYOUT_NO_LIMITS so content
        // no longer draws under the status bar.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // 退出全屏
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // 显示状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Only updates the shared builder; it is not applied until init is called.
        setStatueBarDarkMode(true);

    }


}
