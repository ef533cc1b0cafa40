package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.LiveMessageParseUtils;

import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.CommandMapBuilder;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's chat: what the room receives shows in its chat list; what a viewer types goes to the room's socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aReceivedMessageShowsInTheChatList() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7005);
        // The socket layer hands each message it receives to the room's parser (SocketModule's handler).
        LiveMessageParseUtils.doParse(new JSONObject("{\"content\":\"hello room\",\"from\":{\"_id\":52002,\"nick_name\":\"Rose\"}}"));
        View list = room.findViewById(R.id.recyclerMessage);
        assertTrue(Rooms.shown(list), AccountServer.await(() -> Rooms.shown(list).contains("hello room")));
    }

    @Test
    public void aViewerWithoutABoundPhoneIsAskedToBindOneBeforeChatting() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7009);
        View chatBar = room.findViewById(R.id.LayoutInputMessage);
        assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
        chatBar.performClick();
        AccountServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(Rooms.shown(prompt.getWindow().getDecorView()), Rooms.shown(prompt.getWindow().getDecorView()).contains("手机号验证"));
    }

    @Test
    public void aViewerSendsAMessageFromTheChatInputToTheRoomsSocket() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7032);
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"detail_info\":{\"mobile_bind\":true}}}");
        View chatBar = room.findViewById(R.id.LayoutInputMessage);
        assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
        chatBar.performClick();
        AccountServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The socket module's send command (SEND_MESSAGE) is what the chat hands a message to; a second target records it.
        Socket socket = new Socket();
        CommandMapBuilder.from(socket).build(CommandID.SEND_MESSAGE, "sendMessage").register();
        try {
            ((android.widget.TextView) input.findViewById(R.id.editInputBox)).setText("hello star");
            input.findViewById(R.id.tvSend).performClick();
            assertTrue(AccountServer.await(() -> socket.sent.contains("hello star")));
            assertTrue(socket.sent, "hello star".equals(new JSONObject(socket.sent).getJSONObject("msg").getString("content")));
        } finally {
            com.welnotix.android.control.command.CommandCenter.instance().unRegisterCommandMap(socket);
        }
    }

    /** Records what the app hands the room's socket. */
    public static final class Socket {
        volatile String sent = "";

        public void sendMessage(String message) {
            sent = message;
        }
    }
}
