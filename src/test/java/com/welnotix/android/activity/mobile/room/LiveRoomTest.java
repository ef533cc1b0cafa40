/*
 * Enters room 7004 as a viewer and checks that the shared live state, LiveCommonData, then holds
 * that room's id, its star's nickname and its heat.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.AccountServer;
import com.welnotix.android.modules.live.LiveCommonData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A live room: entered from the home page's list as a viewer. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void enteringARoomLoadsItsStar() throws Exception {
        Rooms.enter(server, 7004);
        // The star's info arrives after the room opens, so the nickname is polled with await; the
        // id and heat are read only once it has shown.
        assertTrue(AccountServer.await(() -> "Star".equals(LiveCommonData.getStarInfoResult().getData().getUser().getNickName())));
        assertEquals(7004L, LiveCommonData.getRoomId());
        assertEquals(100L, LiveCommonData.getHeat());
    }
}
