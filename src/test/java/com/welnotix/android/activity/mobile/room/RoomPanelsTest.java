package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.live.chat.RoomSendMessageDialog;
import com.welnotix.android.widget.gift.RoomMultipleGiftDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live room's bottom bar opens its panels: the chat input from the chat bar, the gift panel from the gift button. */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aViewerWithABoundPhoneOpensTheChatInputFromTheChatBar() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7021);
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"detail_info\":{\"mobile_bind\":true}}}");
        View chatBar = room.findViewById(R.id.LayoutInputMessage);
        assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
        chatBar.performClick();
        assertTrue(AccountServer.await(() -> shown() instanceof RoomSendMessageDialog));
    }

    @Test
    public void aViewerOpensTheGiftPanelFromTheGiftButton() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7022);
        View giftButton = room.findViewById(R.id.LayoutSendGift);
        assertTrue(AccountServer.await(giftButton::hasOnClickListeners));
        giftButton.performClick();
        assertTrue(AccountServer.await(() -> shown() instanceof RoomMultipleGiftDialog));
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
