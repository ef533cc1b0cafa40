package com.welnotix.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device the crash handler's safe mode posts one message that runs Looper.loop() for ever, so every later
 * main-thread message runs inside it. Under Robolectric (robolectric.properties names this shadow) the main looper
 * is driven from the test's own thread, and that message would never hand the thread back; here the crash handler
 * is installed without the nested loop, and an exception on the main thread reaches the run as it is.
 */
@Implements(className = "com.welnotix.android.utils.hook.UncaughtExceptionHandlerWhitList", isInAndroidSdk = false)
public class ShadowSafeMode {

    @Implementation
    protected void openSafeMode() {
    }
}
