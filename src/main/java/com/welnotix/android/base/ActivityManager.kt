/*
 * Tracks the app's activities through application lifecycle callbacks and answers which activity
 * is current, on top or in the foreground. Creation adds an activity to an insertion-ordered set
 * and marks it as top. Resume and pause set and clear the current one, start and stop move a
 * visible count, and destroy drops the activity along with any field still pointing at it. Lookups
 * fall back from the top or current field to the most recently added tracked activity. Other
 * helpers switch an activity to and from translucent through hidden Activity methods found by
 * reflection, and one runs a callback when a finishing activity stops.
 */
package com.welnotix.android.base

import android.app.Activity
import android.app.ActivityOptions
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.welnotix.android.optkit.asyncview.AsyncViewContext
import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks
import com.welnotix.android.sdk.lib.util.LogUtils

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object ActivityManager : BaseActivityLifecycleCallbacks() {
    /**
     * A LinkedHashSet, so iteration runs from the earliest to the latest created activity and
     * lastOrNull gives the newest. Activities leave it only in onActivityDestroyed and the
     * finishActivities methods.
     */
    val mActivities = mutableSetOf<Activity>()
    @JvmStatic
    var mApp: Application
    /**
     * Holds a value only while an activity is resumed. When the field is null the getter returns
     * the newest tracked activity, so a read gives null only if the set is empty too.
     */
    var mCurrentActivity: Activity? = null
        get() {
            if (field == null) {
                return findLastAddActivity()
            }
            return field
        }

    private var topActivity: Activity? = null
    val activities: Set<Activity>
        get() = mActivities


    /**
     * Runs on first use of the object. Activities created before that never pass through
     * onActivityCreated, so they are not tracked.
     */
    init {
        mApp = BaseApplication.mApplication
        BaseApplication.getApplication()
            .registerActivityLifecycleCallbacks(this)
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.d("ActivityLifecycle", "onActivityCreated ${activity.javaClass.simpleName}")
        mActivities.add(activity)
        // A newly created activity stays top until another is created, setTopActivity replaces it,
        // or it is destroyed.
        mTopActivity = activity
    }

    fun setTopActivity(topActivity: Activity?) {
        mTopActivity = topActivity
    }

    fun getTopActivity(): Activity? {
        // Example: A then B are created, then B is destroyed. mTopActivity is now null, so the
        // newest tracked activity, A, is returned.
        return mTopActivity ?: findLastAddActivity() ?: mCurrentActivity
    }

    fun findLastAddActivity(): Activity? =
        mActivities.lastOrNull()


    override fun onActivityDestroyed(activity: Activity) {
        // These references are cleared before removal so that no field keeps holding a destroyed
        // activity.
        if (lastActivity == activity) {
            lastActivity = null
        }
        if (mTopActivity == activity) {
            mTopActivity = null
        }
        mActivities.remove(activity)
        LogUtils.d("ActivityLifecycle", "onActivityDestroyed ${activity.javaClass.simpleName}")
    }

    fun isActivityActive(context: Context?): Boolean {
        return scanForActivity(context)?.let {
            // When the scan finds no activity, the result is false.
            !it.isFinishing && !it.isDestroyed
        } ?: false
    }

    /**
     * Asks every tracked activity to finish and empties the set at once, without waiting for their
     * destroy callbacks.
     */
    fun finishActivities() {
        for (activity in mActivities) {
            activity.finish()
        }
        mActivities.clear()
    }

    /**
     * Activities for which the handler returns true are kept alive and the rest finish. With the
     * default handler every activity is kept, yet the set is still cleared.
     */
    fun finishActivities(handler: (Activity) -> Boolean = { true }) {
        for (activity in mActivities) {
            if (!handler(activity)) {
                activity.finish()
            }
        }
        mActivities.clear()
    }

    private var mTopActivity: Activity? = null

    /**
     * The most recently paused activity, cleared when that activity is destroyed.
     */
    var lastActivity: Activity? = null
        private set
    @Volatile
    private var activityCount = 0
    override fun onActivityStarted(activity: Activity) {
        // Counted on start and decremented on stop; the clamp below keeps it from going negative.
        activityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        // Between a pause and the next resume the field is null, so reads fall back to the newest
        // tracked activity.
        mCurrentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        mCurrentActivity = null
        lastActivity = activity
    }

    val isCurrActivityValid: Boolean
        get() {
            // Goes through currentActivity, so it may check the resumed, top or newest activity,
            // and it tests only isFinishing.
            return instance().currentActivity?.let {
                !it.isFinishing
            } ?: false
        }


    /**
     * Both accessors return this singleton so Java callers can reach it.
     */
    @JvmStatic
    fun instance() = ActivityManager

    @JvmStatic
    fun getInstance() = ActivityManager

    fun setCurrentActivity(currentActivity: Activity?) {
        mCurrentActivity = currentActivity
    }

    /** The resumed activity, else the top one; Java reads it as getCurrentActivity(). */
    val currentActivity: Activity?
        get() = mCurrentActivity ?: getTopActivity()

    /**
     * Prefers the top activity over the resumed one, and returns null when the chosen activity is
     * finishing or destroyed.
     */
    fun getCurrentActivitySafety() = (getTopActivity() ?: mCurrentActivity)?.takeIf {
        !it.isFinishing && !it.isDestroyed
    }

    /**
     * Also returns null when the chosen activity is not a FragmentActivity. The cast only applies
     * to a value the takeIf check has already passed.
     */
    fun getCurrentFragmentActivitySafety() = (getTopActivity() ?: mCurrentActivity)?.takeIf {
        it is FragmentActivity && !it.isFinishing && !it.isDestroyed
    } as FragmentActivity?

    override fun onActivityStopped(activity: Activity) {
        activityCount--
        if (activityCount < 0) {
            activityCount = 0
        }
    }

    /** Whether one of the app's activities is on screen (resumed and not yet stopped). */
    fun isForeground(): Boolean = activityCount > 0

    fun isCurrentActivity(activity: Activity?): Boolean {
        // Reads through the getter, so with nothing resumed the newest tracked activity counts as
        // current. The match is by identity.
        return mCurrentActivity != null && activity != null && mCurrentActivity === activity
    }

    /**
     * Matches the exact class only, so subclasses are not found. With several instances of a
     * class, the earliest created one is returned.
     */
    fun getActivityInHistory(thisClass: Class<out Activity?>): Activity? {
        for (activity in mActivities) {
            if (activity.javaClass == thisClass) return activity
        }
        return null
    }

    fun isActivityInHistory(thisClass: Class<out Activity?>): Boolean {
        for (activity in mActivities) {
            if (activity.javaClass == thisClass) return true
        }
        return false
    }

    /**
     * Uses the same exact-class search as getActivityInHistory.
     */
    fun findActivity(thisClass: Class<out Activity>): Activity? {
        return mActivities.find {
            it.javaClass == thisClass
        }
    }

    /**
     * Before API 17 isDestroyed is unavailable, so absence from the tracked set is used to judge
     * destruction.
     */
    fun isActivityDestory(activity: Activity?): Boolean {
        return if (activity == null) {
            true
        } else if (activity.isFinishing) {
            true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.isDestroyed
        } else !mActivities.contains(activity)
    }

    @JvmStatic
    fun scanForActivity(context: Context?) = AsyncViewContext.scanForActivity(context)

    /**
     * Returns null when the found activity is not a FragmentActivity.
     */
    @JvmStatic
    fun scanForFragmentActivity(context: Context?) = scanForActivity(context) as? FragmentActivity

    /**
     * Reads the activity's options through the hidden getActivityOptions and finds the nested
     * listener interface by name. It wraps the caller's listener in a proxy and passes the proxy
     * and options to the hidden two-argument convertToTranslucent. Any reflection or invocation
     * error is caught and printed.
     */
    private fun convertActivityToTranslucentAfterL(
        activity: Activity?,
        listener: MyTranslucentConversionListener?
    ) {
        try {
            val getActivityOptions =
                Activity::class.java.getDeclaredMethod("getActivityOptions")
            getActivityOptions.isAccessible = true
            val options: Any? = getActivityOptions.invoke(activity)
            var translucentConversionListenerClazz: Class<*>? = null
            val classes: Array<Class<*>> =
                Activity::class.java.declaredClasses
            for (clazz in classes) {
                val simpleName = clazz.simpleName
                // If several nested classes contain this text, the last one in the array wins.
                if (simpleName.contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz
                }
            }
            var proxy: Any? = null
            /**
             * 动态代理实现TranslucentConversionListener接口
             */
            if (translucentConversionListenerClazz != null) {
                //需要动态代理的接口
                val proxyClass = translucentConversionListenerClazz
                // The handler holds the listener only through a WeakReference, so the proxy does
                // not keep it reachable.
                proxy = Proxy.newProxyInstance(
                    translucentConversionListenerClazz.classLoader, arrayOf(proxyClass),
                    TranslucentInvocationHandler(WeakReference(listener))
                )
            }
            val convertToTranslucent = Activity::class.java.getDeclaredMethod(
                "convertToTranslucent",
                translucentConversionListenerClazz,
                ActivityOptions::class.java
            )
            convertToTranslucent.isAccessible = true
            convertToTranslucent.invoke(activity, proxy, options)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Follows the same steps as the newer path but calls the one-argument convertToTranslucent,
     * with no options.
     */
    fun convertActivityToTranslucentBeforeL(
        activity: Activity?,
        listener: MyTranslucentConversionListener?
    ) {
        try {
            var translucentConversionListenerClazz: Class<*>? = null
            for (clazz in Activity::class.java.declaredClasses) {
                val simpleName = clazz.simpleName
                if (simpleName.contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz
                }
            }

            var proxy: Any? = null
            /**
             * 动态代理实现TranslucentConversionListener接口
             */
            if (translucentConversionListenerClazz != null) {
                //需要动态代理的接口
                val proxyClass = translucentConversionListenerClazz
                proxy = Proxy.newProxyInstance(
                    translucentConversionListenerClazz.classLoader, arrayOf(proxyClass),
                    TranslucentInvocationHandler(WeakReference(listener))
                )
            }
            val convertToTranslucent = Activity::class.java.getDeclaredMethod(
                "convertToTranslucent",
                translucentConversionListenerClazz
            )
            convertToTranslucent.isAccessible = true
            convertToTranslucent.invoke(activity, proxy)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun convertActivityToTranslucent(
        activity: Activity,
        listener: MyTranslucentConversionListener?
    ) {

        // LOLLIPOP is API 21. From that level on, the variant that passes activity options is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentAfterL(activity, listener)
        } else {
            convertActivityToTranslucentBeforeL(activity, listener)
        }
    }

    /**
     * Undoes convertActivityToTranslucent through the hidden convertFromTranslucent. Errors are
     * caught and printed.
     */
    fun convertActivityFromTranslucent(activity: Activity?) {
        try {
            val convertToTranslucent =
                Activity::class.java.getDeclaredMethod("convertFromTranslucent")
            convertToTranslucent.isAccessible = true
            convertToTranslucent.invoke(activity)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    interface MyTranslucentConversionListener {
        fun onTranslucentConversionComplete(drawComplete: Boolean)
    }

    /**
     * Every call on the proxy arrives in invoke. The first argument is read as the draw-complete
     * flag and forwarded to the listener, and null is returned to the caller.
     */
    class TranslucentInvocationHandler(private val listener: WeakReference<MyTranslucentConversionListener>) :
        InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<Any>): Any? {
            LogUtils.i(
                "InvocationHandler",
                proxy.javaClass.simpleName + "   " + method.name + "被调用"
            )
            // Once the listener has been garbage-collected, the call is only logged.
            listener.get()?.let {
                val valueOf: Boolean = args[0] as Boolean
                LogUtils.i("InvocationHandler", "translucentConversionListener被调用前")
                it.onTranslucentConversionComplete(valueOf)
                LogUtils.i("InvocationHandler", "translucentConversionListener被调用后")
            }
            return null
        }

    }

    /**
     * Only FragmentActivity lifecycles are observed, so any other activity, or a context the scan
     * cannot resolve, registers nothing.
     */
    fun observeLifeCycle(context: Context?, activityEvent: (() -> Unit)) {
        scanForActivity(context)?.let {
            if (it is FragmentActivity) {
                it.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        // The callback runs on stop only when the activity is finishing, so stops
                        // caused by moving to the background are ignored. The observer removes
                        // itself on destroy.
                        if (event == Lifecycle.Event.ON_STOP) {
                            if (it.isFinishing) {
                                activityEvent.invoke()
                            }
                        } else if (event == Lifecycle.Event.ON_DESTROY) {
                            it.lifecycle.removeObserver(this)
                        }
                    }
                })
            }
        }
    }
}
