/*
 * Checks that ARouter, once initialised on the Robolectric application, turns a path string into
 * an explicit start of the mapped activity and carries a string extra along with it.
 */
package com.welnotix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.android.activity.BannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page the code opens by path reaches its activity through the route tables, with its extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoutePathTest {

    @Test
    public void bannerPathStartsBannerActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        ARouter.getInstance().build("/meme/BannerActivity").withString("click_url", "about:blank").navigation(app);
        // navigation(app) starts the activity from the application, so the recorded start is read
        // from the application's shadow and not from an activity's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("about:blank", started.getStringExtra("click_url"));
    }
}
