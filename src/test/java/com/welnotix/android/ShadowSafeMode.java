package com.welnotix.android;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the crash handler keeps the app running after an uncaught exception: its safe mode posts one message
 * that runs Looper.loop() for ever, so every later main-thread message runs inside it, and the handler itself runs
 * Looper.loop() again (at once on the main thread, or in a message it posts there from another thread). Under
 * Robolectric (robolectric.properties names this shadow) the main looper is driven from the test's own thread, and
 * such a loop would never hand the thread back: the run would hang. Here the safe mode is not opened, and an
 * uncaught exception is thrown on the main looper, where the test's thread meets it and the test fails with it.
 */
@Implements(className = "com.welnotix.android.utils.hook.UncaughtExceptionHandlerWhitList", isInAndroidSdk = false)
public class ShadowSafeMode {

    @Implementation
    protected void openSafeMode() {
    }

    @Implementation
    protected void uncaughtException(Thread thread, Throwable ex) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rethrow(ex);
        }
        new Handler(Looper.getMainLooper()).post(() -> rethrow(ex));
    }

    private static void rethrow(Throwable ex) {
        if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
        }
        if (ex instanceof Error) {
            throw (Error) ex;
        }
        throw new RuntimeException(ex);
    }
}
