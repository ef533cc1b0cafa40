/*
 * Types a number into the shop's search box and checks that the text alone sends a search with
 * that number. When the number found is on sale, its card shows and can be bought after
 * confirming. When it has sale 3, a taken-number hint is shown and the card stays invisible.
 */
package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Searching the shop's special ID numbers as the user types, and buying the one found with the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class CuteNumSearchTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Setting the text with no key action is enough to send the search; its num parameter must
     * equal the typed text.
     */
    private CuteNumSearchActivity type(String number) throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        CuteNumSearchActivity page = server.open(CuteNumSearchActivity.class);
        EditText box = page.findViewById(R.id.et_search_action_bar);
        box.setText(number);
        assertEquals(number, server.request("/shop/cute_num/search").getRequestUrl().queryParameter("num"));
        return page;
    }

    @Test
    public void aFoundNumberIsShownAndBought() throws Exception {
        // The search answer (88888, sale 1, price 5000) and the buy answer are set together before
        // typing.
        server.answer("/shop/cute_num/search", "{\"code\":1,\"data\":[{\"_id\":88888,\"sale\":1,\"price\":5000}]}")
                .answer("/shop/cute_num/buy", "{\"code\":1}");
        CuteNumSearchActivity page = type("88888");
        View card = page.findViewById(R.id.layout_search_cute_num_item);
        // The result card is shown only once the search answer is handled.
        assertTrue(await(() -> card.getVisibility() == View.VISIBLE));
        assertEquals("88888", ((TextView) page.findViewById(R.id.txt_cute_num_item_num)).getText().toString());

        page.findViewById(R.id.btn_cute_num_item_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_standard_dialog_confirm).performClick();
        // The buy request's body carries the number found, 88888.
        assertTrue(server.request("/shop/cute_num/buy").getBody().readUtf8().contains("88888"));
        assertTrue(await(() -> "恭喜！购买靓号成功！".equals(AccountServer.toast())));
    }

    @Test
    public void aTakenNumberCannotBeBought() throws Exception {
        // The same kind of answer, with sale 3 in place of sale 1.
        server.answer("/shop/cute_num/search", "{\"code\":1,\"data\":[{\"_id\":66666,\"sale\":3,\"price\":5000}]}");
        CuteNumSearchActivity page = type("66666");
        TextView hint = page.findViewById(R.id.txt_search_cute_num_fail);
        // The hint line stands (empty) before the answer comes: wait for its text.
        assertTrue(await(() -> "亲，您来晚了一步，此靓号已被别人买走了！".equals(hint.getText().toString())));
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The card is INVISIBLE, not GONE, so it still takes up its space while hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.layout_search_cute_num_item).getVisibility());
    }
}
