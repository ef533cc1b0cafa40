/*
 * Tests of the room's chat list feed JSON straight to LiveMessageParseUtils.doParse, the parser
 * the socket layer calls, and then poll the list's shown text. Sending runs a local socket.io
 * server on a free port. A Connects command map counts CONNECT_SOCKET commands, and once the room
 * has connected, SWITCH_SOCKET_HOST_RECOMMNET points the room's socket at that server. The test
 * then reads the "message" events the app emits. Its finally block unregisters the map,
 * disconnects the socket and stops the server, so the command routing and the port do not outlive
 * that test.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LiveMessageParseUtils;
import com.welnotix.android.wxapi.dialog.ShareSelectDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live room's chat: what the room receives shows in its chat list (a share notice offers to share the room too);
 * what a viewer types goes out over the room's socket.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    /**
     * A new AccountServer is built for each test instance, so answers set in one test do not carry
     * into another.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    // On a phone's screen, as the chat list below the video has room for both messages.
    @Config(qualifiers = "w360dp-h740dp-xxhdpi")
    public void theStarsGreetingAndAReceivedMessageShowInTheChatList() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7005);
        View list = room.findViewById(R.id.recyclerMessage);
        String greeting = "欢迎来到我的直播间";
        // The failure message Rooms.shown(list) is computed once, before await runs, so a failure
        // shows the list's text as it was at that moment.
        assertTrue(Rooms.shown(list), AccountServer.await(() -> Rooms.shown(list).contains(greeting)));
        // The socket layer hands each message it receives to the room's parser (SocketModule's handler).
        LiveMessageParseUtils.doParse(new JSONObject("{\"content\":\"hello room\",\"from\":{\"_id\":52002,\"nick_name\":\"Rose\"}}"));
        assertTrue(Rooms.shown(list), AccountServer.await(() -> Rooms.shown(list).contains("hello room")));
        // The parser keeps the order: the greeting came before, once.
        assertEquals(Rooms.shown(list), 1, Rooms.shown(list).split(greeting, -1).length - 1);
    }

    @Test
    public void theRoomsAnnouncementsShowInTheChatListAfterItsHistoryOneWithoutTextAmongThem() throws Exception {
        // The first announcement has an empty msg and the second has text; only the second is
        // looked for in the list.
        server.answer("/informs", "{\"code\":1,\"items\":[{\"id\":1,\"msg\":\"\"},{\"id\":2,\"msg\":\"Gifts double tonight\"}]}");
        BroadCastRoomActivity room = Rooms.enter(server, 7011);
        // The room's history comes over its socket (none here); then the room asks for its announcements.
        LiveMessageParseUtils.doParse(new JSONObject("{\"action\":\"history.list\",\"data\":[]}"));
        // The room id is sent as the room_id query parameter, here "7011", the id the room was
        // entered with.
        assertEquals("7011", server.request("/informs").getRequestUrl().queryParameter("room_id"));
        View list = room.findViewById(R.id.recyclerMessage);
        assertTrue(Rooms.shown(list), AccountServer.await(() -> Rooms.shown(list).contains("Gifts double tonight")));
    }

    @Test
    public void aShareNoticeOpensTheShareDialogWhoseWechatEntryFindsNoWechat() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7010);
        // A share notice naming the sharer's id and nickname.
        LiveMessageParseUtils.doParse(new JSONObject("{\"action\":\"share.notify0204\",\"data\":{\"id\":52003,\"nickname\":\"Sharer\"}}"));
        View list = room.findViewById(R.id.recyclerMessage);
        // A one-element array lets the await lambda keep the view it found, because a lambda can
        // only capture effectively final locals.
        View[] notice = new View[1];
        assertTrue(AccountServer.await(() -> (notice[0] = RoomPanelsTest.tappable(list, "我也分享")) != null));
        notice[0].performClick();
        assertTrue(AccountServer.await(() -> ShadowDialog.getLatestDialog() instanceof ShareSelectDialog && ShadowDialog.getLatestDialog().isShowing()));
        // The share SDKs are stand-ins: WeChat is not installed.
        android.widget.GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.id_share_select);
        // An AdapterView creates its child views only during layout: an exact 1080 px width and at
        // most 600 px of height give the grid a size, and without this getChildAt would return
        // null.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 1080, targets.getMeasuredHeight());
        assertEquals("Wechat\n", Rooms.shown(targets.getChildAt(1)));
        // Taps the Wechat entry as the grid's item at position 1 with id 1.
        targets.performItemClick(targets.getChildAt(1), 1, 1);
        assertTrue(AccountServer.await(() -> room.getString(R.string.no_wechat).equals(AccountServer.toast())));
    }

    @Test
    public void aViewerWithoutABoundPhoneIsAskedToBindOneBeforeChatting() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7009);
        View chatBar = room.findViewById(R.id.LayoutInputMessage);
        // The chat bar gets its listener after the room has loaded; tapping it earlier would do
        // nothing.
        assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
        chatBar.performClick();
        // The await's result is not asserted; if no dialog appears, prompt is null and the next
        // line fails.
        AccountServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(Rooms.shown(prompt.getWindow().getDecorView()), Rooms.shown(prompt.getWindow().getDecorView()).contains("手机号验证"));
    }

    @Test
    public void aViewerSendsAMessageFromTheChatInputOverTheRoomsSocket() throws Exception {
        // A socket.io server in the room socket's place keeps the messages the app emits.
        int port;
        // Port 0 lets the system choose a free port; the socket is closed on leaving the block, so
        // SocketIOServer can bind that port next.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        // The server listens on loopback only, and the app is later switched to the same address
        // and port.
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer socket = new SocketIOServer(config);
        // The listener runs on the server's threads while await reads the list on the test thread,
        // so the list is a thread-safe copy-on-write one.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Each "message" event's payload is kept as a raw string and parsed as JSON at the end.
        socket.addEventListener("message", String.class, (client, message, ack) -> sent.add(message));
        socket.start();
        Connects connects = new Connects();
        // Routes CONNECT_SOCKET commands to Connects.connectWebSocket, so each connect the room
        // makes raises count.
        CommandMapBuilder.from(connects).build(CommandID.CONNECT_SOCKET, "connectWebSocket").register();
        try {
            BroadCastRoomActivity room = Rooms.enter(server, 7032);
            // A user with mobile_bind true, so the chat bar is expected to open the input rather
            // than the phone-binding prompt the test above checks.
            AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                    + "\"detail_info\":{\"mobile_bind\":true}}}");
            // Once the room has connected its socket, the socket switches to this server, as the chat's switch line does.
            assertTrue(AccountServer.await(() -> connects.count > 0));
            CommandCenter.instance().exeCommand(new Command(CommandID.SWITCH_SOCKET_HOST_RECOMMNET, "http://127.0.0.1:" + port, 7032L,
                    false, false, null));
            View chatBar = room.findViewById(R.id.LayoutInputMessage);
            assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
            chatBar.performClick();
            AccountServer.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog input = ShadowDialog.getLatestDialog();
            ((TextView) input.findViewById(R.id.editInputBox)).setText("hello star");
            input.findViewById(R.id.tvSend).performClick();
            // The failure message shows every event received up to that point.
            assertTrue(sent.toString(), AccountServer.await(() -> sent.stream().anyMatch(message -> message.contains("hello star"))));
            String message = sent.stream().filter(m -> m.contains("hello star")).findFirst().get();
            // The emitted message is JSON whose msg object carries the typed text as content.
            assertEquals("hello star", new JSONObject(message).getJSONObject("msg").getString("content"));
        } finally {
            // Unregistering keeps later tests' CONNECT_SOCKET commands from reaching this counter,
            // and the disconnect and stop release the socket and the port even when an assertion
            // fails.
            CommandCenter.instance().unRegisterCommandMap(connects);
            CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
            socket.stop();
        }
    }

    /** Counts the room's socket connects. */
    public static final class Connects {
        /**
         * Volatile, so an increment made on another thread is seen by the await's reads on the
         * test thread.
         */
        volatile int count;

        /**
         * The parameters match what the CONNECT_SOCKET command passes and are not used: only the
         * call is counted.
         */
        public void connectWebSocket(Long roomId, Boolean isNearBy, StarRoomInfo.RoomExtraInfo extraInfo) {
            count++;
        }
    }
}
