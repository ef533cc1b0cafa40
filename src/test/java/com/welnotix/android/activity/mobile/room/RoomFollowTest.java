package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.FollowedStarUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Following the star from the live room's title bar (RoomTitleView's follow button). */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private BroadCastRoomActivity room;

    private RecordedRequest follow(long starId) throws Exception {
        room = Rooms.enter(server, starId);
        android.view.View button = room.findViewById(R.id.roomTitleVIew).findViewById(R.id.imgFollow);
        assertTrue(AccountServer.await(button::hasOnClickListeners));
        button.performClick();
        return server.request("/user/follow");
    }

    @Test
    public void theFollowButtonFollowsTheStar() throws Exception {
        server.answer("/user/follow", "{\"code\":1}");
        RecordedRequest request = follow(7006);
        assertTrue(request.getBody().readUtf8().contains("\"star_id\":\"7006\""));
        assertTrue(AccountServer.await(() -> FollowedStarUtils.isMyFavStar(7006)));
    }

    @Test
    public void aRefusedFollowLeavesTheStarUnfollowed() throws Exception {
        server.answer("/user/follow", "{\"code\":0}");
        follow(7007);
        String told = room.getString(R.string.internet_error);
        assertTrue(AccountServer.await(() -> told.equals(AccountServer.toast())));
        assertFalse(FollowedStarUtils.isMyFavStar(7007));
    }
}
