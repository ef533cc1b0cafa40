/*
 * Holds the app-wide Application and its base Context in static fields set by init. init also
 * starts a device-ID lookup when no OAID is stored, and initialises the environment, preference
 * and secret-file utilities with that context. exitAfter later posts exitApp, which finishes
 * tracked activities, closes the database and clears the config cache before notifying an optional
 * ExitListener.
 */
package com.welnotix.android.framework.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.storage.abatis.AppDataManager;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.MiitHelper;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

/**
 * Not an Application subclass. The real Application must call init(app) before
 * ActivityManager.instance() or exitAfter() is used.
 */
public class BaseApplication {
    /**
     * Null until init runs; getApplication returns it as is.
     */
    public static Application application;
    /**
     * Holds app.getBaseContext(), the Application's underlying context, not the Application object
     * itself.
     */
    public static Context context;
    /**
     * Set by init to the object whose exitApp exitAfter calls; if init runs more than once, the
     * last call wins.
     */
    private static BaseApplication instance;

    /**
     * Saves the IDs reported by MiitHelper through AppUtils.setOaid. Once a value is saved, init
     * skips the lookup.
     */
    private MiitHelper.AppIdsUpdater oaidUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void onIdsUpdated(@NonNull String ids) {
            LogUtils.i("oaid", "ids:" + ids);
            AppUtils.setOaid(ids);
        }
    };

    //退出程序
    private ExitListener exitListener;

    public interface ExitListener {
        void onExit();
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public static void setLogEnabled(boolean isWrite) {
    }

    public static void exitAfter(long delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. exitApp then runs on that thread after delay
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Depends on init having set instance before the delay runs out.
                instance.exitApp();
            }
        }, delay);
    }

    public static Application getApplication() {
        return application;
    }

    public static void reportEvent(boolean isOpen, int code, String reason) {

    }

    /**
     * Runs in order: finish the tracked activities, close the database, clear ShowConfig's cache,
     * then call the listener if one is set.
     */
    public void exitApp() {
        ActivityManager.instance().finishAll();
        AppDataManager.getInstance(context).closeDB();
        ShowConfig.clearCache();
        if (exitListener != null) {
            this.exitListener.onExit();
        }
    }

    public void init(Application app) {
        instance = this;
        application = app;
        context = app.getBaseContext();
        // The OAID lookup runs only while no value is stored; its result arrives through
        // oaidUpdater.
        if (TextUtils.isEmpty(AppUtils.getOaid())) {
            new MiitHelper(oaidUpdater).initDeviceIds(context);
        }
        EnvironmentUtils.init(context);
        Preferences.openEditor(context);
        SecretFileUtil.init(context);
    }
}
