/*
 * Works by overwriting density, densityDpi and scaledDensity in the activity's and the
 * application's DisplayMetrics, so dp and sp values are converted with the new factors from then
 * on. AutoSizeConfig supplies the screen size and the densities captured at its init, and
 * cancelAdapt puts those captured values back.
 */
package com.welnotix.android.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.welnotix.android.autosize.utils.LogUtils;

/**
 * Screen adaptation: sets an activity's (and the application's) density so that the layout's
 * design width (or height) in dp fills the screen.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * @param sizeInDp      the design's width (isBaseOnWidth) or height in dp
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        // A zero or negative size would give an infinite or negative density, so the metrics are
        // left alone.
        if (activity == null || sizeInDp <= 0) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenPx = isBaseOnWidth ? config.getScreenWidth(system) : config.getScreenHeight(system);
        // For example, a 1080 px wide screen with a 360 dp design gives a density of 3.0, so 360
        // dp spans exactly 1080 px.
        float targetDensity = screenPx / sizeInDp;
        // Keeps the user's font scale. With init densities of 2.75 and 3.025 the ratio 1.1 is
        // carried onto the new density; before init the ratio is 1.
        float fontScale = config.getInitDensity() > 0 ? config.getInitScaledDensity() / config.getInitDensity() : 1f;
        float targetScaledDensity = targetDensity * fontScale;
        // 160 dpi is density 1, so a density of 3.0 becomes 480 dpi.
        int targetDensityDpi = (int) (targetDensity * 160);
        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetDensityDpi, targetScaledDensity);
        if (activity.getApplication() != null) {
            apply(activity.getApplication().getResources().getDisplayMetrics(), targetDensity, targetDensityDpi, targetScaledDensity);
        }
        LogUtils.d(activity.getClass().getName() + " density " + targetDensity + " for " + sizeInDp + "dp");
    }

    /** Gives the activity back the system's density. */
    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (activity == null || config.getInitDensity() <= 0) {
            return;
        }
        apply(activity.getResources().getDisplayMetrics(), config.getInitDensity(), config.getInitDensityDpi(), config.getInitScaledDensity());
    }

    private static void apply(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
