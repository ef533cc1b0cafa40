/*
 * Tracks whether the app is in the foreground and passes resume and stop events on to registered
 * listeners. Each lifecycle method sets a shared flag, which isAppFront reads. onResume and onStop
 * also walk a weakly keyed listener set. Observers join through addAppStateObserver, and garbage
 * collection can clear an entry once nothing else references the observer.
 */
package com.welnotix.android.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.Collections
import java.util.WeakHashMap

@NBSInstrumented
object ApplicationObserver : LifecycleObserver {
    private const val TAG = "ApplicationLifecycle"

    /**
     * True after ON_CREATE, ON_START and ON_RESUME, and false after ON_PAUSE, so the app already
     * reads as background between ON_PAUSE and ON_STOP.
     */
    private var appIsFrontGround = false

    /**
     * A set backed by a WeakHashMap, so entries hold observers weakly and the same instance is
     * stored only once.
     */
    private val appStateChangeListener = Collections.newSetFromMap(WeakHashMap<AppStateObserver, Boolean>());

    /**
     * 监听集合是弱引用的，匿名类会被 gc 回收
     * 所以只接受普通的类，匿名类直接抛异常
     */
    fun addAppStateObserver(observer: AppStateObserver) {
        // When HookUtils.isNormalClass rejects the observer's class, a plain Exception is thrown
        // and nothing is registered.
        if (!HookUtils.isNormalClass(observer.javaClass)) {
            throw Exception("AppStateObserver  must be a public static class to prevent form gc,do not use isAnonymousClass")
        }
        // Adding the same instance twice keeps one entry, so it is notified once per event.
        appStateChangeListener.add(observer)
    }

    /**
     * 在界面不需要使用时 应该移除掉
     */
    fun removeAppStateObserver(observer: AppStateObserver) {
        appStateChangeListener.remove(observer)
    }


    /**
     * 监听 app 切换到前台(onResume)和后台(onStop)
     */
    interface AppStateObserver {
        fun onResume()

        fun onStop()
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
        // Only ON_RESUME and ON_STOP reach listeners; create, start, pause and destroy only update
        // the flag and log.
        for (appState in appStateChangeListener) {
            appState?.onResume()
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
        for (appState in appStateChangeListener) {
            appState?.onStop()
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
}
