package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A mount's page in the shop: wearing a mount the user holds, and renewing an expired one with the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class MountDetailsTest {

    private static final long NOW = 1_700_000_000_000L;
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public final AccountServer server = new AccountServer();

    private MountDetailsActivity open(long effectiveTime, long coins) {
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":" + coins + ",\"coin_spend_total\":0}}}");
        MountListResult.MountItem mount = JSONUtils.fromJsonString("{\"id\":21,\"name\":\"Comet\",\"desc\":\"fast\",\"price\":300,"
                + "\"format_price\":\"300\",\"unlock\":true,\"renew\":true,\"status\":true}", MountListResult.MountItem.class);
        mount.setEffectiveTime(effectiveTime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MountDetailsActivity.class)
                .putExtra(MountDetailsActivity.INTENT_KEY_NAME, mount)
                .putExtra(MountDetailsActivity.INTENT_CURMILLIS_KEY, NOW)
                .putExtra(MountDetailsActivity.INTENT_CURMOUNT_KEY, -1L);
        return server.open(MountDetailsActivity.class, intent);
    }

    private static String button(MountDetailsActivity page) {
        return ((TextView) page.findViewById(R.id.id_mount_details_bottom_bt)).getText().toString();
    }

    @Test
    public void aHeldMountIsWornThroughTheServer() throws Exception {
        server.answer("/shop/mount/set", "{\"code\":1}");
        MountDetailsActivity page = open(NOW + 5 * DAY, 0);
        assertTrue(button(page).startsWith(page.getString(R.string.enable)));

        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        assertTrue(server.request("/shop/mount/set").getBody().readUtf8().contains("21"));
        assertTrue(await(() -> button(page).startsWith(page.getString(R.string.disable))));
        assertEquals("已启用座驾！", AccountServer.toast());
    }

    @Test
    public void anExpiredMountIsRenewedWithCoins() throws Exception {
        server.answer("/shop/mount/buy", "{\"code\":1}");
        MountDetailsActivity page = open(NOW - DAY, 500);
        assertEquals(page.getString(R.string.now_active), button(page));

        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_mount_details_buy_bt).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        assertTrue(server.request("/shop/mount/buy").getBody().readUtf8().contains("21"));
        assertTrue(await(() -> button(page).startsWith(page.getString(R.string.enable))));
        assertTrue(button(page).endsWith(String.format(page.getString(R.string.mount_overdue_time), 30)));
    }

    @Test
    public void tooFewCoinsAskForARechargeAndBuyNothing() {
        MountDetailsActivity page = open(NOW - DAY, 100);
        page.findViewById(R.id.id_mount_details_bottom_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_mount_details_buy_bt).performClick();
        ShadowLooper.idleMainLooper();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(page.getString(R.string.money_not_enough),
                ((TextView) prompt.findViewById(R.id.id_buying_prompt)).getText().toString());
        assertEquals(0, server.requestCount("/shop/mount/buy"));
        assertEquals(page.getString(R.string.now_active), button(page));
    }
}
