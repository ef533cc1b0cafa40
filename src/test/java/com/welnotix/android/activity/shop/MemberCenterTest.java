/*
 * Buys a month of VIP in the member centre through a fixed chain of dialogs, with the price set in
 * the settings cache and the balance set at sign-in. buy() walks that chain for both tests; one
 * checks the request and the button's opened state, the other the recharge prompt.
 */
package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.cache.FlintCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The member centre: a user without VIP buys a month of it with coins, at the price the app's settings hold. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private MemberCenterActivity buy(long coins) {
        // The price is cached before the page opens; 3000 lies above 1000 and below 5000, which
        // splits the two tests.
        FlintCache.INSTANCE.put("new_vip_price", 3000);
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":" + coins + ",\"coin_spend_total\":0}}}");
        MemberCenterActivity page = server.open(MemberCenterActivity.class);
        assertEquals(page.getString(R.string.member_center_open_vip), button(page).getText().toString());
        button(page).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_member_center_buy_bt).performClick();
        // Idling the main looper lets the buy dialog's click show the confirm dialog before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static TextView button(MemberCenterActivity page) {
        return page.findViewById(R.id.A058b002);
    }

    @Test
    public void aMonthOfVipIsBoughtWithCoins() throws Exception {
        server.answer("/shop/vip/buy", "{\"code\":1}");
        MemberCenterActivity page = buy(5000);

        assertTrue(server.request("/shop/vip/buy").getBody().readUtf8().contains("tok-1"));
        // On success the button reads as opened, and it is disabled as well so it cannot buy
        // again.
        assertTrue(await(() -> page.getString(R.string.member_center_opened).equals(button(page).getText().toString())));
        assertFalse(button(page).isEnabled());
    }

    @Test
    public void tooFewCoinsAskForARecharge() {
        MemberCenterActivity page = buy(1000);

        // With 1000 coins the latest dialog is the recharge prompt rather than a purchase.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.money_not_enough),
                ((TextView) prompt.findViewById(R.id.id_buying_prompt)).getText().toString());
        assertEquals(0, server.requestCount("/shop/vip/buy"));
    }
}
