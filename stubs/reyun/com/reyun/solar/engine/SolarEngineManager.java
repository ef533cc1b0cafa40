// Stand-in for SolarEngine's SolarEngineManager: keeps the channel and account, logs login and register events with
// android.util.Log, and reports that attribution is not available.
package com.reyun.solar.engine;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.infos.SEEventModel;

public final class SolarEngineManager {
    private static final String TAG = "SolarEngine";
    /** The code given to onAttributionFail: there is no attribution service. */
    public static final int ATTRIBUTION_NOT_AVAILABLE = -1;
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();

    private String appKey;
    private String channel;
    private String accountId;
    private boolean logEnabled;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Context context, String appKey) {
        this.appKey = appKey;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    /** Always completes with code 0; the attribution listener, if any, is told attribution failed. */
    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        synchronized (this) {
            this.appKey = appKey;
            this.logEnabled = config != null && config.logEnabled;
        }
        if (callback != null) {
            callback.onInitializationCompleted(0);
        }
        if (config != null && config.attributionListener != null) {
            config.attributionListener.onAttributionFail(ATTRIBUTION_NOT_AVAILABLE);
        }
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        this.accountId = null;
    }

    public void trackAppLogin(SEEventModel event) {
        track("login", event);
    }

    public void trackAppRegister(SEEventModel event) {
        track("register", event);
    }

    private synchronized void track(String name, SEEventModel event) {
        String text = name + " type=" + event.type + " status=" + event.status + " account=" + accountId
                + " channel=" + channel + " properties=" + event.properties;
        if (logEnabled) {
            Log.i(TAG, text);
        } else {
            Log.v(TAG, text);
        }
    }
}
