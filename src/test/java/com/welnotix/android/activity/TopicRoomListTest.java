package com.welnotix.android.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.adapter.RoomListNewAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A topic's room list (HomePublicActivity with a topic): the topic's live rooms under its header. Only SearchFragment's
 * categories and HomePageRankDialog open it, and nothing built opens either, so no tap from the start reaches it and
 * the test opens it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicRoomListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void theTopicsRoomsShowUnderTheHeader() throws Exception {
        server.answer("/trend/search/31", "{\"code\":1,\"data\":{\"data\":["
                + "{\"_id\":7001,\"nick_name\":\"Star1\",\"live\":true},{\"_id\":7002,\"nick_name\":\"Star2\",\"live\":true}]}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        HomePublicActivity page = server.open(HomePublicActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePublicActivity.class)
                .putExtra(HomePublicActivity.INTENT_ID, HomePublicActivity.INTENT_TREND)
                .putExtra(HomePublicActivity.INTENT_TREND_TITLE, "Singing").putExtra(HomePublicActivity.INTENT_TREND_ID, 31L));
        // The first page: this request sends the page number, from 1, as its offset.
        assertEquals("1", server.request("/trend/search/31").getRequestUrl().queryParameter("offset"));

        RecyclerView list = ((UltimateRecyclerView) page.findViewById(R.id.recycler_view)).mRecyclerView;
        assertTrue(await(() -> ((RoomListNewAdapter) list.getAdapter()).getAdapterItemCount() == 2));
        // The header row, then one row a room.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(3, list.getChildCount());
        assertNotNull(AccountServer.withText(list.getChildAt(1), "Star1"));
        assertNotNull(AccountServer.withText(list.getChildAt(2), "Star2"));
    }

}
