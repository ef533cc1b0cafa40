// Stand-in for Umeng's link install cache: the throttle and cache settings, the request body, and the matched result kept in
// the "umeng_general_config" preferences.
package com.umeng.umlink.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public final class InstallCache {
    static final String PREFERENCES = "umeng_general_config";
    static final String KEY_RESPONSE = "umlink_install_cache";

    /** Set once the config listeners are registered. */
    public static volatile boolean configInitialized;
    /** Whether a stored match is served instead of asking again. */
    public static volatile boolean cacheEnabled = true;
    /** SystemClock.elapsedRealtime() of the last match request, 0 before the first. */
    public static volatile long lastRequestTime;
    /** The least time between two match requests, in seconds. */
    public static volatile long requestIntervalSeconds = 5;

    private InstallCache() {
    }

    /** The stored match as (install parameters, wake-up Uri), or null when none was stored or it can't be read. */
    public static Pair<HashMap<String, String>, Uri> getCachedParams(Context context) {
        if (context == null) {
            return null;
        }
        String response = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_RESPONSE, null);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            HashMap<String, String> params = new HashMap<>();
            Uri uri = Uri.EMPTY;
            if (data != null) {
                JSONObject installParams = data.optJSONObject("installParams");
                if (installParams != null) {
                    Iterator<String> keys = installParams.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        params.put(key, installParams.getString(key));
                    }
                }
                String wakeupUrl = data.optString("wakeupUrl");
                if (!TextUtils.isEmpty(wakeupUrl)) {
                    uri = Uri.parse(wakeupUrl + "&_scene_=install");
                }
            }
            return new Pair<>(params, uri);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The match request: the app key and the package, app and device facts a match is made on. */
    public static JSONObject buildRequestBody(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("appkey", UMConfigure.getAppKey());
            body.put("channel", UMConfigure.getChannel());
            if (context != null) {
                body.put("package", context.getPackageName());
                body.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            }
            body.put("os", "Android");
            body.put("os_version", Build.VERSION.RELEASE);
            body.put("model", Build.MODEL);
            body.put("ts", System.currentTimeMillis());
        } catch (Exception e) {
            // A fact that can't be read is left out.
        }
        return body;
    }

    /** Keeps the matched link id, wake-up Uri and scene. */
    public static void saveInstallCache(Context context, String linkId, Uri uri, String scene) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString("umlink_link_id", linkId)
                .putString("umlink_uri", uri != null ? uri.toString() : "")
                .putString("umlink_scene", scene)
                .apply();
    }

    /** Takes the "cache" and "interval" (seconds) settings from a config when it has them. */
    static void applyConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        cacheEnabled = config.optBoolean("cache", cacheEnabled);
        requestIntervalSeconds = config.optLong("interval", requestIntervalSeconds);
    }
}
