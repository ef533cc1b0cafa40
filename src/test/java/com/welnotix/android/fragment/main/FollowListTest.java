/*
 * Opens the main page signed in, taps the follow tab and reads the adapter of its list, whose
 * content comes from a stubbed /v11/homes/follow/list answer. The tests check the live rows and a
 * closing summary row of live and total counts, and the empty page. They also check the unfollow
 * that a long press starts and a dialog confirms, followed by a reload. The last test checks that
 * the summary row's tap opens the not-live follows on their own page.
 */
package com.welnotix.android.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivity;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.adapter.MyFavListAdapter2New;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main page's follow tab (FavFragment, its first page MyFavFragment): the stars the user follows that are live;
 * a long press on one unfollows it once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Stubs the list before signing in and opening, since the tab asks for it on the tap; returns
     * the list's adapter once the follow page exists.
     */
    private MyFavListAdapter2New openFollows(String followList) throws Exception {
        server.answer("/v11/homes/follow/list", followList);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        // The user taps the third tab.
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_FAV).view.performClick();
        assertNotNull(server.request("/v11/homes/follow/list"));
        assertTrue(AccountServer.await(() -> favPage(main) != null));
        RecyclerView list = favPage(main).getView().findViewById(R.id.rv_fav_list);
        return (MyFavListAdapter2New) list.getAdapter();
    }

    /**
     * Scans the activity's fragments for a FavFragment whose view exists and returns its inner
     * page; it returns null while none is ready, and the await in openFollows polls on that.
     */
    private static MyFavFragment favPage(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FavFragment && tab.getView() != null) {
                return ((FavFragment) tab).mMyFavFragment;
            }
        }
        return null;
    }

    private static String star(long id, String name) {
        // A live star whose _id and xy_star_id are the same number.
        return "{\"_id\":" + id + ",\"xy_star_id\":" + id + ",\"nick_name\":\"" + name + "\",\"live\":true}";
    }

    @Test
    public void liveFollowsShowWithTheOfflineCount() throws Exception {
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[" + star(801, "Amy") + ","
                + star(802, "Bea") + "],\"no_live_list\":[{\"_id\":803,\"nick_name\":\"Cal\"}]}}");

        // Two live rows plus one summary row make three.
        assertTrue(AccountServer.await(() -> adapter.getData().size() == 3));
        List<FavStarInfo> rows = adapter.getData();
        assertEquals("Amy", rows.get(0).getNickName());
        // The room id read back equals the id the star was given.
        assertEquals(801L, rows.get(0).getRoomId());
        assertEquals("Bea", rows.get(1).getNickName());
        // The last row tells how many of the follows are live: 2 of 3.
        assertEquals(1, rows.get(2).getItemType());
        assertEquals(2, rows.get(2).getOnlineSize());
        // The total of 3 counts the offline Cal, who has no row of their own.
        assertEquals(3, rows.get(2).getTotalSize());
    }

    @Test
    public void withNoFollowsTheEmptyPageShows() throws Exception {
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[],\"no_live_list\":[]}}");

        // With both lists empty, the adapter shows its empty layout, polled until it has children.
        assertTrue(AccountServer.await(() -> adapter.getEmptyLayout() != null && adapter.getEmptyLayout().getChildCount() > 0));
        assertEquals(0, adapter.getData().size());
        assertEquals("暂无关注的主播",
                ((TextView) adapter.getEmptyLayout().findViewById(com.valmenix.rtc.R.id.nodata_text)).getText().toString());
    }

    @Test
    public void aLongPressUnfollowsAfterConfirmAndReloadsTheList() throws Exception {
        // The user's follows as the app keeps them since sign-in (user/info, then user/following), and the unfollow.
        server.answer("/user/info", AccountServer.USER)
                .answer("/user/following", "{\"code\":1,\"data\":{\"stars\":[{\"uid\":801,\"room\":{\"star_id\":801}},"
                        + "{\"uid\":802,\"room\":{\"star_id\":802}}]}}")
                .answer("/user/unfollow", "{\"code\":1}");
        // With no no_live_list in the answer, the awaited count is two, the live rows alone.
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[" + star(801, "Amy") + ","
                + star(802, "Bea") + "]}}");
        // Loads the user's follows from /user/info and /user/following so FollowedStarUtils knows
        // 801 and 802 before the unfollow.
        RequestUtils.requestUpdateUserInfo(RuntimeEnvironment.getApplication(), false, false, true);
        assertTrue(AccountServer.await(() -> FollowedStarUtils.INSTANCE.isMyFavStar(801L) && adapter.getData().size() == 2));
        RecyclerView list = adapter.getRecyclerView();
        // Laid out so the rows exist as children; child 0 is Amy, star 801.
        AccountServer.layOut(list);
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        // Takes the list request count before confirming, so the reload after the unfollow can be
        // detected.
        int listed = server.requestCount("/v11/homes/follow/list");
        // The long press alone only opens the confirm dialog.
        assertEquals(0, server.requestCount("/user/unfollow"));

        // tvNegativeBut is the button that confirms the unfollow here.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNegativeBut).performClick();
        // The regex keeps the digits after star_id, quoted or not; for this body the result is
        // 801.
        assertEquals("801", server.request("/user/unfollow").getBody().readUtf8().replaceAll(".*\"star_id\":\"?(\\d+).*", "$1"));
        assertTrue(AccountServer.await(() -> server.requestCount("/v11/homes/follow/list") > listed));
        // Only the unfollowed star leaves the follow set, and 802 stays.
        assertFalse(FollowedStarUtils.INSTANCE.isMyFavStar(801L));
        assertTrue(FollowedStarUtils.INSTANCE.isMyFavStar(802L));
    }

    @Test
    public void theOfflineRowOpensTheFollowsNotLive() throws Exception {
        MyFavListAdapter2New adapter = openFollows("{\"code\":1,\"data\":{\"live_list\":[" + star(801, "Amy") + "],"
                + "\"no_live_list\":[{\"_id\":803,\"xy_star_id\":803,\"nick_name\":\"Cal\"}]}}");
        // One live row plus the summary row for the offline follow.
        assertTrue(AccountServer.await(() -> adapter.getData().size() == 2));
        RecyclerView list = adapter.getRecyclerView();
        AccountServer.layOut(list);
        list.getChildAt(1).findViewById(R.id.layAllStar).performClick();

        // The adapter's context is MainActivity, which recorded the started page.
        Intent next = shadowOf((MainActivity) adapter.getContext()).getNextStartedActivity();
        assertEquals(MyCenterTagsFragActivity.class.getName(), next.getComponent().getClassName());
        MyCenterTagsFragActivity page = server.open(MyCenterTagsFragActivity.class, next);
        RecyclerView offline = page.findViewById(R.id.rv_fav_list);
        // The offline page's list holds the one not-live follow, Cal.
        assertTrue(AccountServer.await(() -> offline.getAdapter() != null && offline.getAdapter().getItemCount() == 1));
        assertEquals("Cal", ((MyFavListAdapter2New) offline.getAdapter()).getData().get(0).getNickName());
    }
}
