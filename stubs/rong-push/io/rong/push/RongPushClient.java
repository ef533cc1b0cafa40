// Stand-in for RongCloud push's RongPushClient: keeps the push config; there is no push connection to keep alive or stop,
// so those calls only log.
package io.rong.push;

import android.content.Context;
import android.util.Log;

import io.rong.push.pushconfig.PushConfig;

public final class RongPushClient {
    private static final String TAG = "RongPushClient";
    private static volatile PushConfig pushConfig;

    private RongPushClient() {
    }

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }

    public static void cancelPushHeartBeat(Context context) {
        Log.d(TAG, "cancel heartbeat");
    }

    public static void stopService(Context context) {
        Log.d(TAG, "stop service");
    }

    public static void stopRongPush(Context context) {
        Log.d(TAG, "stop push");
    }
}
