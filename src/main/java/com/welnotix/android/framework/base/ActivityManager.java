/*
 * Tracks the app's activities through the Application lifecycle callbacks it registers for on the
 * first getInstance() call. It keeps a set of created but not yet destroyed activities, plus
 * references to the resumed activity, the most recently created or resumed one and the last paused
 * one, which the query methods read. Static helpers alongside it unwrap a Context to its Activity
 * and switch a window's translucency by reflectively calling hidden Activity methods. A dynamic
 * proxy adapts the caller's MyTranslucentConversionListener to the hidden listener type. The
 * singleton must be created only after BaseApplication.init has set the Application, because the
 * constructor registers with it.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity管理器
 */
public final class ActivityManager extends BaseActivityLifecycleCallbacks {

    /**
     * Singleton, set lazily by getInstance().
     */
    private static ActivityManager instance;

    /**
     * Tracking starts with this registration, so activities created before the first getInstance()
     * call never enter the set.
     */
    private ActivityManager() {
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static void restoreFromTranslucent(Activity activity) {
        try {
            // Calls the hidden convertFromTranslucent on the activity. Any failure, such as the
            // method not existing on the running platform, is caught and only printed.
            Method method =Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setTranslucent(Activity activity,MyTranslucentConversionListener listener){
        // From API 21 on, the hidden convertToTranslucent takes the listener plus an
        // ActivityOptions; below that it takes only the listener. The overload looked up must
        // therefore match the running version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setTranslucentWithOptions(activity,listener);
        }else {
            setTranslucentLegacy(activity,listener);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static void setTranslucentWithOptions(Activity activity,MyTranslucentConversionListener listener){
        try {
            // The activity's current options are read back and passed unchanged to
            // convertToTranslucent.
            Method getActivityOptions =Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object activityOptionsObj =getActivityOptions.invoke(activity);
            Class<?>[] activityClasses =Activity.class.getDeclaredClasses();
            Class<?> translucentClass =null;
            // Scans Activity's nested types for one whose simple name contains
            // TranslucentConversionListener. If several match, the last one in the returned array
            // wins.
            for (Class<?> clazz :activityClasses){
                if (clazz.getSimpleName().contains("TranslucentConversionListener")){
                    translucentClass =clazz;
                }
            }
            Object translucentObj = null;
            if (translucentClass != null){
                // The proxy implements the hidden interface and forwards each call to
                // TranslucentInvocationHandler. That handler holds the listener only weakly, so
                // the platform keeping the proxy does not keep the caller's listener alive.
                translucentObj = Proxy.newProxyInstance(translucentClass.getClassLoader(),new Class[]{translucentClass},new TranslucentInvocationHandler(new WeakReference<>(listener)));
            }
            // Any lookup or invocation failure in this chain, including finding no matching nested
            // type, ends in the catch below, which only prints the stack trace.
            Method convertToTranslucent =Activity.class.getDeclaredMethod("convertToTranslucent",translucentClass,ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity,translucentObj,activityOptionsObj);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as setTranslucentWithOptions, but looks up the single-argument
     * convertToTranslucent and passes no ActivityOptions.
     */
    public static void setTranslucentLegacy(Activity activity,MyTranslucentConversionListener listener){
        try {
            Object translucentObj =null;
            Class<?>[] activityClasses =Activity.class.getDeclaredClasses();
            Class<?> translucentClass =null;
            for (Class<?> clazz :activityClasses){
                if (clazz.getSimpleName().contains("TranslucentConversionListener")){
                    translucentClass =clazz;
                }
            }
            if (translucentClass != null){
                translucentObj = Proxy.newProxyInstance(translucentClass.getClassLoader(),new Class[]{translucentClass},new TranslucentInvocationHandler(new WeakReference<>(listener)));
            }
            Method convertToTranslucent =Activity.class.getDeclaredMethod("convertToTranslucent",translucentClass);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity,translucentObj);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public static class TranslucentInvocationHandler implements InvocationHandler{

        private WeakReference<MyTranslucentConversionListener> listenerRef;

        public TranslucentInvocationHandler(WeakReference<MyTranslucentConversionListener> listenerRef) {
            this.listenerRef = listenerRef;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            LogUtils.i("InvocationHandler",proxy.getClass().getSimpleName()+"   "+method.getName()+"被调用");
            MyTranslucentConversionListener listener =listenerRef.get();
            if (listener != null){
                boolean opaque =(Boolean)args[0];
                LogUtils.i("InvocationHandler","translucentConversionListener被调用前");
                listener.onTranslucentChanged(opaque);
                LogUtils.i("InvocationHandler","translucentConversionListener被调用后");
            }
            return null;
        }
    }

    /**
     * Public counterpart of the hidden listener type, so callers can react to translucency changes
     * without using reflection.
     */
    public interface MyTranslucentConversionListener{
        void onTranslucentChanged(boolean opaque);
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 查找一个Context对应的Activity,如果找不到，则返回空
     *
     * @param context 待查找的Context
     */
    public static Activity findActivity(final Context context) {
        // Walks down the ContextWrapper chain through getBaseContext until it reaches an Activity.
        // For example, a ContextThemeWrapper around an Activity yields that Activity. A null
        // context, or a chain ending in a context that is neither a wrapper nor an Activity,
        // yields null.
        Activity activity = null;
        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                activity = findActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return activity;
    }

    /**
     * 活动Activity列表
     */
    private Set<Activity> activities = new HashSet<Activity>();

    /**
     * 关闭所有的Activity
     */
    public void finishAll() {
        // Asks each tracked activity to finish, then empties the set at once, so later
        // onActivityDestroyed removals find nothing to remove.
        for (Activity a : activities) {
            a.finish();
        }

        activities.clear();
    }

    /**
     * 获取所有的Activity
     */
    public Set<Activity> getActivities() {
        // Returns the live set, not a copy; changes made through it change what finishAll and
        // hasActivity see.
        return activities;
    }

    /**
     * 获取当前被激活的栈顶的Activity
     */
    public Activity getCurrentActivity() {
        // Between one activity's pause and the next resume this is null, so the fallback returns
        // the most recently created or resumed activity.
        if (resumedActivity != null) {
            return resumedActivity;
        }

        return getLastCreatedActivity();
    }

    public Activity getPausedActivity() {
        return pausedActivity;
    }

    /**
     * 获取最后一个被创建的Activity
     */
    public Activity getLastCreatedActivity() {
        return lastCreatedActivity;
    }

    public boolean hasActivity(Class<? extends Activity> activityClazz) {
        if (activities == null || activities.isEmpty()) {
            return false;
        }

        for (Activity activity : activities) {
            // Matches the exact runtime class; an instance of a subclass of activityClazz does not
            // count.
            if (activity.getClass() == activityClazz) {
                return true;
            }
        }

        return false;
    }

    public boolean hasLiveActivity() {
        // True only when getCurrentActivity finds an activity and that activity is not finishing.
        // The call goes through getInstance, which returns this same object once it exists.
        Activity activity = getInstance().getCurrentActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * 指定的Activity是否为被resume的Activity
     */
    public boolean isResumedActivity(Activity activity) {
        // Compares by identity; a null argument or no resumed activity gives false.
        if (resumedActivity != null && activity != null) {
            return resumedActivity == activity;
        }

        return false;
    }

    /**
     * 当前被激活Activity
     */
    private Activity resumedActivity = null;


    /**
     * 最后一个被创建的Activity
     */
    private Activity lastCreatedActivity = null;

    /**
     * 最后一个被暂停的Activity
     */
    private Activity pausedActivity = null;

    private volatile int resumeCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The set ignores a second add of the same activity.
        activities.add(activity);

        lastCreatedActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping references to the destroyed activity keeps the getters from returning it.
        // resumedActivity needs no check here because onActivityPaused clears it, and pause comes
        // before destroy.
        if (pausedActivity == activity) {
            pausedActivity = null;
        }

        if (lastCreatedActivity == activity) {
            lastCreatedActivity = null;
        }

        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared no matter which activity pauses, so no activity counts as resumed until the next
        // onActivityResumed.
        resumedActivity = null;

        pausedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;

        // Resuming also updates this field, so getLastCreatedActivity returns the latest activity
        // that was either created or resumed.
        lastCreatedActivity = activity;

        resumeCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        resumeCount--;
        if (resumeCount < 0) {
            resumeCount = 0;
        }
    }
}
