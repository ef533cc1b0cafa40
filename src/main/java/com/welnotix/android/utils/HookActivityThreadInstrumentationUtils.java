/*
 * Swaps the Instrumentation held by the app's ActivityThread for an InstrumentationProxy that
 * wraps it, using reflection on framework fields that are not public.
 */
package com.welnotix.android.utils;

import android.app.Instrumentation;
import android.os.Build;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;

public class HookActivityThreadInstrumentationUtils {
    private final static String TAG = "HookActivityThreadInstrumentationUtils";
    /**
     * 代理ActivityThread里面的mInstrumentation
     */
    public static void hookActivityThreadInstrumentation() {
        // Runs only on API 24 through 27; on other versions the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                LogUtils.d(TAG, "-------------hook start--------------");
                Class mActivityThreadClass = Class.forName("android.app.ActivityThread");

                Field activityThreadField = mActivityThreadClass.getDeclaredField("sCurrentActivityThread");
                activityThreadField.setAccessible(true);
                // sCurrentActivityThread is static, so get takes null as the receiver.
                Object activityThread = activityThreadField.get(null);

                Field mInstrumentationField = mActivityThreadClass.getDeclaredField("mInstrumentation");
                mInstrumentationField.setAccessible(true);

                Instrumentation mInstrumentation = (Instrumentation) mInstrumentationField.get(activityThread);
                // The original instance is handed to the proxy before the field is overwritten.
                InstrumentationProxy instrumentationProxy = new InstrumentationProxy(mInstrumentation);
                mInstrumentationField.set(activityThread, instrumentationProxy);

                LogUtils.d(TAG, "-------------hook end--------------");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
