/*
 * Opens the special number shop, which asks for four-digit numbers and lists the two served. The
 * tests take the first row, 8888 priced 2000, and press its buy button. firstRow signs in a user
 * whose coin count each test chooses, so the same row leads either to a confirmed purchase or to a
 * not-enough-money prompt.
 */
package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.shop.CuteNumListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The special ID number shop: the four-digit numbers on sale are listed, and one is bought with the user's coins. */
@RunWith(RobolectricTestRunner.class)
public class CuteNumBuyTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The first row of the four-digit list once the server's numbers are in it. */
    private View firstRow(long coins) throws Exception {
        server.answer("/shop/cute_nums", "{\"code\":1,\"data\":[{\"_id\":8888,\"sale\":1,\"price\":2000},"
                + "{\"_id\":6666,\"sale\":1,\"price\":1500}]}");
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":" + coins + ",\"coin_spend_total\":0}}}");
        CuteNumBuyActivity page = server.open(CuteNumBuyActivity.class);
        assertEquals("4", server.request("/shop/cute_nums").getRequestUrl().queryParameter("len"));
        ListAdapter adapter = findList(page.getWindow().getDecorView()).getAdapter();
        assertTrue(await(() -> adapter.getCount() == 2));
        // The row is built straight from the adapter with no view to reuse, so it is a new view
        // outside the list's layout. Its buy button is then clicked directly.
        View row = adapter.getView(0, null, findList(page.getWindow().getDecorView()));
        assertEquals("8888", ((TextView) row.findViewById(R.id.txt_cute_num_item_num)).getText().toString());
        return row;
    }

    /**
     * Depth-first search in child order, returning the first CuteNumListView found, or null when
     * the tree has none.
     */
    private static CuteNumListView findList(View root) {
        if (root instanceof CuteNumListView) {
            return (CuteNumListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                CuteNumListView found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aListedNumberIsBought() throws Exception {
        server.answer("/shop/cute_num/buy", "{\"code\":1}");
        // 5000 coins cover the 2000 price, so the buy button leads to the standard confirm dialog.
        firstRow(5000).findViewById(R.id.btn_cute_num_item_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_standard_dialog_confirm).performClick();

        // The buy request's body must carry the chosen number, 8888.
        assertTrue(server.request("/shop/cute_num/buy").getBody().readUtf8().contains("8888"));
        // The success toast appears only after the buy answer is handled, so it is awaited.
        assertTrue(await(() -> "恭喜！购买靓号成功！".equals(AccountServer.toast())));
    }

    @Test
    public void tooFewCoinsAskForARecharge() throws Exception {
        // 100 coins are below the 2000 price.
        View row = firstRow(100);
        row.findViewById(R.id.btn_cute_num_item_buy).performClick();

        assertEquals(row.getContext().getString(R.string.money_not_enough),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_buying_prompt)).getText().toString());
        // The prompt replaces the purchase, so no buy request reaches the server.
        assertEquals(0, server.requestCount("/shop/cute_num/buy"));
    }
}
