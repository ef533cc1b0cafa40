/*
 * Queues one page of sent-gift history holding a single record, opens the record page as the
 * signed-in user, and checks both the request and the first row built from the answer. The request
 * must carry the signed-in token and ask for page 1.
 */
package com.welnotix.android.activity.user.wealth;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** The record of gifts the user sent: one page from the server, each row the star, the gift and what it cost. */
@RunWith(RobolectricTestRunner.class)
public class GiftRecordTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void sentGiftsAreListedWithTheirCost() throws Exception {
        // One record: 3 of the gift Rose, at 10 coins each, sent to the star Mia.
        server.answer("/user/send_gift_log", "{\"code\":1,\"data\":[{\"_id\":\"r1\",\"timestamp\":1700000000000,"
                + "\"session\":{\"gift_data\":{\"gift_id\":7,\"gift_name\":\"Rose\",\"star_name\":\"Mia\",\"count\":3,\"coin_price\":10}}}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SendGiftRecordActivity page = server.open(SendGiftRecordActivity.class);
        ZrcListView list = page.findViewById(R.id.refresh_load_list_view);

        RecordedRequest sent = server.request("/user/send_gift_log");
        assertNotNull(sent);
        assertEquals("tok-1", sent.getRequestUrl().queryParameter("access_token"));
        assertEquals("1", sent.getRequestUrl().queryParameter("page"));
        ListAdapter adapter = list.getAdapter();
        // The adapter counts header and footer views too, so a data row exists only once the count
        // passes their sum; the first data row sits at the header count.
        await(() -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Mia", ((TextView) row.findViewById(R.id.txt_cost_log_receiver_name)).getText().toString());
        assertEquals("Rose x 3", ((TextView) row.findViewById(R.id.txt_cost_log_gift_info)).getText().toString());
        // The cost is count times price, shown negative: 3 × 10 gives -30.
        assertEquals("-30 柠檬", ((TextView) row.findViewById(R.id.txt_cost_log_coins)).getText().toString());
    }
}
