// Stand-in for Baidu location's LocationClient: location is not available, so each request gives the registered listeners a
// result of type BDLocation.TYPE_UNAVAILABLE on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * start() only sets a flag; unlike Baidu's client, it never locates or repeats on the scan
     * span, and requestLocation just posts an empty result.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        mainHandler.post(() -> {
            BDLocation none = new BDLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(none);
            }
        });
    }
}
