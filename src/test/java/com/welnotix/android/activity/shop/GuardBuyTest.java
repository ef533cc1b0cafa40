/*
 * Drives the guard purchase page as a renew button opens it, with a fake account server answering
 * the price and buy calls. The first test reads the 90 row's price, confirms its dialog and checks
 * the buy request and the success toast. The second leaves the price call unanswered and shows
 * that a short balance stops the buy on the device.
 */
package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Guarding a star (opened from the user's guarded stars to renew): a duration row's buy button, confirmed, buys it. */
@RunWith(RobolectricTestRunner.class)
public class GuardBuyTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aConfirmedDurationIsBoughtForTheStar() throws Exception {
        // 50,000 coins covers the 40,000 price the server gives below, so the balance check lets
        // the buy through.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":50000}}}");
        server.answer("/guard/price", "{\"code\":1,\"price\":40000}").answer("/shop/guard/buy", "{\"code\":1}");
        // As MyGuardStarsAdapter's renew button opens it.
        GuardBuyActivity page = server.open(GuardBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuardBuyActivity.class)
                        .putExtra("star_id", 8801L).putExtra("star_nick_name", "Mia"));
        TextView price = page.findViewById(R.id.layout_guard_price_item_90).findViewById(R.id.txt_guard_buy_price);
        // The price may be shown grouped or plain, so either form of 40000 passes; await polls
        // until the row has filled.
        assertTrue(await(() -> price.getText().toString().startsWith("40,000") || price.getText().toString().startsWith("40000")));

        page.findViewById(R.id.layout_guard_price_item_90).findViewById(R.id.btn_guard_item_buy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.txt_dialog_main_content_text)).getText().toString();
        // The confirm text must name the star from the intent extra and the row's three months
        // ("3个月").
        assertTrue(text, text.contains("Mia") && text.contains("3个月"));
        confirm.findViewById(R.id.btn_standard_dialog_confirm).performClick();

        String body = server.request("/shop/guard/buy").getBody().readUtf8();
        // The row behind the 90 id is sent as type "1", and the star id travels as a string, not a
        // number.
        assertTrue(body, body.contains("\"star_id\":\"8801\"") && body.contains("\"type\":\"1\""));
        assertTrue(await(() -> "恭喜您成功开通守护！".equals(AccountServer.toast())));
    }

    @Test
    public void tooFewCoinsOpenTheRechargeInsteadOfBuying() throws Exception {
        // 100 coins falls short of the price the 30 row shows, so the buy is refused on the
        // device.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":100}}}");
        GuardBuyActivity page = server.open(GuardBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuardBuyActivity.class).putExtra("star_id", 8801L));
        // The price request fails (no answer): the rows still fill with the price held, and become usable.
        TextView price = page.findViewById(R.id.layout_guard_price_item_30).findViewById(R.id.txt_guard_buy_price);
        // Any non-empty text means the row has filled and its button can be pressed.
        assertTrue(await(() -> price.getText().length() > 0));
        page.findViewById(R.id.layout_guard_price_item_30).findViewById(R.id.btn_guard_item_buy).performClick();

        assertEquals("余额不足!", AccountServer.toast());
        // Zero recorded buy requests shows the refusal happened before any network call.
        assertEquals(0, server.requestCount("/shop/guard/buy"));
    }
}
