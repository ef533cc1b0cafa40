/*
 * Drives the home page's search page in Robolectric against the AccountServer rule. The rule is
 * given canned JSON answers per path, and the requests the app sent are read back from it. Tests
 * reach the page through openSearch, or through search, which also empties the stored history and
 * submits a word. They then check the query parameters, adapter row counts, view visibility and
 * the intent the page started. roomStarted pops the next started intent, so every tap that enters
 * a room is paired with one roomStarted call, in tap order. The last test opens the guessed-likes
 * page on its own.
 */
package com.welnotix.android.activity.search;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.GlobalSearchctivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.YouMayAlsoLikeActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.cloudapi.data.GlobalSearchData;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.FlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The home page's search (its search button): rooms recommended, a typed name asked of the server, its rooms listed
 * and entered on a tap, and the word kept in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own server with no
     * answers left over from another test.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    /** The search page as the home page's search button opens it. */
    private GlobalSearchctivity openSearch() throws Exception {
        // Sign-in is set up before any page is created, so the home page and the search page both
        // start as this user.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        // Assumes await polls until the condition holds, so clicking the search button before it
        // exists cannot throw a null pointer here.
        assertTrue(await(() -> main.findViewById(R.id.ivSearch) != null));
        main.findViewById(R.id.ivSearch).performClick();
        // The search page is built from the exact intent the home page started, so any extras the
        // button adds reach it.
        return server.open(GlobalSearchctivity.class, shadowOf(main).getNextStartedActivity());
    }

    private GlobalSearchctivity search(String word) throws Exception {
        // The stored history is emptied first, so the history check in the first test sees only
        // the word searched here.
        DevicesCache.INSTANCE.setGlobalSearch(new GlobalSearchData());
        GlobalSearchctivity page = openSearch();
        EditText box = page.findViewById(R.id.editSearch);
        box.setText(word);
        // Sends the keyboard's search action as the search key would; the looper idle then runs
        // the work the action posted to the main thread.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** Taps the row or card that shows this text, on a phone's screen; false when none shows it. */
    private static boolean tap(View page, String text) {
        // The page is laid out before the text is looked up, since taps are meant to act on what a
        // phone's screen shows.
        AccountServer.layOut(page);
        View view = AccountServer.withText(page, text);
        // Climbs from the view showing the text to the nearest ancestor with a click listener; for
        // example, a name label inside a recommendation card resolves to the card.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view != null && view.performClick();
    }

    private static long roomStarted(GlobalSearchctivity page) {
        Intent room = shadowOf(page).getNextStartedActivity();
        // Fails unless the next started activity is the broadcast room, and returns its room_id
        // extra, or 0 when the extra is absent.
        assertEquals(BroadCastRoomActivity.class.getName(), room.getComponent().getClassName());
        return room.getLongExtra("room_id", 0);
    }

    @Test
    public void aTypedNameListsTheRoomsFoundAndJoinsTheHistory() throws Exception {
        // Two stars come back: 1001, who is live, and 1002, who is not. With the header row this
        // makes three adapter rows.
        server.answer("/stars/search", "{\"code\":1,\"rooms_page\":{\"total\":2,\"items\":["
                + "{\"_id\":1001,\"nick_name\":\"Mia\",\"live\":true},{\"_id\":1002,\"nick_name\":\"Mia Li\"}]},\"funny_items\":[]}");
        GlobalSearchctivity page = search("Mia");

        RecordedRequest sent = server.request("/stars/search");
        // The typed word is sent as q, and the first request asks for page 1.
        assertEquals("Mia", sent.getRequestUrl().queryParameter("q"));
        assertEquals("1", sent.getRequestUrl().queryParameter("page"));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // 2 stars + 1 header row = 3, so position 0 is the header and position 1 is star 1001.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llResult).getVisibility());
        // After one search the history holds exactly one entry, the searched word.
        assertEquals(java.util.Collections.singletonList("Mia"), new java.util.ArrayList<>(DevicesCache.INSTANCE.getGlobalSearch().data));
        // A found star who is live: a tap on the row (under the header row) enters the room.
        list.scrollToPosition(1);
        // findViewByPosition returns null for rows that have not been laid out, so the list is
        // scrolled and laid out before row 1 is fetched.
        AccountServer.layOut(list);
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals(1001L, roomStarted(page));
    }

    /** A search answer with the stars numbered from first to last and no party rooms. */
    private static String rooms(int first, int last) {
        // Appends ids first..last inclusive, with a comma before every item except the first. For
        // example, rooms(2001, 2030) yields 30 live stars named Mia2001 to Mia2030.
        StringBuilder items = new StringBuilder();
        for (int id = first; id <= last; id++) {
            items.append(id > first ? "," : "").append("{\"_id\":").append(id).append(",\"nick_name\":\"Mia").append(id).append("\",\"live\":true}");
        }
        // total is fixed at 31, so a first page of 30 leaves one star for a further page.
        return "{\"code\":1,\"rooms_page\":{\"total\":31,\"items\":[" + items + "]},\"funny_items\":[]}";
    }

    @Test
    public void aFullPageOfStarsWithNoPartyRoomsLoadsTheNextPageBelowIt() throws Exception {
        // 30 stars + the header row = 31 rows, with stars at positions 1 to 30.
        server.answer("/stars/search", rooms(2001, 2030));
        GlobalSearchctivity page = search("Mia");
        // Reads the first page's request before the second page is asked for.
        server.request("/stars/search");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 31));

        // Scrolling to the last star asks for the next page, whose star goes below the first page's.
        server.answer("/stars/search", rooms(2031, 2031));
        list.scrollToPosition(30);
        AccountServer.layOut(list);
        // Scrolling to position 30, the last star, triggers a request with page=2.
        assertEquals("2", server.request("/stars/search").getRequestUrl().queryParameter("page"));
        // 31 + 1 new star = 32 rows, which puts star 2031 at position 31.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 32));
        list.scrollToPosition(31);
        AccountServer.layOut(list);
        list.getLayoutManager().findViewByPosition(31).performClick();
        assertEquals(2031L, roomStarted(page));
    }

    @Test
    public void aRecommendedRoomOpensOnATap() throws Exception {
        // Builds six live rooms, ids 8001 to 8006, named Rec1 to Rec6, each with an empty title.
        StringBuilder rooms = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"_id\":").append(8000 + i).append(",\"nick_name\":\"Rec").append(i).append("\",\"title\":\"\",\"live\":true}");
        }
        server.answer("/v11/homes/recommend", "{\"code\":1,\"data\":{\"show\":true,\"list\":[" + rooms + "]}}");
        GlobalSearchctivity page = openSearch();

        // The first room fills the big card, the other five the small ones.
        assertTrue(await(() -> page.findViewById(R.id.llRecommend).getVisibility() == View.VISIBLE));
        // Each tap finds a card by its name text, and the following roomStarted pops that tap's
        // intent, so Rec1's check comes before Rec6's.
        assertTrue(tap(page.getWindow().getDecorView(), "Rec1"));
        assertEquals(8001L, roomStarted(page));
        assertTrue(tap(page.getWindow().getDecorView(), "Rec6"));
        assertEquals(8006L, roomStarted(page));
    }

    @Test
    public void nothingFoundShowsTheEmptyNotice() throws Exception {
        // An answer with total 0 and no items.
        server.answer("/stars/search", "{\"code\":1,\"rooms_page\":{\"total\":0,\"items\":[]},\"funny_items\":[]}");
        GlobalSearchctivity page = search("Nobody");

        server.request("/stars/search");
        assertTrue(await(() -> page.findViewById(R.id.imgEmpty).getVisibility() == View.VISIBLE));
        // With no results the list is hidden with GONE, not merely emptied.
        assertEquals(View.GONE, page.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void theClearButtonStaysWhileTextIsLeftAfterADeletion() throws Exception {
        // No search is answered here; only the text box and its clear button are exercised.
        GlobalSearchctivity page = openSearch();
        EditText box = page.findViewById(R.id.editSearch);
        box.setText("Mia");
        // Deleting range 2..3 removes the last letter of "Mia" and leaves "Mi". Because text
        // remains, the clear button must stay visible.
        box.getText().delete(2, 3);

        assertEquals(View.VISIBLE, page.findViewById(R.id.imgClear).getVisibility());
    }

    @Test
    public void aHistoryWordSearchesAgain() throws Exception {
        // History is stored before the page opens, so the flow layout builds one word view from
        // it.
        GlobalSearchData history = new GlobalSearchData();
        history.data.add("Mia");
        DevicesCache.INSTANCE.setGlobalSearch(history);
        GlobalSearchctivity page = openSearch();
        FlowLayout words = page.findViewById(R.id.flSearchHistory);
        assertEquals(1, words.getChildCount());

        words.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the history word sends it as q and also fills the search box with it.
        assertEquals("Mia", server.request("/stars/search").getRequestUrl().queryParameter("q"));
        assertEquals("Mia", ((TextView) page.findViewById(R.id.editSearch)).getText().toString());
    }

    @Test
    public void anEmptyNextBatchOfGuessedLikesKeepsTheRoomsShown() throws Exception {
        // Two guessed rooms are answered, so the page's initial load shows them.
        server.answer("/guess-likes", "{\"code\":1,\"data\":[{\"_id\":3001,\"nick_name\":\"Ava\",\"live\":true},"
                + "{\"_id\":3002,\"nick_name\":\"Zoe\",\"live\":true}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // No tap opens the guessed-likes page; Android starts it.
        YouMayAlsoLikeActivity page = server.open(YouMayAlsoLikeActivity.class);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The two rooms and the bottom row.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));

        // 换一换 brings no further rooms: the two shown stay.
        server.answer("/guess-likes", "{\"code\":1,\"data\":[]}");
        // A one-element array lets the anonymous observer flag the answer, since captured locals
        // must be effectively final.
        boolean[] answered = {false};
        // The observer is registered before the click so the change notice caused by the empty
        // answer is caught. Only onChanged is overridden, so range notices would not set the flag.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        page.findViewById(R.id.tvSwitch).performClick();
        // The test waits for the answer to be handled first; otherwise the count check could pass
        // before the empty batch arrives.
        assertTrue(await(() -> answered[0]));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
