package com.welnotix.android.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.utils.ActivityJumpRecord;
import com.welnotix.android.widget.adapter.MyFavListAdapter2New;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main page's follow tab (FavFragment, its first page MyFavFragment): the stars the user follows that are live. */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private MyFavListAdapter2New openFollows(String followList) throws Exception {
        server.answer("/v11/homes/follow/list", followList);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        ActivityJumpRecord.INSTANCE.setMainJumpToPageIndex(MainActivity.PAGE_FAV);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        assertNotNull(server.request("/v11/homes/follow/list"));
        assertTrue(AccountServer.await(() -> favPage(main) != null));
        RecyclerView list = favPage(main).getView().findViewById(R.id.rv_fav_list);
        return (MyFavListAdapter2New) list.getAdapter();
    }

    private static MyFavFragment favPage(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FavFragment && tab.getView() != null) {
                return ((FavFragment) tab).mMyFavFragment;
            }
        }
        return null;
    }

    private static String star(long id, String name) {
        return "{\"_id\":" + id + ",\"xy_star_id\":" + id + ",\"nick_name\":\"" + name + "\",\"live\":true}";
    }

    @Test
    public void liveFollowsShowWithTheOfflineCount() throws Exception {
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[" + star(801, "Amy") + ","
                + star(802, "Bea") + "],\"no_live_list\":[{\"_id\":803,\"nick_name\":\"Cal\"}]}}");

        assertTrue(AccountServer.await(() -> adapter.getData().size() == 3));
        List<FavStarInfo> rows = adapter.getData();
        assertEquals("Amy", rows.get(0).getNickName());
        assertEquals(801L, rows.get(0).getRoomId());
        assertEquals("Bea", rows.get(1).getNickName());
        // The last row tells how many of the follows are live: 2 of 3.
        assertEquals(1, rows.get(2).getItemType());
        assertEquals(2, rows.get(2).getOnlineSize());
        assertEquals(3, rows.get(2).getTotalSize());
    }

    @Test
    public void withNoFollowsTheEmptyPageShows() throws Exception {
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[],\"no_live_list\":[]}}");

        assertTrue(AccountServer.await(() -> adapter.getEmptyLayout() != null && adapter.getEmptyLayout().getChildCount() > 0));
        assertEquals(0, adapter.getData().size());
        assertNotNull(adapter.getEmptyLayout().findViewById(com.valmenix.rtc.R.id.nodata_text));
    }
}
