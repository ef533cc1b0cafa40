/*
 * Enters a star's room with server answers that place it in one of several contest states, then
 * checks the room's contest views by the text they show. Contest endpoints are registered before
 * Rooms.enter, because the room asks for them while it loads. Each check polls with
 * AccountServer.await until Rooms.shown of the view holds the expected names and scores. The last
 * test skips the server: it hands a socket message straight to LiveMessageParseUtils and watches
 * what DataChangeNotification passes to an observer.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.LiveMessageParseUtils;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A star's room in a contest: a PK with another star (a link-mic stream) or a war between two rooms; the viewer
 * entering the room sees both sides and their scores.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPkTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aViewerEnteringARoomInATimedPkSeesBothStarsAndTheirScores() throws Exception {
        // The status names a TIMING_PK game and the link-mic id lm1; info_v2 lists both stars with
        // totals 300 and 100, and Rival is the one that is not the room's star.
        server.answer("/lian_mai/status", "{\"code\":1,\"id\":\"lm1\",\"type\":\"INVITE\",\"game\":\"TIMING_PK\",\"star_ids\":[7040,7041],"
                + "\"game_status\":{\"game\":\"TIMING_PK\",\"status\":{\"stage\":2,\"surplus\":120}}}")
                .answer("/lian_mai/info_v2", "{\"code\":1,\"items\":["
                        + "{\"star_id\":7040,\"invite_id\":7040,\"lian_mai_id\":\"lm1\",\"nick_name\":\"Star\",\"timing_pk_total\":300},"
                        + "{\"star_id\":7041,\"invite_id\":7040,\"lian_mai_id\":\"lm1\",\"nick_name\":\"Rival\",\"timing_pk_total\":100}]}");
        // The room's stream is a link-mic stream: the room asks how the link-mic stands, then who is in it.
        BroadCastRoomActivity room = Rooms.enter(server, 7040, ",\"stream_id\":\"pk_7040_7041\"");
        // The status is asked for by the room star's id; the info lookup below reuses lm1, so it
        // can only come after the status has been parsed.
        assertEquals("7040", server.request("/lian_mai/status").getRequestUrl().queryParameter("user_id"));
        assertEquals("lm1", server.request("/lian_mai/info_v2").getRequestUrl().queryParameter("lian_mai_id"));
        View pk = room.findViewById(R.id.roomPkView);
        // The trailing newline ties each match to the end of a text view's text, so for example
        // 100 at the end of 1000 would not count; on failure, the view's text becomes the message.
        assertTrue(Rooms.shown(pk), AccountServer.await(() -> Rooms.shown(pk).contains("Rival\n")
                && Rooms.shown(pk).contains("300\n") && Rooms.shown(pk).contains("100\n")));
        // Besides showing the text, the PK view itself must be visible.
        assertEquals(View.VISIBLE, pk.getVisibility());
    }

    @Test
    public void aViewerEnteringARoomWhosePkStarsStreamApartSeesBothStreamsSideBySide() throws Exception {
        // Each star's stream plays in its own channel (the rival's beside the room's own).
        server.answer("/liveRoom/enter", "{\"code\":1,\"data\":{\"user_id\":52001,\"token_map\":{"
                + "\"7044\":{\"channel_name\":\"7044\",\"room_token\":\"t1\"},\"7045\":{\"channel_name\":\"7045\",\"room_token\":\"t2\"}}}}");
        // single_streams lists both star ids; each matches a channel in the token_map answered
        // above.
        BroadCastRoomActivity room = Rooms.enter(server, 7044, ",\"stream_id\":\"pk_7044_7045\",\"single_streams\":[{\"uid\":7044},{\"uid\":7045}]");
        // topCenterRender carries the rival's stream; the room's own topLeftRender must be shown
        // alongside it.
        View rival = room.findViewById(R.id.topCenterRender);
        assertTrue(AccountServer.await(rival::isShown));
        assertTrue(room.findViewById(R.id.topLeftRender).isShown());
    }

    @Test
    public void aViewerEnteringARoomAtWarSeesBothRoomsAndTheirScores() throws Exception {
        // The war info gives two camps, room 7042 (the entered room) with 300 and room 7043 with
        // 100.
        server.answer("/funny-room/war/info", "{\"code\":1,\"data\":{\"status\":1,\"pkSurplusTimestamp\":60000,\"pkCamps\":["
                + "{\"roomId\":7042,\"nickname\":\"Star\",\"score\":300},{\"roomId\":7043,\"nickname\":\"Rival\",\"score\":100}]}}");
        BroadCastRoomActivity room = Rooms.enter(server, 7042);
        View war = room.findViewById(R.id.betweenRoomsPKView);
        // War.isShown is part of the polled condition, so the view must be both on screen and
        // filled in.
        assertTrue(Rooms.shown(war), AccountServer.await(() -> war.isShown() && Rooms.shown(war).contains("Rival\n")
                && Rooms.shown(war).contains("300\n") && Rooms.shown(war).contains("100\n")));
    }

    @Test
    public void aViewerEnteringAMultiStarPkRoomWhoseHostIsOffSeesTheOffAirNoticeAndNoTimer() throws Exception {
        // The host's only member entry has status 0; per the test name, this is the host being off
        // air.
        server.answer("/multi-pk/room-info", "{\"code\":1,\"room_id\":7046,\"host\":{\"uid\":7046,\"nickname\":\"Star\"},"
                + "\"members\":[{\"uid\":7046,\"nickname\":\"Star\",\"index\":0,\"status\":0}]}");
        // The room fields are left empty; the home row's extension_type 3 opens the room as a
        // multi-star PK room.
        BroadCastRoomActivity room = Rooms.enter(server, 7046, "", ",\"extension_type\":3");
        // The off-air notice shown in the player starts with the host's nickname from the room
        // info.
        assertTrue(AccountServer.await(() -> Rooms.shown(room.findViewById(R.id.player)).contains("Star今天下班啦")));
        // The timer is GONE, which takes no space, rather than merely invisible.
        assertEquals(View.GONE, room.findViewById(R.id.multiTimeView).getVisibility());
    }

    @Test
    public void aLinkMicInviteOverTheRoomsSocketReachesTheInviteListeners() throws Exception {
        // The room is entered first so the parser runs with a room open.
        Rooms.enter(server, 7047);
        // A one-element array lets the lambda store what it receives.
        Object[] invite = new Object[1];
        OnDataChangeObserver listener = (key, value) -> invite[0] = value;
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_INVITE, listener);
        // DataChangeNotification.getInstance() is shared, so the observer is removed in finally
        // even when an assertion fails.
        try {
            // The socket layer hands each message it receives to the room's parser (SocketModule's handler).
            LiveMessageParseUtils.doParse(new JSONObject("{\"action\":\"lian_mai_v2.invite\",\"data\":{\"star_id\":7048,\"lian_mai_id\":\"lm9\"}}"));
            // The check follows doParse with no wait, so the observer must be notified on this
            // thread before doParse returns.
            assertTrue(invite[0] instanceof Message.LianMaiInvite);
            // The id lm9 from the message's data must come through in the delivered invite.
            assertEquals("lm9", ((Message.LianMaiInvite) invite[0]).getmData().getLian_mai_id());
        } finally {
            DataChangeNotification.getInstance().removeObserver(listener);
        }
    }
}
