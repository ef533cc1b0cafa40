/*
 * Static holder for the Application and its base context, set up by onCreate, which must run
 * before exit since exit reads mContext. Startup asks MiitHelper for device ids when no OAID is
 * saved and the device is not an emulator, then initialises environment, preference and
 * secret-file storage. exit and exitInMillSeconds shut down activities, the database, ShowConfig
 * and then notify an optional listener.
 */
package com.welnotix.android.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.MiitHelper;
import com.welnotix.android.utils.constant.ShowConfig;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.snail.antifake.deviceid.AndroidDeviceIMEIUtil;

public class BaseApplication {
    /**
     * Both fields stay null until onCreate runs.
     */
    public static Application mApplication;
    public static Context mContext;
    private static BaseApplication mBaseApplication;
    private static int errorCode;
    private static ExitListener mExitListener;

    public static Application getApplication() {
        return mApplication;
    }

    public static BaseApplication getBaseApplication() {
        return mBaseApplication;
    }

    public void onCreate(Application application) {
        mBaseApplication = this;
        mApplication = application;
        mContext = application.getBaseContext();
        // An OAID already saved by AppUtils skips the request; the callback below saves the one
        // that arrives.
        if (TextUtils.isEmpty(AppUtils.getOaid()) && !AndroidDeviceIMEIUtil.isRunOnEmulator(application)) {
            MiitHelper mHelper = new MiitHelper(appIdsUpdater);
            mHelper.getDeviceIds(mContext);
        }
        // These three initialisations run synchronously, while the OAID lookup may answer later.
        EnvironmentUtils.init(mContext);
        Preferences.init(mContext);
        SecretFileUtil.init(mContext);
    }

    public void setExitListener(ExitListener exitListener) {
        mExitListener = exitListener;
    }

    /**
     * Logs and persists each OAID MiitHelper reports.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String oaid) {
            LogUtils.i("oaid", "ids:" + oaid);
            AppUtils.saveOaid(oaid);
        }
    };

    /**
     * 毫秒后退出
     *
     * @param ms
     */
    public static void exitInMillSeconds(long ms) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                exit();
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        }, ms);
    }

    /**
     * Activities are finished before the database is closed, and the listener runs last.
     */
    public static void exit() {
        ActivityManager.instance().finishActivities();
        AppDataManager.getInstance(mContext).closeDB();
        ShowConfig.exit();
        // The listener is static, so the one set most recently through any instance is the one
        // notified.
        if (mExitListener != null) {
            mExitListener.onExit();
        }
    }

    /**
     * Callback that exit runs after its own shutdown steps.
     */
    public interface ExitListener {
        void onExit();
    }
}
