package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.fragment.live.LiveTopRankDialogFragment;
import com.welnotix.android.widget.dialog.LiveRankDialog;
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live room's rank panels: the top-rank view opens this show's top spenders, whose rows open the spender's card;
 * the title bar's hour rank opens the hour and headline ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRankPanelTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aViewerTapsTheTopRankAndSeesThisShowsSpenders() throws Exception {
        server.answer("/room-rankings/7031/live", "{\"code\":1,\"items\":["
                + "{\"uid\":61001,\"nickname\":\"Rosa\",\"lemon\":900,\"rank\":1},"
                + "{\"uid\":61002,\"nickname\":\"Ivan\",\"lemon\":300,\"rank\":2}]}")
                .answer("/user/archive/61001", "{\"code\":1,\"data\":{\"_id\":61001,\"nick_name\":\"Rosa\"}}");
        BroadCastRoomActivity room = Rooms.enter(server, 7031);
        View topRank = room.findViewById(R.id.topUserRank).findViewById(R.id.imgIcon);
        assertTrue(AccountServer.await(topRank::hasOnClickListeners));
        topRank.performClick();
        assertTrue(AccountServer.await(() -> panel(room) != null));
        assertTrue(AccountServer.await(() -> Rooms.shown(panel(room)).contains("Rosa")
                && Rooms.shown(panel(room)).contains("Ivan")));
        // A spender's row opens their card: a private chat and an @ for them, no gift (the card sends none).
        RoomPanelsTest.tappable(panel(room), "Rosa").performClick();
        assertTrue(AccountServer.await(() -> RoomPanelsTest.card(room, OtherUserProfileInfoDialogFragment.class) != null));
        View card = RoomPanelsTest.card(room, OtherUserProfileInfoDialogFragment.class);
        assertTrue(AccountServer.await(() -> Rooms.shown(card).contains("Rosa")));
        assertTrue(card.findViewById(R.id.textViewChat).isShown());
        assertTrue(card.findViewById(R.id.textViewAt).isShown());
        assertFalse(card.findViewById(R.id.textViewSendGift).isShown());
    }

    @Test
    public void theHourRankOpensTheHourAndHeadlineRanks() throws Exception {
        server.answer("/rankings/top-stars", "{\"code\":1,\"items\":[{\"id\":7101,\"nickname\":\"Hana\",\"qty\":900}],"
                + "\"my\":{\"ranking\":0,\"qty\":0}}");
        BroadCastRoomActivity room = Rooms.enter(server, 7033);
        hourRank(room).performClick();
        assertTrue(AccountServer.await(() -> hourPanel(room) != null));
        RoomPanelsTest.tappable(hourPanel(room), "头条榜").performClick();
        assertTrue(AccountServer.await(() -> laidOut(hourPanel(room)).contains("Hana\n")));
    }

    @Test
    public void closingTheHourRankAtOnceLeavesTheRoomOpen() throws Exception {
        server.answer("/rankings/top-stars", "{\"code\":1,\"items\":[],\"duration\":30}");
        BroadCastRoomActivity room = Rooms.enter(server, 7034);
        hourRank(room).performClick();
        assertTrue(AccountServer.await(() -> hourPanel(room) != null));
        RoomPanelsTest.tappable(hourPanel(room), "头条榜").performClick();
        hourPanel(room).findViewById(R.id.ivClose).performClick();
        // The panel picks its tab a moment after it opens and its headline page counts down once its rank arrives:
        // neither step may reach the closed panel.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertFalse(room.isFinishing());
    }

    @Test
    public void backClosesTheHourRankForGood() throws Exception {
        server.answer("/rankings/top-stars", "{\"code\":1,\"items\":[],\"duration\":30}");
        BroadCastRoomActivity room = Rooms.enter(server, 7035);
        hourRank(room).performClick();
        assertTrue(AccountServer.await(() -> hourPanel(room) != null));
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("LiveTopRankDialogFragment")).getDialog().onBackPressed();
        assertTrue(AccountServer.await(() -> room.getSupportFragmentManager().findFragmentByTag("LiveTopRankDialogFragment") == null));
    }

    /** The title bar's hour rank, once the room has put it up. */
    private static View hourRank(BroadCastRoomActivity room) throws InterruptedException {
        View board = room.findViewById(R.id.leaderoardLayout);
        assertTrue(AccountServer.await(() -> RoomPanelsTest.tappable(board, "小时榜") != null));
        return RoomPanelsTest.tappable(board, "小时榜");
    }

    /** The text a panel shows once laid out on a phone's screen (its lists put up their rows then). */
    private static String laidOut(View panel) {
        AccountServer.layOut(panel);
        return Rooms.shown(panel);
    }

    private static View hourPanel(BroadCastRoomActivity room) {
        return RoomPanelsTest.card(room, LiveTopRankDialogFragment.class);
    }

    private static View panel(BroadCastRoomActivity room) {
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag("liveRankDialog");
        return dialog instanceof LiveRankDialog ? dialog.getView() : null;
    }
}
