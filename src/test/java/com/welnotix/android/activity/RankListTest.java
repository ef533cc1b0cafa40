package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.fragment.main.RankListFragment;
import com.welnotix.android.framework.utils.FlintManager;
import com.welnotix.android.hybrid.action.system.ToPageAction;
import com.welnotix.android.hybrid.data.CallData;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A rank page (RankListActivity, as the app's web pages open it by the rank's id): its tabs are the periods the remote
 * config's rank entry lists, and the first period's list shows the stars the server ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private static final String CONFIG = "{\"rank\":{\"list\":[{\"rank_id\":\"stars\",\"rank_name\":\"Star rank\",\"children\":["
            + "{\"name\":\"Day\",\"url\":\"star_day\"},{\"name\":\"Week\",\"url\":\"star_week\"},"
            + "{\"name\":\"Month\",\"url\":\"star_month\"},{\"name\":\"All\",\"url\":\"star_total\"}]}]}}";

    private RankListActivity open(String rankId) throws Exception {
        // The app fetches its remote configs at each start.
        server.answer("/meme/android", CONFIG);
        FlintCache.INSTANCE.getCache().removeValueForKey("rank");
        FlintManager.requestAllConfig();
        assertTrue(AccountServer.await(() -> !FlintCache.INSTANCE.get("rank", "").isEmpty()));
        // A rank opens from the app's web pages: their script asks the app's bridge for the rank page of an id.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        CallData<LinkedTreeMap<String, Object>> call = new CallData<>();
        LinkedTreeMap<String, Object> page = new LinkedTreeMap<>();
        page.put("page", "rank");
        page.put("type", rankId);
        call.setData(page);
        new ToPageAction().call(call);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RankListActivity.class.getName(), next.getComponent().getClassName());
        return server.open(RankListActivity.class, next);
    }

    @Test
    public void theDayListShowsTheRankedStars() throws Exception {
        server.answer("/rank/star_day", "{\"code\":1,\"data\":[{\"_id\":9001,\"nick_name\":\"Amy\",\"rank\":1},"
                + "{\"_id\":9002,\"nick_name\":\"Bea\",\"rank\":2},{\"_id\":9003,\"nick_name\":\"Cal\",\"rank\":3}],\"count\":3}");
        RankListActivity page = open("stars");

        assertEquals("Star rank", ((TextView) page.findViewById(R.id.rank_title_tv)).getText().toString());
        server.request("/rank/star_day");
        // The first star heads the list, the three stars stand on one screen; they and the list's footer make its rows.
        assertTrue(AccountServer.await(() -> shows(page, "Amy") && shows(page, "Cal")));
        assertEquals(4, dayList(page).getAdapter().getItemCount());
    }

    /** Whether the page, laid out on a phone's screen, shows a text view with this text. */
    private static boolean shows(RankListActivity page, String text) {
        View root = page.getWindow().getDecorView();
        AccountServer.layOut(root);
        return AccountServer.withText(root, text) != null;
    }

    private static UltimateRecyclerView dayList(RankListActivity page) {
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RankListFragment && "day".equals(tab.getArguments().getString("rankId"))) {
                return tab.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void anUnknownRankClosesThePage() throws Exception {
        RankListActivity page = open("no-such-rank");

        assertTrue(page.isFinishing());
        assertEquals(0, server.requestCount("/rank/star_day"));
    }
}
