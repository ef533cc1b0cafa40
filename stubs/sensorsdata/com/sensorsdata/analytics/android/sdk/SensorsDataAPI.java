// Stand-in for Sensors Analytics' SensorsDataAPI: keeps ids, super properties and ignore lists, records each tracked event in memory
// (after the app's callback), logs it with android.util.Log, and auto-tracks app start/end and activity views when configured.
package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class SensorsDataAPI {
    static final String TAG = "SA.SensorsDataAPI";
    /** The preference file the app also reads ("first_start"). */
    static final String PREFERENCES = "com.sensorsdata.analytics.android.sdk.SensorsDataAPI";
    /**
     * Only the newest 100 tracked events are kept, and only in memory. The real SDK stores events
     * in a local database for upload, so here they are lost when the process ends or once 100
     * newer ones arrive.
     */
    private static final int MAX_RECORDED = 100;
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    /** Bits for SAConfigOptions.setAutoTrackEventType. */
    public static final class AutoTrackEventType {
        public static final int APP_START = 1;
        public static final int APP_END = 1 << 1;
        public static final int APP_CLICK = 1 << 2;
        public static final int APP_VIEW_SCREEN = 1 << 3;

        private AutoTrackEventType() {
        }
    }

    private Context context;
    private SAConfigOptions options = new SAConfigOptions(null);
    private String serverUrl;
    private String anonymousId;
    private String loginId;
    private String lastScreenUrl;
    private SensorsDataTrackEventCallBack trackEventCallBack;
    /**
     * This stub has no worker thread. While this is false, track only queues the name and
     * properties, and startTrackThread replays them in order on the caller's thread, so they pick
     * up the super properties and ids current at replay time rather than at the first call.
     */
    private boolean trackThreadRunning = true;
    private final JSONObject superProperties = new JSONObject();
    private final Set<Class<?>> ignoredActivities = new HashSet<>();
    private final Map<View, Boolean> ignoredViews = new WeakHashMap<>();
    private final Map<View, JSONObject> viewProperties = new WeakHashMap<>();
    private final List<Object[]> waiting = new ArrayList<>();
    private final LinkedList<JSONObject> recorded = new LinkedList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        if (context != null && INSTANCE.context == null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        SensorsDataAPI api = sharedInstance(context);
        synchronized (api) {
            api.options = options;
            api.serverUrl = options.serverUrl;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(api.new LifecycleTracker());
        }
    }

    public synchronized void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public synchronized void setTrackEventCallBack(SensorsDataTrackEventCallBack callBack) {
        this.trackEventCallBack = callBack;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties != null) {
            merge(properties, superProperties);
        }
    }

    public synchronized JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        merge(superProperties, copy);
        return copy;
    }

    public synchronized void ignoreAutoTrackActivity(Class<?> activity) {
        ignoredActivities.add(activity);
    }

    public synchronized boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return activity != null && ignoredActivities.contains(activity);
    }

    synchronized boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        return ignoredActivities.contains(activity) || activity.getAnnotation(SensorsDataIgnoreTrackAppViewScreen.class) != null;
    }

    synchronized boolean isAutoTrackEnabled(int type) {
        return (options.autoTrackEventType & type) != 0;
    }

    public synchronized void ignoreView(View view) {
        if (view != null) {
            ignoredViews.put(view, Boolean.TRUE);
        }
    }

    public synchronized boolean isViewIgnored(View view) {
        return ignoredViews.containsKey(view);
    }

    public synchronized void setViewProperties(View view, JSONObject properties) {
        if (view != null && properties != null) {
            viewProperties.put(view, properties);
        }
    }

    synchronized JSONObject getViewProperties(View view) {
        return viewProperties.get(view);
    }

    public synchronized String getLastScreenUrl() {
        return lastScreenUrl;
    }

    public synchronized String getAnonymousId() {
        if (anonymousId == null) {
            SharedPreferences preferences = preferences();
            anonymousId = preferences != null ? preferences.getString("anonymous_id", null) : null;
            if (anonymousId == null) {
                resetAnonymousId();
            }
        }
        return anonymousId;
    }

    public synchronized void resetAnonymousId() {
        anonymousId = UUID.randomUUID().toString();
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString("anonymous_id", anonymousId).apply();
        }
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId;
        Log.d(TAG, "login " + loginId);
    }

    public void trackViewScreen(String url, JSONObject properties) {
        JSONObject merged = new JSONObject();
        if (properties != null) {
            merge(properties, merged);
        }
        synchronized (this) {
            put(merged, "$url", url);
            put(merged, "$referrer", lastScreenUrl);
            lastScreenUrl = url;
        }
        track("$AppViewScreen", merged);
    }

    /** Adds the super properties, asks the app's callback, then records and logs the event; while the track thread is stopped it waits. */
    public void track(String eventName, JSONObject properties) {
        SensorsDataTrackEventCallBack callBack;
        JSONObject merged = new JSONObject();
        synchronized (this) {
            if (!trackThreadRunning) {
                waiting.add(new Object[]{eventName, properties});
                return;
            }
            merge(superProperties, merged);
            callBack = trackEventCallBack;
        }
        if (properties != null) {
            merge(properties, merged);
        }
        if (callBack != null && !callBack.onTrackEvent(eventName, merged)) {
            return;
        }
        JSONObject event = new JSONObject();
        put(event, "event", eventName);
        put(event, "time", System.currentTimeMillis());
        put(event, "properties", merged);
        synchronized (this) {
            put(event, "distinct_id", loginId != null ? loginId : getAnonymousId());
            recorded.addLast(event);
            if (recorded.size() > MAX_RECORDED) {
                recorded.removeFirst();
            }
            if (options.logEnabled) {
                Log.i(TAG, "track " + event);
            } else {
                Log.v(TAG, "track " + event);
            }
        }
    }

    /** Events recorded since the last flush, oldest first. */
    public synchronized List<JSONObject> getRecordedEvents() {
        return new ArrayList<>(recorded);
    }

    /** There is no upload server here: the recorded events are logged as sent and dropped. */
    public synchronized void flush() {
        Log.d(TAG, "flush " + recorded.size() + " events to " + serverUrl);
        recorded.clear();
    }

    public void stopTrackThread() {
        synchronized (this) {
            trackThreadRunning = false;
        }
    }

    public void startTrackThread() {
        List<Object[]> pending;
        synchronized (this) {
            trackThreadRunning = true;
            pending = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] event : pending) {
            track((String) event[0], (JSONObject) event[1]);
        }
    }

    private SharedPreferences preferences() {
        return context != null ? context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) : null;
    }

    static void merge(JSONObject source, JSONObject dest) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(dest, key, source.opt(key));
        }
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "bad property " + key, e);
        }
    }

    /** Tracks $AppStart and $AppEnd as the app enters and leaves the foreground, and $AppViewScreen for each resumed activity. */
    private final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0 && isAutoTrackEnabled(AutoTrackEventType.APP_START)) {
                track("$AppStart", AopUtil.buildTitleAndScreenName(activity));
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!isAutoTrackEnabled(AutoTrackEventType.APP_VIEW_SCREEN) || isActivityAutoTrackAppViewScreenIgnored(activity.getClass())) {
                return;
            }
            JSONObject properties = AopUtil.buildTitleAndScreenName(activity);
            if (activity instanceof ScreenAutoTracker) {
                ScreenAutoTracker tracker = (ScreenAutoTracker) activity;
                try {
                    JSONObject own = tracker.getTrackProperties();
                    if (own != null) {
                        merge(own, properties);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "getTrackProperties", e);
                }
                trackViewScreen(tracker.getScreenUrl(), properties);
            } else {
                track("$AppViewScreen", properties);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // $AppEnd is tracked as soon as the last started activity stops. The real SDK first
            // waits a session interval, so a quick return to the foreground does not end the
            // session.
            if (started > 0 && --started == 0) {
                if (isAutoTrackEnabled(AutoTrackEventType.APP_END)) {
                    track("$AppEnd", AopUtil.buildTitleAndScreenName(activity));
                }
                SharedPreferences preferences = preferences();
                if (preferences != null && !preferences.contains("first_start")) {
                    // From the next start on the app no longer counts as first started.
                    preferences.edit().putString("first_start", String.valueOf(System.currentTimeMillis())).apply();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
