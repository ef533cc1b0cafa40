// Stand-in for Umeng's UMConfigure: keeps the app key and channel given at start and logs the start.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * preInit only stores the values. init also marks the SDK initialized without contacting any
 * service, ignores pushSecret, and uses deviceType only in its log line.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean initialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        initialized = true;
        Log.d("UMConfigure", "init channel=" + channel + " deviceType=" + deviceType);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isInit() {
        return initialized;
    }
}
