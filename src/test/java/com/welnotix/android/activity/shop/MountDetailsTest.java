/*
 * Opens a mount's details page the way a user does, through the mall and a tap on Comet's icon,
 * with the server's time, Comet's price of 300 and its expiry set up front. The bottom button's
 * text follows the expiry, and each test presses it once: wearing a held mount, renewing an
 * expired one with enough coins, and a renewal refused for too few coins.
 */
package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A mount's page in the shop, opened from the mall's list: wearing a mount the user holds, and renewing an expired one with the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class MountDetailsTest {

    private static final long NOW = 1_700_000_000_000L;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final AccountServer server = new AccountServer();

    /** Opens the mall with Comet held until effectiveTime (the server's time is NOW) and taps Comet's icon, as a user does. */
    private MountDetailsActivity open(long effectiveTime, long coins) throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":" + coins + ",\"coin_spend_total\":0}}}");
        // Comet costs 300 coins and is marked renewable, so a renewal with 500 coins succeeds and
        // one with 100 does not.
        server.answer("/shop/mounts", "{\"code\":1,\"categories\":[{\"id\":1,\"name\":\"Cars\",\"order\":1,\"status\":true}],"
                + "\"no_sale\":[{\"id\":21,\"category_id\":1,\"name\":\"Comet\",\"desc\":\"fast\",\"price\":300,"
                + "\"format_price\":\"300\",\"unlock\":true,\"renew\":true,\"status\":true}]}")
                .answer("/public/t_hex", "{\"code\":1,\"data\":\"6553f100\"}")
                .answer("/shop/my_mounts", "{\"code\":1,\"data\":{\"_id\":52001,\"car\":{\"21\":" + effectiveTime + "}}}");
        MountCenterActivity mall = MountCenterTest.mall(server);
        // A one-element array lets the await lambda store the cell it finds, since a lambda can
        // only capture effectively final locals.
        View[] comet = new View[1];
        assertTrue(await(() -> (comet[0] = MountCenterTest.cell(mall.getWindow().getDecorView(), "Comet")) != null));
        comet[0].findViewById(R.id.mount_icon).performClick();
        // The icon tap only records the next activity; open then builds the details page from that
        // intent.
        return server.open(MountDetailsActivity.class, shadowOf(mall).getNextStartedActivity());
    }

    private static String button(MountDetailsActivity page) {
        return ((TextView) page.findViewById(R.id.id_mount_details_bottom_bt)).getText().toString();
    }

    @Test
    public void aHeldMountIsWornThroughTheServer() throws Exception {
        server.answer("/shop/mount/set", "{\"code\":1}");
        // Five days past the server's time, Comet is still held, so the button begins with the
        // enable text.
        MountDetailsActivity page = open(NOW + 5 * DAY, 0);
        assertTrue(button(page).startsWith(page.getString(R.string.enable)));

        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        assertTrue(server.request("/shop/mount/set").getBody().readUtf8().contains("21"));
        // await polls until the button's text switches to the disable text after the set call.
        assertTrue(await(() -> button(page).startsWith(page.getString(R.string.disable))));
        assertEquals("已启用座驾！", AccountServer.toast());
    }

    @Test
    public void anExpiredMountIsRenewedWithCoins() throws Exception {
        server.answer("/shop/mount/buy", "{\"code\":1}");
        // A day before the server's time, Comet has expired and the button offers to activate it
        // instead.
        MountDetailsActivity page = open(NOW - DAY, 500);
        assertEquals(page.getString(R.string.now_active), button(page));

        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_mount_details_buy_bt).performClick();
        // Idling lets the buy dialog's click show the confirm dialog before the next lookup.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        assertTrue(server.request("/shop/mount/buy").getBody().readUtf8().contains("21"));
        assertTrue(await(() -> button(page).startsWith(page.getString(R.string.enable))));
        // After the renewal the button's suffix shows 30 days remaining in the overdue-time
        // format.
        assertTrue(button(page).endsWith(String.format(page.getString(R.string.mount_overdue_time), 30)));
    }

    @Test
    public void tooFewCoinsAskForARechargeAndBuyNothing() throws Exception {
        MountDetailsActivity page = open(NOW - DAY, 100);
        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_mount_details_buy_bt).performClick();
        ShadowLooper.idleMainLooper();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(page.getString(R.string.money_not_enough),
                ((TextView) prompt.findViewById(R.id.id_buying_prompt)).getText().toString());
        assertEquals(0, server.requestCount("/shop/mount/buy"));
        // The button keeps the activate text, so the refused renewal left the expiry as it was.
        assertEquals(page.getString(R.string.now_active), button(page));
    }
}
