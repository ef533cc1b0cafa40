/*
 * Each follow test enters a room whose id is also the star's id, taps the title bar's follow
 * button and reads the /user/follow request the app sent. It then polls
 * FollowedStarUtils.isMyFavStar for that star. A refused follow (code 0) is checked through the
 * internet_error toast. The guard page and the love group are checked through the address of the
 * web window that the room last showed as a popup. The room field is set by follow or by the test
 * itself and is read afterwards, so it must be set before any later use.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.common.H5JsActivityComWindow;
import com.welnotix.android.widget.live.holder.AnnouncementHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Following the star from the live room's title bar (RoomTitleView's follow button); once followed, that button opens the
 * star's true-love group, and the guard badge the star's guard page (both web pages over the room). A follow message in
 * the room's feed follows the star it is about.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFollowTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Set when a test enters its room; the later taps and lookups use it.
     */
    private BroadCastRoomActivity room;

    /**
     * Enters room starId, waits until the follow button has its listener (it is attached after
     * loading), taps it and returns the follow request; for 7006 the body is expected to name
     * star_id "7006".
     */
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
        // readUtf8 consumes the okio body buffer, so the body can be read only once from this
        // request.
        assertTrue(request.getBody().readUtf8().contains("\"star_id\":\"7006\""));
        assertTrue(AccountServer.await(() -> FollowedStarUtils.isMyFavStar(7006)));
    }

    @Test
    public void followingFromAStageFollowMessageKeepsThatStarsNameAndPicture() throws Exception {
        server.answer("/user/follow", "{\"code\":1}");
        room = Rooms.enter(server, 7009);
        // The holder is inflated with no parent, outside the room's list, so only its own tap
        // handling is exercised.
        AnnouncementHolder row = new AnnouncementHolder(LayoutInflater.from(room).inflate(R.layout.layout_announcement_msg, null));
        // A follow message from a stage room names the star it is about, not the room's star.
        row.setSpans(new SpannableStringBuilder[] {new SpannableStringBuilder("Lily followed Other")}, JSONUtils.fromJsonString(
                "{\"data\":{\"stage_room_id\":8100,\"star\":{\"id\":7101,\"nickname\":\"Other\",\"pic\":\"http://pics/other.jpg\"}}}",
                Message.FollowMessageModel.class));
        // The tap is expected to follow the star the message names (7101), not the room's star
        // (7009).
        row.itemView.findViewById(R.id.tvMessage).performClick();
        assertTrue(server.request("/user/follow").getBody().readUtf8().contains("\"star_id\":\"7101\""));
        assertTrue(AccountServer.await(() -> FollowedStarUtils.isMyFavStar(7101)));
        // The first entry of the cached followed-star list is read, where the star just followed
        // is expected to be.
        FavStar.Room followed = UserCache.INSTANCE.getFavStarList().getData().getStarInfoList().get(0).getRoom();
        assertEquals("Other", followed.getNickName());
        assertEquals("http://pics/other.jpg", followed.getPic());
    }

    @Test
    public void aRefusedFollowLeavesTheStarUnfollowed() throws Exception {
        server.answer("/user/follow", "{\"code\":0}");
        follow(7007);
        // The text is fetched once, before polling, so the lambda compares each toast against a
        // fixed string.
        String told = room.getString(R.string.internet_error);
        assertTrue(AccountServer.await(() -> told.equals(AccountServer.toast())));
        // Checked right after the toast: a refused follow must not mark 7007 as followed.
        assertFalse(FollowedStarUtils.isMyFavStar(7007));
    }

    @Test
    public void aFollowerOpensTheLoveGroupFromTheFollowButtonAndTheGuardPageFromTheGuardBadge() throws Exception {
        // The guard answer says the star has a love group that the user is not a member of, at
        // level 0.
        server.answer("/user/follow", "{\"code\":1}")
                .answer("/guard/info_renew", "{\"code\":1,\"exist_love_group\":true,\"is_member\":false,\"level\":0}");
        follow(7008);
        assertTrue(AccountServer.await(() -> FollowedStarUtils.isMyFavStar(7008)));
        android.view.View guard = room.findViewById(R.id.roomTitleVIew).findViewById(R.id.imGuard);
        // Once the star is followed, the guard badge is expected to be on screen.
        assertTrue(guard.isShown());
        guard.performClick();
        assertTrue(AccountServer.await(() -> page().endsWith("/app/defend?pkg=com.welnotix.android")));
        // The same follow button, now that the star is followed, is expected to open the love
        // group page instead.
        room.findViewById(R.id.roomTitleVIew).findViewById(R.id.imgFollow).performClick();
        assertTrue(AccountServer.await(() -> page().endsWith("/app/love")));
    }

    /** The address of the web page the room shows over itself, or "". */
    private static String page() {
        // Only the most recently shown popup is looked at, so each check sees the page opened by
        // the tap before it.
        android.widget.PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Anything other than a showing H5JsActivityComWindow gives "", so the await keeps polling
        // until the page opens.
        return window instanceof H5JsActivityComWindow && window.isShowing() ? ((H5JsActivityComWindow) window).getWebView().getUrl() : "";
    }
}
