package com.welnotix.android.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.rtc.VideoManager;
import com.valmenix.rtc.config.Config;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.HomePublicActivity;
import com.welnotix.android.activity.HistoryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.mainpage.MainRecomAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's room list: MainActivity's first tab asks the server for its tabs and rooms and shows them; a tap on
 * a head star, a list row (of the first page or of the next, asked once the list's end shows) or a room banner enters
 * that star's room, which the watch history then lists. Its sign icon opens the star members' sign page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoomListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The home tab's first tab as the server lists it. */
    private String hotTab = "{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}";

    private MainActivity openHome(String rooms) throws Exception {
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[" + hotTab + "]}");
        if (rooms != null) {
            server.answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[" + rooms + "]}}");
        }
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class, new Intent(main(), MainActivity.class).putExtra("delayInit", false));
        server.request("/v11/homes/paging");
        return main;
    }

    private static android.content.Context main() {
        return RuntimeEnvironment.getApplication();
    }

    /** The home tab's room list (other tabs' lists carry the same id). */
    private static UltimateRecyclerView list(MainActivity main) {
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof MainPageFragment).findFirst().get();
        Fragment rooms = home.getChildFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof MainRecomFragment).findFirst().get();
        return rooms.requireView().findViewById(R.id.mUltimateRecyclerView);
    }

    private static MainRecomAdapter adapter(MainActivity main) {
        return (MainRecomAdapter) list(main).getRecyclerView().getAdapter();
    }

    private MainActivity openHomeWithFiveRooms() throws Exception {
        StringBuilder rooms = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"_id\":").append(7000 + i).append(",\"nick_name\":\"Star").append(i)
                    .append("\",\"live\":true,\"title\":\"Room").append(i).append("\"}");
        }
        return openHome(rooms.toString());
    }

    /** The room a tap started opens (as Android starts it from the intent) and asks for its star. */
    private BroadCastRoomActivity entersRoom(MainActivity main, long starId) throws Exception {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BroadCastRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(starId, next.getLongExtra("room_id", 0));
        server.answer("/public/room_star/" + starId, "{\"code\":1,\"data\":{\"user\":{\"_id\":" + starId
                + ",\"nick_name\":\"Star\"},\"room\":{\"_id\":" + starId + ",\"live\":true}}}");
        BroadCastRoomActivity room = server.open(BroadCastRoomActivity.class, next);
        assertTrue(AccountServer.await(() -> server.requestCount("/public/room_star/" + starId) > 0));
        return room;
    }

    @Test
    public void roomsShowAndATapEntersTheRoom() throws Exception {
        MainActivity main = openHomeWithFiveRooms();
        // The first two rooms head the page; the list shows the rest (and the next page, asked once the list's end shows).
        assertTrue(AccountServer.await(() -> adapter(main).getData().size() >= 3));
        assertEquals(7003L, adapter(main).getData().get(0).getId());
        tapRow(main, "Star4");
        entersRoom(main, 7004L);
    }

    /** The home tab's room list, laid out on a phone's screen. */
    private static UltimateRecyclerView laidOut(MainActivity main) {
        return (UltimateRecyclerView) AccountServer.layOut(list(main));
    }

    /** Taps the list row that shows name, once the list is laid out on a phone's screen. */
    private static void tapRow(MainActivity main, String name) {
        UltimateRecyclerView list = laidOut(main);
        View item = AccountServer.withText(list, name);
        assertNotNull(item);
        while (item.getParent() != list.getRecyclerView()) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    @Test
    public void theListsEndAsksForTheNextPageWhoseRoomsEnter() throws Exception {
        // The five rooms fill less than a screen, so the list's end shows at once and the next page is asked for; the
        // server gives the same rooms again, and the first two, which headed the first page, are rows now.
        MainActivity main = openHomeWithFiveRooms();
        assertEquals("2", server.request("/v11/homes/paging").getRequestUrl().queryParameter("page"));
        assertTrue(AccountServer.await(() -> adapter(main).getData().size() == 8));
        // The next page's first row (Star1's name shows on its head star too).
        laidOut(main).getRecyclerView().findViewHolderForAdapterPosition(adapter(main).getHeaderLayoutCount() + 3).itemView.performClick();
        entersRoom(main, 7001L);
    }

    @Test
    public void aMultiStarRowOpensItsStageWithTheStarsOnIt() throws Exception {
        // A room of several stars (extension_type 1) shows the stars its stage holds.
        server.answer("/stage-room/room-info", "{\"code\":1,\"room_id\":7003,\"live\":true,\"current_show_id\":0,"
                + "\"host\":{\"uid\":7003,\"nick_name\":\"Host\",\"type\":\"video\"},\"members\":["
                + "{\"uid\":7101,\"nick_name\":\"Mia\",\"index\":0,\"live\":true,\"type\":\"video\"},"
                + "{\"uid\":7102,\"nick_name\":\"Ada\",\"index\":1,\"live\":true,\"type\":\"audio\"}]}");
        MainActivity main = openHome("{\"_id\":7001,\"live\":true},{\"_id\":7002,\"live\":true},"
                + "{\"_id\":7003,\"nick_name\":\"Stage\",\"live\":true,\"extension_type\":1}");
        assertTrue(AccountServer.await(() -> adapter(main).getData().size() >= 1));
        tapRow(main, "Stage");
        View screen = entersRoom(main, 7003L).getWindow().getDecorView();
        assertTrue(AccountServer.await(() -> AccountServer.withText(screen, "Mia") != null && AccountServer.withText(screen, "Ada") != null));
    }

    @Test
    public void aHeadStarTapEntersItsRoom() throws Exception {
        MainActivity main = openHomeWithFiveRooms();
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.rlTwoNew) != null));
        main.findViewById(R.id.rlTwoNew).performClick();
        entersRoom(main, 7002L);
    }

    @Test
    public void onWifiTheHeadsFirstRoomIsPreviewedWithoutAGestureUntilTheListMovesOn() throws Exception {
        StringBuilder rooms = new StringBuilder("{\"_id\":7001,\"live\":true,\"rtc_type\":9}");
        StringBuilder tokens = new StringBuilder("\"7001\":{\"channel_name\":\"7001\",\"room_token\":\"t1\"}");
        for (int id = 7002; id <= 7007; id++) {
            rooms.append(",{\"_id\":").append(id).append(",\"live\":true,\"rtc_type\":9}");
            tokens.append(",\"").append(id).append("\":{\"channel_name\":\"").append(id).append("\",\"room_token\":\"t\"}");
        }
        server.answer("/liveRoom/enter", "{\"code\":1,\"data\":{\"user_id\":52001,\"token_map\":{" + tokens + "}}}");
        try (AutoCloseable wifi = AccountServer.onWifi()) {
            MainActivity main = openHome(rooms.toString());
            assertTrue(AccountServer.await(() -> main.findViewById(R.id.rlTwoDance) != null));
            RecyclerView list = laidOut(main).getRecyclerView();
            // The head's first star's player shows, and its room's channel is joined as a preview.
            View player = main.findViewById(R.id.rlTwoDance).findViewById(R.id.id_player);
            assertTrue(AccountServer.await(() -> "7001".equals(StreamPlayerManager.INSTANCE.getStreamPlayerAgora().getFirstRoom())));
            String[] joined = new String[1];
            VideoManager.Companion.getInstance().applyConfig(Config.USER_LOGIN_ROOM, (Function2<String, Boolean, Unit>) (channel, preview) -> {
                joined[0] = preview ? channel : null;
                return Unit.INSTANCE;
            });
            assertTrue(AccountServer.await(() -> "7001".equals(joined[0])));
            assertEquals(View.VISIBLE, player.getVisibility());

            // Scrolled to the rows, the preview moves on and the head star shows its cover again.
            list.smoothScrollToPosition(4);
            assertTrue(AccountServer.await(() -> player.getVisibility() == View.GONE));
        }
    }

    @Test
    public void aRoomBannerEntersItsRoom() throws Exception {
        // A top banner whose goto type 1 names a room (goto_val) heads the recommend list.
        hotTab = "{\"text\":\"Hot\",\"type\":\"RECOMMEND\",\"top_banners\":[{\"_id\":2,\"goto_type\":1,\"goto_val\":\"7004\"}]}";
        MainActivity main = openHomeWithFiveRooms();
        assertTrue(AccountServer.await(() -> adapter(main).getData().size() >= 3));
        View banner = tappable(laidOut(main).findViewById(R.id.bannerInfoView));
        assertNotNull(banner);
        banner.performClick();
        entersRoom(main, 7004L);
    }

    /** The first view under view that takes taps. */
    private static View tappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aWatchedRoomIsListedInTheWatchHistory() throws Exception {
        MainActivity main = openHomeWithFiveRooms();
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.rlTwoNew) != null));
        main.findViewById(R.id.rlTwoNew).performClick();
        entersRoom(main, 7002L);

        // The home page's history button: the rooms watched, their stars' state asked of the server.
        server.answer("/public/room_by_ids", "{\"code\":1,\"data\":[{\"_id\":7002,\"nick_name\":\"Star2\",\"live\":true}]}");
        main.findViewById(R.id.ivWatch).performClick();
        HistoryActivity history = server.open(HistoryActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(server.request("/public/room_by_ids").getRequestUrl().queryParameter("ids").contains("7002"));
        assertTrue(AccountServer.await(() -> AccountServer.withText(history.getWindow().getDecorView(), "Star2") != null));
    }

    @Test
    public void theSignIconOfAStarMemberOpensTheSignPage() throws Exception {
        // The icon shows when the user's star membership has an expiry time.
        server.answer("/star-vip/has-expire-time", "{\"code\":1,\"data\":{\"isResult\":true,\"day\":3}}");
        MainActivity main = openHomeWithFiveRooms();
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.ivSign).isShown()));
        main.findViewById(R.id.ivSign).performClick();
        BannerActivity page = server.open(BannerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("api.host") + "/pages/meme/welfare"));
    }

    @Test
    public void aServerErrorShowsRefreshWhichAsksAgain() throws Exception {
        hotTab += ",{\"text\":\"PK\",\"type\":\"PUNISH_PK\"}";
        MainActivity main = openHome(null);
        AccountServer.await(() -> false);
        assertEquals(0, adapter(main).getData().size());
        int asked = server.requestCount("/v11/homes/paging");
        adapter(main).getEmptyLayout().findViewById(R.id.tvRefreshNow).performClick();
        assertTrue(AccountServer.await(() -> server.requestCount("/v11/homes/paging") > asked));

        // The PK tab's empty list offers 刷新 too.
        ((View) AccountServer.withText(main.findViewById(R.id.mPlazaNavigation), "PK").getParent()).performClick();
        server.request("/punishpk/list");
        Fragment pk = main.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof MainPageFragment).findFirst().get()
                .getChildFragmentManager().getFragments().stream().filter(tab -> tab instanceof MainPunishPkFragment).findFirst().get();
        assertTrue(AccountServer.await(() -> AccountServer.withText(pk.requireView(), "刷新") != null));
    }

    /** A province's rooms, count of them named prefix1, prefix2 ... (ids from firstId), as the server lists them. */
    private static String provinceRooms(String prefix, long firstId, int count) {
        StringBuilder rooms = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"_id\":").append(firstId + i).append(",\"nick_name\":\"").append(prefix).append(i)
                    .append("\",\"live\":true}");
        }
        return "{\"code\":1,\"data\":[" + rooms + "]}";
    }

    @Test
    public void aProvincesRoomsThatComeWhileTheListIsDraggedShow() throws Exception {
        // A province's room list (HomePublicActivity's nearby page with a city; nothing built opens it with one, so the
        // test opens it).
        server.answer("/public/room_list", provinceRooms("Old", 7100, 20));
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        HomePublicActivity page = server.open(HomePublicActivity.class, new Intent(main(), HomePublicActivity.class)
                .putExtra(HomePublicActivity.INTENT_ID, HomePublicActivity.INTENT_LBS_ID).putExtra(HomePublicActivity.INTENT_CITY, "Zhejiang"));
        UltimateRecyclerView list = page.findViewById(R.id.id_lbs_room_recycler_view);
        assertTrue(AccountServer.await(() -> AccountServer.withText(AccountServer.layOut(list), "Old1") != null));

        // The user pulls the list down (the refresh layout calls the page back), and drags the list before the answer comes.
        server.answer("/public/room_list", provinceRooms("New", 7200, 19));
        ((LBSCategoryRoomListFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_currency_content)).onRefresh();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 200; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, list.getRecyclerView().getScrollState());
        assertTrue(AccountServer.await(() -> ((UltimateRecyclerViewAdapter) list.getRecyclerView().getAdapter()).getAdapterItemCount() == 19));

        // The rows show the new rooms, none of the rooms before.
        AccountServer.layOut(list);
        int shown = 0;
        for (int i = 1; i <= 20; i++) {
            assertEquals(null, AccountServer.withText(list, "Old" + i));
            shown += AccountServer.withText(list, "New" + i) != null ? 1 : 0;
        }
        assertTrue(shown > 0);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
