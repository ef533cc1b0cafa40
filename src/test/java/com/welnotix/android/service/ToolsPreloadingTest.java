package com.welnotix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.utils.UserUtils;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The preloading service: signing in binds ToolsPreloadingervice, which, on Wi-Fi, downloads the rooms' gift effects
 * (each gift's MP4 or SVGA file) before a room plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsPreloadingTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void signingInOnWifiPreloadsTheGiftEffects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String effect = System.getProperty("api.host") + "/res/rose.mp4";
        server.answer("/login", AccountServer.TOKEN).answer("/user/info", AccountServer.USER)
                .answer("/cats/gifts", "{\"code\":1,\"cats\":[{\"id\":3,\"name\":\"hot\",\"cat_gifts\":[{\"gift_id\":101,\"order\":1}]}],"
                        + "\"gifts\":[{\"id\":101,\"name\":\"Rose\",\"coin_price\":10,\"for_sale\":true,\"mp4_url\":\"" + effect + "\"}]}")
                .answer("/res/rose.mp4", "0000");
        // The 1.5 s guard between two sign-in pages is static: a page opened by an earlier test must not hold it.
        Field lastEnter = ThridLoginActivity.class.getDeclaredField("mLastEnterTime");
        lastEnter.setAccessible(true);
        lastEnter.setLong(null, 0L);
        try (AutoCloseable wifi = AccountServer.onWifi()) {
            // The sign-in page's 么么 icon (agreement ticked) opens the account and password page, whose agreement is ticked too.
            EntryLoginActivity entry = server.open(EntryLoginActivity.class);
            ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
            entry.findViewById(R.id.itemMeme).performClick();
            ShadowLooper.idleMainLooper();
            ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
            ((EditText) entry.findViewById(R.id.etAccount)).setText("lily01");
            ((EditText) entry.findViewById(R.id.etVerity)).setText("Pa55word!x");
            entry.findViewById(R.id.itemLogin).performClick();
            ShadowLooper.idleMainLooper();
            server.open(ThridLoginActivity.class, shadowOf(entry).getNextStartedActivity());
            assertTrue(AccountServer.await(() -> UserUtils.getUserId() == 52001L));

            Intent bound = shadowOf(app).getNextStartedService();
            assertNotNull(bound);
            assertEquals(ToolsPreloadingervice.class.getName(), bound.getComponent().getClassName());
            // Android creates the service the sign-in bound.
            ServiceController<ToolsPreloadingervice> service = Robolectric.buildService(ToolsPreloadingervice.class, bound).create();
            assertNotNull(server.request("/cats/gifts"));
            assertNotNull(server.request("/res/rose.mp4"));
            service.destroy();
        }
    }
}
