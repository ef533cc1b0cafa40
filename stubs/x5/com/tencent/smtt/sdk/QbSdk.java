// Stand-in for Tencent X5's QbSdk: no X5 core is loaded; every web view is the system android.webkit.WebView, so
// initialisation reports the core as not loaded and the system web view as forced.
package com.tencent.smtt.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.tencent.smtt.utils.TbsLogClient;

import java.util.Map;

public class QbSdk {
    private static TbsLogClient logClient;

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core true when the X5 core loaded; never here. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        log("initX5Environment: using the system web view");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    public static void disableAutoCreateX5Webview() {
    }

    public static void forceSysWebView() {
    }

    /** Always true: the system web view is the only one here. */
    public static boolean getIsSysWebViewForcedByOuter() {
        return true;
    }

    /** Clears the system web view's cache (the cookies too when asked). */
    public static void clearAllWebViewCache(Context context, boolean includeCookie) {
        if (includeCookie) android.webkit.CookieManager.getInstance().removeAllCookies(null);
        try {
            new android.webkit.WebView(context).clearCache(true);
        } catch (RuntimeException e) {
            log("clearAllWebViewCache: " + e);
        }
    }

    public static void reset(Context context) {
    }

    public static String getX5CoreLoadHelp(Context context) {
        return "system web view in use";
    }

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) return android.app.Application.getProcessName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return context.getPackageName();
    }

    private static void log(String msg) {
        if (logClient != null) logClient.i("QbSdk", msg);
    }
}
