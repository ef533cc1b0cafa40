/*
 * Wraps the platform Instrumentation so that launches aimed at this app's own package travel
 * without their extras, and those extras are put back when the target Activity is created or
 * receives a new intent. execStartActivity copies the extras into hookData and passes a stripped
 * intent to the wrapped instance by reflection. newActivity and callActivityOnNewIntent call
 * replace, which moves hookData onto the arriving intent and clears it. hookData holds one pending
 * Bundle, so a second launch before delivery overwrites the first. Saved instance state also
 * passes through SaveBundleHelper on save, create and destroy, and one WebView start-up exception
 * becomes a toast.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.welnotix.android.Application;
import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InstrumentationProxy extends Instrumentation {

    /**
     * The wrapped Instrumentation that launches, activity creation, new intents and saving are
     * delegated to.
     */
    private Instrumentation mInstrumentation;
    /**
     * Extras taken from the last launch into this app's package; set in execStartActivity,
     * consumed and nulled by replace.
     */
    private Bundle hookData;
    private final SaveBundleHelper mSaveBundleHelper;

    public InstrumentationProxy(Instrumentation mInstrumentation) {
        this.mInstrumentation = mInstrumentation;
        mSaveBundleHelper = new SaveBundleHelper(Application.mContext);
        // Starts the proxy with nothing stored in the helper from earlier runs.
        mSaveBundleHelper.clearAll();
    }

    /**
     * @param who     消息的起点 Activity
     * @param ihTarget 消息的终点 ActivityThread
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder ihTarget, IBinder token, Activity target, Intent intent,
                                            int requestCode, Bundle options) {
        // 执行方法之前 替换 intent
        try {
            Bundle bundle = intent.getExtras();
            Intent newIntent;
            // Only intents with extras and an explicit component in this app's package are
            // rewritten; implicit intents and other packages go through with their extras intact.
            if (bundle != null && checkPackageName(intent)) { // 排除系统操作

                // A copy, so later changes to the caller's intent don't alter what is restored.
                hookData = new Bundle(bundle);


                // The replacement carries only action, data, component and flags; the extras now
                // wait in hookData.
                newIntent = new Intent();
                newIntent.setAction(intent.getAction());
                newIntent.setData(intent.getData());
                newIntent.setComponent(intent.getComponent());
                newIntent.setFlags(intent.getFlags());

            } else {
                newIntent = intent;
            }

            // This execStartActivity signature isn't public API, so it is looked up reflectively
            // and invoked on the wrapped instance rather than on this subclass.
            Method mMethod = Instrumentation.class.getDeclaredMethod("execStartActivity", Context.class,
                    IBinder.class, IBinder.class, Activity.class, Intent.class, int.class,
                    Bundle.class);

            return (ActivityResult) mMethod.invoke(mInstrumentation, who, ihTarget, token, target,
                    newIntent, requestCode, options);

        } catch (NoSuchMethodException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        } catch (IllegalAccessException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        } catch (InvocationTargetException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }

        // Reached after any failure in the try block: the exception is logged and the launch
        // reports a null result.
        return null;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException {

        replace(intent);
        return mInstrumentation.newActivity(cl, className, intent);
    }

    private void replace(Intent intent) {
        if (hookData == null) {
            return;
        }
        // Same package test as in execStartActivity, so stashed extras go only to an activity of
        // this app; for any other target hookData stays pending.
        if (checkPackageName(intent)) { // 排除系统操作

            intent.putExtras(hookData);
            hookData = null;
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {

        replace(intent);
        mInstrumentation.callActivityOnNewIntent(activity, intent);
    }

    private boolean checkPackageName(Intent intent) {

        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return false;
        }
        return "com.welnotix.android".equals(componentName.getPackageName());
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        // 在Activity开始被Destroy之前(调用onDestrory之前)保存状态
        mInstrumentation.callActivityOnSaveInstanceState(activity, outState);
        // Runs after the wrapped call has filled outState, so the helper gets the complete bundle.
        mSaveBundleHelper.saveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        // Drops what the helper holds for this activity once it is destroyed.
        mSaveBundleHelper.clear(activity);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle savedInstanceState) {

        // Restores before super runs onCreate, so the activity already sees the restored state
        // there.
        mSaveBundleHelper.restoreInstanceState(activity, savedInstanceState);

        try {

            super.callActivityOnCreate(activity, savedInstanceState);

        } catch (Exception e) {
            // A missing system WebView is swallowed with a toast; any other exception is rethrown
            // unchanged.
            if (!check(e)) {
                throw e;
            }
        }

    }


    @Override
    public void callActivityOnPause(Activity activity) {

        try {

            super.callActivityOnPause(activity);

        } catch (Exception e) {
            if (!check(e)) {
                throw e;
            }
        }

    }

    private boolean check(Exception e) {
        // The exception is recognised by a substring of its class name rather than by type.
        if (e.getClass().getName().contains("MissingWebViewPackageException")) {
            PromptUtils.showToast("当前系统WebView不可用，请检查WebView是否已安装");
            return true;
        }
        return false;
    }
}
