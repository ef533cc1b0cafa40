/*
 * Opens the friend list from the message tab against three friends. It reads the names in the
 * order the rows show, then types into the search box and compares the narrowed names. Search
 * matches either the nickname or the numeric id, and the clear icon brings the whole list back.
 */
package com.welnotix.android.activity.friend;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend list (FriendsListActivity, from the message tab's friends button): my friends, stars first, and the search box that narrows them. */
@RunWith(RobolectricTestRunner.class)
public class FriendListSearchTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void friendsShowStarsFirstAndSearchNarrowsThemByNameOrId() throws Exception {
        // Bob 612 and Cal 7012 have priv 1, and Amy 501 has priv 2. Amy is listed second in the
        // answer but must show first, then Bob and Cal.
        server.answer("/friend/list", "{\"code\":1,\"data\":{\"users\":["
                + "{\"_id\":612,\"nick_name\":\"Bob\",\"pinyin_name\":\"bob\",\"priv\":1,\"finance\":{}},"
                + "{\"_id\":501,\"nick_name\":\"Amy\",\"pinyin_name\":\"amy\",\"priv\":2,\"finance\":{}},"
                + "{\"_id\":7012,\"nick_name\":\"Cal\",\"pinyin_name\":\"cal\",\"priv\":1,\"finance\":{}}]}}");
        MessageTab.open(server).findViewById(R.id.A049b001).performClick();
        FriendsListActivity page = MessageTab.opened(server, FriendsListActivity.class);
        assertNotNull(server.request("/friend/list"));
        // The search and the names helper read the plain RecyclerView held inside the
        // UltimateRecyclerView.
        RecyclerView list = ((UltimateRecyclerView) page.findViewById(R.id.id_friend_list_view)).mRecyclerView;
        // Polled until all three rows exist, since the list answer arrives after a delay.
        assertTrue(await(() -> names(list).size() == 3));
        assertEquals(List.of("Amy", "Bob", "Cal"), names(list));

        EditText search = page.findViewById(R.id.editSearch);
        // Only Cal's name holds "Ca", and no id does, so one row is left.
        search.setText("Ca");
        // Read without waiting: the filter has already run by the time setText returns.
        assertEquals(List.of("Cal"), names(list));
        // The clear icon shows while the box holds text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgClear).getVisibility());
        // "12" is in Bob's id 612 and Cal's id 7012.
        search.setText("12");
        assertEquals(List.of("Bob", "Cal"), names(list));

        // Clearing empties the box and brings back all three in their first order.
        page.findViewById(R.id.imgClear).performClick();
        assertEquals(List.of("Amy", "Bob", "Cal"), names(list));
    }

    /** The names the list shows, laid out on a phone-sized screen (the header row holds none). */
    private static List<String> names(RecyclerView list) {
        // The list is laid out first, so that its child views exist to be read.
        AccountServer.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows whose holder is a FriendListAdapter.ViewHolder are read, which skips the
            // header row.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof com.welnotix.android.adapter.FriendListAdapter.ViewHolder) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
            }
        }
        return names;
    }
}
