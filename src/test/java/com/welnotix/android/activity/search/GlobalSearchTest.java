package com.welnotix.android.activity.search;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.GlobalSearchctivity;
import com.welnotix.android.cloudapi.data.GlobalSearchData;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.FlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** The home page's search: a typed name is asked of the server, its rooms listed, and the word kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private GlobalSearchctivity search(String word) {
        DevicesCache.INSTANCE.setGlobalSearch(new GlobalSearchData());
        GlobalSearchctivity page = server.open(GlobalSearchctivity.class);
        EditText box = page.findViewById(R.id.editSearch);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aTypedNameListsTheRoomsFoundAndJoinsTheHistory() throws Exception {
        server.answer("/stars/search", "{\"code\":1,\"rooms_page\":{\"total\":2,\"items\":["
                + "{\"_id\":1001,\"nick_name\":\"Mia\",\"live\":true},{\"_id\":1002,\"nick_name\":\"Mia Li\"}]},\"funny_items\":[]}");
        GlobalSearchctivity page = search("Mia");

        RecordedRequest sent = server.request("/stars/search");
        assertEquals("Mia", sent.getRequestUrl().queryParameter("q"));
        assertEquals("1", sent.getRequestUrl().queryParameter("page"));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llResult).getVisibility());
        assertEquals(java.util.Collections.singletonList("Mia"), new java.util.ArrayList<>(DevicesCache.INSTANCE.getGlobalSearch().data));
    }

    @Test
    public void nothingFoundShowsTheEmptyNotice() throws Exception {
        server.answer("/stars/search", "{\"code\":1,\"rooms_page\":{\"total\":0,\"items\":[]},\"funny_items\":[]}");
        GlobalSearchctivity page = search("Nobody");

        server.request("/stars/search");
        assertTrue(await(() -> page.findViewById(R.id.imgEmpty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void aHistoryWordSearchesAgain() throws Exception {
        GlobalSearchData history = new GlobalSearchData();
        history.data.add("Mia");
        DevicesCache.INSTANCE.setGlobalSearch(history);
        GlobalSearchctivity page = server.open(GlobalSearchctivity.class);
        FlowLayout words = page.findViewById(R.id.flSearchHistory);
        assertEquals(1, words.getChildCount());

        words.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Mia", server.request("/stars/search").getRequestUrl().queryParameter("q"));
        assertEquals("Mia", ((TextView) page.findViewById(R.id.editSearch)).getText().toString());
    }
}
