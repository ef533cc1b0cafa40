package com.welnotix.android.activity.friend;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friend list (FriendsListActivity, the message tab's 好友): my friends, stars first, and the search box that narrows them. */
@RunWith(RobolectricTestRunner.class)
public class FriendListSearchTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void friendsShowStarsFirstAndSearchNarrowsThemByNameOrId() throws Exception {
        server.answer("/friend/list", "{\"code\":1,\"data\":{\"users\":["
                + "{\"_id\":612,\"nick_name\":\"Bob\",\"pinyin_name\":\"bob\",\"priv\":1,\"finance\":{}},"
                + "{\"_id\":501,\"nick_name\":\"Amy\",\"pinyin_name\":\"amy\",\"priv\":2,\"finance\":{}},"
                + "{\"_id\":7012,\"nick_name\":\"Cal\",\"pinyin_name\":\"cal\",\"priv\":1,\"finance\":{}}]}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The main page's message tab, 好友.
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MSG).view.performClick();
        assertTrue(await(() -> main.findViewById(R.id.A049b001) != null && main.findViewById(R.id.A049b001).isShown()));
        main.findViewById(R.id.A049b001).performClick();
        FriendsListActivity page = server.open(FriendsListActivity.class, shadowOf(main).getNextStartedActivity());
        assertNotNull(server.request("/friend/list"));
        RecyclerView list = ((UltimateRecyclerView) page.findViewById(R.id.id_friend_list_view)).mRecyclerView;
        assertTrue(await(() -> names(list).size() == 3));
        assertEquals(List.of("Amy", "Bob", "Cal"), names(list));

        EditText search = page.findViewById(R.id.editSearch);
        search.setText("Ca");
        assertEquals(List.of("Cal"), names(list));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgClear).getVisibility());
        // "12" is in Bob's id 612 and Cal's id 7012.
        search.setText("12");
        assertEquals(List.of("Bob", "Cal"), names(list));

        page.findViewById(R.id.imgClear).performClick();
        assertEquals(List.of("Amy", "Bob", "Cal"), names(list));
    }

    /** The names the list shows, laid out on a phone-sized screen (the header row holds none). */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof com.welnotix.android.adapter.FriendListAdapter.ViewHolder) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
            }
        }
        return names;
    }
}
