/*
 * A lazily created singleton. Its init records the application's original densities and status bar
 * height once, reads the design size, and registers activity callbacks that run the adapt strategy
 * on each create and start. The strategy chooses by marker interface: CancelAdapt restores the
 * recorded values, CustomAdapt supplies its own size and axis, and anything else is scaled to
 * designWidthInDp by width. The setters return this for chaining. setCustomFragment affects only
 * activities created after it is called, because the fragment callbacks are registered in
 * onActivityCreated.
 */
package com.welnotix.android.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.welnotix.android.autosize.internal.CancelAdapt;
import com.welnotix.android.autosize.internal.CustomAdapt;
import com.welnotix.android.autosize.utils.LogUtils;
import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks;

/**
 * AutoSize's settings. {@link #init} reads the design width and height in dp from the manifest's
 * meta-data "design_width_in_dp" / "design_height_in_dp" (360 x 640 when absent) and adapts each
 * activity as it is made (and, with custom fragments on, each fragment): a {@link CancelAdapt}
 * keeps the system density, a {@link CustomAdapt} names its own size.
 */
public final class AutoSizeConfig {

    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT_IN_DP = "design_height_in_dp";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AutoSizeConfig sInstance;

    private boolean hasInit;
    private boolean customFragment;
    /**
     * On by default, so the full heightPixels is used unless this is turned off.
     */
    private boolean useDeviceSize = true;
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;
    /**
     * Recorded in init before any adaptation changes the metrics. A value of 0 means init has not
     * run, which AutoSize checks before restoring or computing the font scale.
     */
    private float initDensity;
    private int initDensityDpi;
    private float initScaledDensity;
    private int statusBarHeight;

    private final AutoAdaptStrategy mStrategy = new AutoAdaptStrategy() {
        @Override
        public void applyAdapt(Object target, Activity activity) {
            if (target instanceof CancelAdapt) {
                AutoSize.cancelAdapt(activity);
            } else if (target instanceof CustomAdapt) {
                CustomAdapt custom = (CustomAdapt) target;
                AutoSize.autoConvertDensity(activity, custom.getSizeInDp(), custom.isBaseOnWidth());
            } else {
                // The default case adapts by width to the manifest's design width, e.g. 360 dp.
                AutoSize.autoConvertDensity(activity, designWidthInDp, true);
            }
        }
    };

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    public AutoSizeConfig init(Application application) {
        // Repeated calls are ignored, so the recorded system densities are never overwritten by
        // values that have already been adapted.
        if (hasInit || application == null) {
            return this;
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        initDensity = metrics.density;
        initDensityDpi = metrics.densityDpi;
        initScaledDensity = metrics.scaledDensity;
        statusBarHeight = com.welnotix.android.autosize.utils.ScreenUtils.getStatusBarHeight();
        readDesignSize(application);
        final FragmentLifecycleCallbacksImpl fragmentCallbacks = new FragmentLifecycleCallbacksImpl(mStrategy);
        application.registerActivityLifecycleCallbacks(new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The true flag registers the callbacks recursively, so nested child fragments are
                // adapted as well.
                if (customFragment && activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
                }
                mStrategy.applyAdapt(activity, activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Applied again on every start, since an activity adapted in between may have
                // changed the shared application metrics.
                mStrategy.applyAdapt(activity, activity);
            }
        });
        hasInit = true;
        LogUtils.d("design " + designWidthInDp + " x " + designHeightInDp + " dp");
        return this;
    }

    private void readDesignSize(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // getInt returns the current default when a key is absent, so a missing entry
                // keeps 360 or 640.
                designWidthInDp = info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, designWidthInDp);
                designHeightInDp = info.metaData.getInt(KEY_DESIGN_HEIGHT_IN_DP, designHeightInDp);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, this only logs and the default size stays.
            LogUtils.e(e.toString());
        }
    }

    public boolean getHasInit() {
        return hasInit;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setLog(boolean log) {
        LogUtils.setDebug(log);
        return this;
    }

    /** With device size on, the screen's height counts the status bar too. */
    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    int getScreenWidth(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    int getScreenHeight(DisplayMetrics metrics) {
        // With device size off, a screen 2340 px tall with a 90 px status bar counts as 2250 px.
        return useDeviceSize ? metrics.heightPixels : metrics.heightPixels - statusBarHeight;
    }

    float getInitDensity() {
        return initDensity;
    }

    int getInitDensityDpi() {
        return initDensityDpi;
    }

    float getInitScaledDensity() {
        return initScaledDensity;
    }
}
