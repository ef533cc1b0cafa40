/*
 * Sets an Activity's recent-tasks entry to the app label, the app icon and a fixed primary colour,
 * on Lollipop and later only; older versions return at once.
 */
package com.welnotix.android.framework.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.welnotix.android.framework.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressWarnings("deprecation")
public class RecentTasksStyler {
    private RecentTasksStyler() {
    }

    /**
     * Decoded once and shared by every later call, so all activities reuse one bitmap; a failed
     * decode leaves it null, skips the description and is retried on the next call.
     */
    private static Bitmap appIcon = null;

    @SuppressLint("NewApi")
    public static void applyTaskDescription(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final Resources resources = activity.getResources();
        // The label comes from the application's label resource, not from the Activity's own
        // title.
        final String label = resources.getString(activity.getApplicationInfo().labelRes);
        final int primaryColor = Color.parseColor("#ffe128");
        if (appIcon == null) {
            appIcon = BitmapFactory.decodeResource(resources, R.drawable.app_icon);
        }
        if (appIcon != null) {
            try {
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(label, appIcon, primaryColor);
                activity.setTaskDescription(td);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
