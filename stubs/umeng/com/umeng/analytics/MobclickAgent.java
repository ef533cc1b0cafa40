// Stand-in for Umeng's MobclickAgent: logs each custom event, page resume/pause and reported error with android.util.Log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each call only writes one log line. Unlike Umeng's agent, nothing is stored or uploaded, and the
 * context is used only for its class name.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.d(TAG, "event " + eventId + " " + attributes + " value=" + value);
    }

    public static void onResume(Context context) {
        Log.v(TAG, "resume " + (context != null ? context.getClass().getName() : null));
    }

    public static void onPause(Context context) {
        Log.v(TAG, "pause " + (context != null ? context.getClass().getName() : null));
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }
}
