/*
 * Reaches the runtime's finalizer watchdog daemon singleton by reflection and reads its running
 * state through its superclass. stopWatchDog acts only below API 28 and only when
 * checkWatchDogAlive reports the daemon running. It then calls stop where available and clears the
 * daemon's thread field. Each reflective step catches and logs its own failure, so neither method
 * throws.
 */
package com.welnotix.android.utils.hook;

import android.os.Build;
import android.util.Log;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stops the FinalizerWatchdogDaemon through reflection.
 */
public class WatchDogKiller {

    private static final String TAG = "WatchDogKiller";
    /**
     * Binary name of a nested class, with '$' between the outer and inner names, as Class.forName
     * requires.
     */
    private static final String HOOK_CLASS_NAME = "java.lang.Daemons$FinalizerWatchdogDaemon";

    /**
     * 判断 watch dog 线程是否存活
     */
    public static boolean checkWatchDogAlive() {
        boolean isRunning = false;
        try {
            Class<?> magicClazz = Class.forName(HOOK_CLASS_NAME);
            Field instance = magicClazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            // INSTANCE is static, so the receiver passed to get is null.
            Object watchDog = instance.get(null);

            // isRunning, stop and thread are looked up on the superclass, because getDeclared*
            // only finds members declared on that exact class.
            Class<?> demonClazz = magicClazz.getSuperclass();

            Method isRunningMethod = demonClazz.getDeclaredMethod("isRunning");
            isRunningMethod.setAccessible(true);
            // Any failure above leaves isRunning false, so a lookup error reads as not running.
            isRunning = (boolean) isRunningMethod.invoke(watchDog);
        } catch (Exception e) {
            LogUtils.e(TAG, "checkWatchDogAlive \n " + Log.getStackTraceString(e));
        }
        return isRunning;
    }

    /**
     * 停止 注册 的 watch dog 线程
     */
    public static void stopWatchDog() {

        // Android P 及以上不做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtils.d(TAG, "stopWatchDog, "+
                    "do not support after Android P, just return");
            return;
        }

        // 首先判断 watch dog 线程的状态
        boolean status = checkWatchDogAlive();
        LogUtils.e(TAG, "stopWatchDog status runing = " + status);
        // Not running, or the check failed: the stop steps are skipped.
        if (!status) return;

        //然后才去做后面的操作
        try {
            Class<?> magicClazz = Class.forName(HOOK_CLASS_NAME);
            Field instance = magicClazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object watchDog = instance.get(null);

            Class<?> demonClazz = magicClazz.getSuperclass();

            // Android 6.0 及以上调用 stop 方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Method stopMethod = demonClazz.getDeclaredMethod("stop");
                    stopMethod.setAccessible(true);
                    stopMethod.invoke(watchDog);
                } catch (Throwable e) {
                    LogUtils.e(TAG, "stopWatchDog, invoke stop method \n" + Log.getStackTraceString(e));
                }
            }
            // 将 thread 字段置空
            try {
                Field thread = demonClazz.getDeclaredField("thread");
                thread.setAccessible(true);
                thread.set(watchDog, null);
            } catch (Throwable e) {
                LogUtils.e(TAG, "stopWatchDog, set thread field  \n" + Log.getStackTraceString(e));
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "stopWatchDog, find  Daemons$FinalizerWatchdogDaemon  \n" + Log.getStackTraceString(e));
        }
    }
}
