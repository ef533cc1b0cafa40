/*
 * Drives the live room's gift flow against the stub server and checks the requests the app makes,
 * what it caches and which dialog it shows. Each test enters a star's room through Rooms.enter
 * after registering the answers it needs. sendKiss is the shared path: it enters the room, signs
 * in a viewer with coins, opens the gift panel through openGiftPanel, taps the Kiss item found by
 * find, presses send and returns the parsed send request. DevicesCache and the dialogs change only
 * after responses arrive, so assertions on them poll with AccountServer.await instead of checking
 * at once.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.valmenix.room.liveroom.activity.SelectSendGiftTargetActivity;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.gift.RoomMultipleGiftItemView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The live room's gifts: the gift list the room's gift panel is built from, and a gift sent from the panel. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    /** The room's gift list (cats/gifts): one tab of two gifts. */
    private static final String GIFTS = "{\"code\":1,\"cats\":[{\"id\":3,\"name\":\"热门\",\"level_down\":0,\"level_up\":-1,"
            + "\"cat_gifts\":[{\"gift_id\":101,\"order\":1},{\"gift_id\":102,\"order\":2}]}],"
            + "\"gifts\":[{\"id\":101,\"name\":\"Rose\",\"coin_price\":10,\"for_sale\":true},"
            + "{\"id\":102,\"name\":\"Kiss\",\"coin_price\":100,\"for_sale\":true}]}";
    /**
     * The signed-in user has 5000 coins, far above Kiss's price of 100 in GIFTS.
     */
    private static final String RICH_USER = "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
            + "\"finance\":{\"coin_count\":5000}}}";

    /**
     * JUnit builds a new test instance, and so a new server, for each test, so answers registered
     * in one test do not carry into another.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void anUnansweredGiftListIsAskedForAFewTimesOnly() throws Exception {
        // Unlike the send tests, this one registers no answer for /cats/gifts before entering.
        Rooms.enter(server, 7008);
        // The wait returns once more than 30 requests are seen or when its limit runs out; its
        // result is ignored, so the count below is read either way.
        AccountServer.await(() -> server.requestCount("/cats/gifts") > 30);
        int asked = server.requestCount("/cats/gifts");
        // The count is put in the failure message; the test passes at 12 or fewer requests.
        assertTrue("asked " + asked, asked <= 12);
    }

    @Test
    public void aViewerSendsTheGiftPickedInTheGiftPanelToTheStar() throws Exception {
        // answer returns the server, so answers chain; code 1 on /gift/send lets the send go
        // through.
        server.answer("/cats/gifts", GIFTS).answer("/gift/send", "{\"code\":1}");
        // The star's id doubles as the room id, because Rooms.enter answers the room with the same
        // _id.
        JSONObject send = sendKiss(7031);
        // Kiss has id 102 in GIFTS; every body field is read with getString, so ids and count are
        // compared as text.
        assertEquals("102", send.getString("gift_id"));
        assertEquals("7031", send.getString("room_id"));
        assertEquals("7031", send.getString("to"));
        assertEquals("1", send.getString("count"));
        // This is the token Rooms.enter puts into the kick and mute check paths, and signIn in
        // sendKiss reuses it.
        assertEquals("tok-1", send.getString("access_token"));
        // A sent gift joins the viewer's recently sent gifts.
        assertTrue(AccountServer.await(() -> DevicesCache.INSTANCE.getRecentSendGift().data != null
                && DevicesCache.INSTANCE.getRecentSendGift().data.containsKey(102L)));
    }

    @Test
    public void aSendTheServerRefusesForWantOfCoinsOpensThePayDialog() throws Exception {
        // The send is refused with a code other than 1 and a message; the order check gets a code
        // 1 answer so that request has a reply too.
        server.answer("/cats/gifts", GIFTS).answer("/gift/send", "{\"code\":30412,\"msg\":\"没有足够的柠檬\"}")
                .answer("/orders/orderCheck", "{\"code\":1}");
        // The returned request is not needed here; only the dialog the refusal opens is checked.
        sendKiss(7033);
        // getLatestDialog is the most recently shown dialog, so this waits until the pay dialog is
        // on top and still showing.
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() instanceof PayLiveDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theViewersBagWithAPropIsTakenOnEnteringARoom() throws Exception {
        // The prop as the server's sample gives it: its game id is past int range.
        server.answer("/gift/bag", "{\"code\":1,\"data\":{\"bag\":{\"101\":2},\"user_prop\":[{\"type\":\"1\",\"count\":3,"
                + "\"_id\":72967615144,\"expire\":6,\"game_id\":71394811925,\"prop_name\":\"香蕉皮\"}]}}");
        // The bag answer is registered before entering, because the room asks for the bag as it
        // loads.
        Rooms.enter(server, 7035);
        // The bag reaches the cache only after the response is parsed, hence the wait.
        assertTrue(AccountServer.await(() -> DevicesCache.INSTANCE.getBagGift() != null));
        // The bag map is keyed by Long gift id with Integer counts, so "101":2 reads back as 2
        // under 101L.
        assertEquals(Integer.valueOf(2), DevicesCache.INSTANCE.getBagGift().getData().getBagMap().get(101L));
        // 71394811925 is above Integer.MAX_VALUE (2147483647), so the game id only keeps its value
        // as a Long.
        assertEquals(Long.valueOf(71394811925L), DevicesCache.INSTANCE.getBagGift().getData().getUserPropList().get(0).getGameId());
    }

    @Test
    public void theGiftTargetScreenStaysOpenForATargetToBePicked() {
        // The screen is opened directly with no intent extras, not from a room.
        SelectSendGiftTargetActivity targets = server.open(SelectSendGiftTargetActivity.class);
        // isFinishing would be true if the activity had called finish while starting up.
        assertFalse(targets.isFinishing());
    }

    /** A viewer with coins opens the room's gift panel, picks Kiss and sends it; the send request the app made. */
    private JSONObject sendKiss(long starId) throws Exception {
        // Rooms.enter returns once the room has asked the server for the star.
        BroadCastRoomActivity room = Rooms.enter(server, starId);
        // Signing in again after entering replaces the Rooms.enter user with the one holding
        // coins, under the same token.
        AccountServer.signIn(AccountServer.TOKEN, RICH_USER);
        // The panel only comes back once its Kiss item is found, so the click on the next line has
        // a target.
        Dialog panel = openGiftPanel(room);
        find(panel.getWindow().getDecorView(), "Kiss").performClick();
        // tvSend is looked up in the panel, not in the room, because the send button belongs to
        // the dialog.
        panel.findViewById(R.id.tvSend).performClick();
        // server.request gives the recorded send request; its body is UTF-8 JSON, parsed here so
        // fields can be read by name.
        return new JSONObject(server.request("/gift/send").getBody().readUtf8());
    }

    private Dialog openGiftPanel(BroadCastRoomActivity room) throws InterruptedException {
        // The gift button gets its click listener only after the room has set up, so the click
        // waits for it.
        View giftButton = room.findViewById(R.id.LayoutSendGift);
        assertTrue(AccountServer.await(giftButton::hasOnClickListeners));
        giftButton.performClick();
        // The wait covers the gift list as well as the dialog: Kiss only appears once GIFTS has
        // been loaded into the panel.
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kiss") != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The gift item of the panel that shows the gift's name. */
    private static View find(View view, String name) {
        // contains matches substrings, so an item whose text holds the name inside longer text
        // also matches.
        if (view instanceof RoomMultipleGiftItemView && Rooms.shown(view).contains(name)) {
            return view;
        }
        // Depth-first search over children in order; the first matching item wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither the view nor any of its descendants is a matching gift item.
        return null;
    }
}
