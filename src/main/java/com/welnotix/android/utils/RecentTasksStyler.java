/*
 * Sets the activity's recents-screen entry from the app label, a fixed primary color and the app
 * icon. The icon bitmap is decoded on an IO thread through the download Manager and kept in a
 * static field shared by all activities. The task description is applied only when that bitmap
 * already exists. So the first call may only start the decode, and later calls reuse the cached
 * icon.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.core.download.Manager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * The type Recent tasks styler.
 */
public class RecentTasksStyler {

    private static Bitmap sIcon;

    private RecentTasksStyler() {

    }

    /**
     * Style recent tasks entry.
     *
     * @param activity the activity
     */
    public static void styleRecentTasksEntry(Activity activity) {
        // ActivityManager.TaskDescription and setTaskDescription need API 21, so older devices
        // return with nothing changed.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        final Resources resources = activity.getResources();
        String label = resources.getString(activity.getApplicationInfo().labelRes);

        final int colorPrimary;
        colorPrimary = Color.parseColor("#ffe128");
        // The decode is scheduled only while no icon is cached; once it is set, no more decode
        // tasks are queued.
        if (sIcon == null) {
            Manager.instance().executeIO(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    // The instrumentation hooks run before and after the decode, so the work in
                    // this Runnable is measured as one unit.
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    sIcon = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.drawable.app_icon);
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        }
        // This read happens right after the decode is queued, so the background task may not have
        // finished and this call then sets no description.
        if (sIcon != null) {
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(label, sIcon, colorPrimary);
                activity.setTaskDescription(taskDescription);
            } catch (Exception e) {
                // Failures while building or applying the description are printed and not
                // rethrown, so styling never interrupts the caller.
                e.printStackTrace();
            }
        }
    }

}
