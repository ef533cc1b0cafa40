/*
 * Keeps a process-wide foreground flag from lifecycle events and passes resume and stop events on
 * to registered AppStateObserver instances. The flag becomes true on ON_CREATE, ON_START or
 * ON_RESUME and false on ON_PAUSE, ON_STOP or ON_DESTROY, and isAppFront reads it. Observers sit
 * in a weak set, so each stays registered only while something else holds a strong reference to
 * it.
 */
package com.welnotix.android

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.HookUtils
import java.util.Collections
import java.util.WeakHashMap

object ApplicationObserver : LifecycleObserver {
    /**
     * 当app 可前台运行
     */
    private var appIsFrontGround: Boolean = false

    init {
        LogUtils.d("ApplicationObserver", "new ApplicationObserver")
    }

    private val TAG = "ApplicationLifecycle"
    /**
     * Backed by a WeakHashMap, so an observer that is no longer strongly reachable drops out with
     * no call to removeAppStateObserver. Adding the same instance twice keeps one entry.
     */
    private val appStateChangeListener: MutableSet<AppStateObserver> =
        Collections.newSetFromMap(WeakHashMap())

    @Throws(Exception::class)
    fun addAppStateObserver(observer: AppStateObserver) {
        // Any observer whose class HookUtils.isNormalClass rejects is refused with a plain
        // Exception before it is stored.
        if (!HookUtils.isNormalClass(observer.javaClass)) {
            throw Exception("AppStateObserver  must be a public static class to prevent form gc,do not use isAnonymousClass")
        }
        appStateChangeListener.add(observer)
    }

    fun removeAppStateObserver(observer: AppStateObserver) {
        appStateChangeListener.remove(observer)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        appIsFrontGround = true
        LogUtils.d(TAG, "Lifecycle.Event.ON_CREATE")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        appIsFrontGround = true
        LogUtils.d(TAG, "Lifecycle.Event.ON_START")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        appIsFrontGround = true
        LogUtils.d(TAG, "Lifecycle.Event.ON_RESUME")
        // Only resume and stop are passed on; the other events only change the flag.
        for (observer in appStateChangeListener) {
            observer.onResume()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        appIsFrontGround = false
        LogUtils.d(TAG, "Lifecycle.Event.ON_PAUSE")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        appIsFrontGround = false

        LogUtils.d(TAG, "Lifecycle.Event.ON_STOP")
        for (observer in appStateChangeListener) {
            observer.onStop()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        appIsFrontGround = false
        LogUtils.d(TAG, "Lifecycle.Event.ON_DESTROY")

    }

    @JvmStatic
    fun isAppFront(): Boolean {
        return appIsFrontGround
    }
    interface AppStateObserver {
        fun onResume()
        fun onStop()
    }
}
