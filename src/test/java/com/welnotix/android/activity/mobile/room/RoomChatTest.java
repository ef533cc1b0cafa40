package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.LiveMessageParseUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's chat: what the room receives shows in its chat list. */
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
}
