package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.LiveRankDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's top-rank view opens the rank panel, whose first page lists this show's top spenders. */
@RunWith(RobolectricTestRunner.class)
public class RoomRankPanelTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aViewerTapsTheTopRankAndSeesThisShowsSpenders() throws Exception {
        server.answer("/room-rankings/7031/live", "{\"code\":1,\"items\":["
                + "{\"uid\":61001,\"nickname\":\"Rosa\",\"lemon\":900,\"rank\":1},"
                + "{\"uid\":61002,\"nickname\":\"Ivan\",\"lemon\":300,\"rank\":2}]}");
        BroadCastRoomActivity room = Rooms.enter(server, 7031);
        View topRank = room.findViewById(R.id.topUserRank).findViewById(R.id.imgIcon);
        assertTrue(AccountServer.await(topRank::hasOnClickListeners));
        topRank.performClick();
        assertTrue(AccountServer.await(() -> panel(room) != null));
        assertTrue(AccountServer.await(() -> Rooms.shown(panel(room)).contains("Rosa")
                && Rooms.shown(panel(room)).contains("Ivan")));
    }

    private static View panel(BroadCastRoomActivity room) {
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("liveRankDialog");
        return dialog instanceof LiveRankDialog ? dialog.getView() : null;
    }
}
