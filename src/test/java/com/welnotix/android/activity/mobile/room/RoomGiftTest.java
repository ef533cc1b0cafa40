package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertTrue;

import com.welnotix.android.AccountServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's gifts: the gift list the room's gift panel is built from. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void anUnansweredGiftListIsAskedForAFewTimesOnly() throws Exception {
        Rooms.enter(server, 7008);
        AccountServer.await(() -> server.requestCount("/cats/gifts") > 30);
        int asked = server.requestCount("/cats/gifts");
        assertTrue("asked " + asked, asked <= 12);
    }
}
