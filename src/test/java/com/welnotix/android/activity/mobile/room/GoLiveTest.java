package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A star going live from the my page's 开播: the app checks the star's PK invitations, application, the rules quiz,
 * the star's own room and love group, then waits for the beauty SDK's resources and licence, which it downloads and
 * this host never has.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    /** A verified star (priv 2) with a bound phone. */
    private static final String STAR = "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":2,\"identity_auth\":true,"
            + "\"detail_info\":{\"mobile_bind\":true}}}";

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aStarTapsGoLiveAndIsToldTheBeautyResourcesAreStillLoading() throws Exception {
        server.answer("/user/info", STAR)
                .answer("/multi-pk/participate-info", "{\"code\":1,\"type\":0}")
                .answer("/star/apply-status", "{\"code\":1,\"data\":{\"status\":2}}")
                .answer("/star/live-exam/status", "{\"code\":1,\"data\":0}")
                .answer("/public/room_star/52001", "{\"code\":1,\"data\":{\"user\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":2},"
                        + "\"room\":{\"_id\":52001,\"live\":false,\"live_type\":1}}}")
                .answer("/true-love-group/my-group-info", "{\"code\":1,\"status\":1,\"audit_name\":\"Lily's\"}");
        AccountServer.signIn(AccountServer.TOKEN, STAR);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.imglLive) != null && main.findViewById(R.id.imglLive).isShown()));

        main.findViewById(R.id.imglLive).performClick();
        server.request("/multi-pk/participate-info");
        server.request("/star/apply-status");
        server.request("/star/live-exam/status");
        server.request("/public/room_star/52001");
        server.request("/true-love-group/my-group-info");
        // The licence check refuses: the star is told so and no room opens.
        assertTrue(AccountServer.await(() -> "正在加载美颜资源，请稍后重试".equals(AccountServer.toast())));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
