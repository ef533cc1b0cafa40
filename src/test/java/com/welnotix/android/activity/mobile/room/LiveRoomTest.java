package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnotix.android.AccountServer;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.ShowUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** A live room: entered as the app enters a star's room (ShowUtils.enterStarRoom), then used as a viewer. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private BroadCastRoomActivity enter(long starId) {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        android.app.Application app = RuntimeEnvironment.getApplication();
        ShowUtils.enterStarRoom(starId, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BroadCastRoomActivity.class.getName(), intent.getComponent().getClassName());
        return server.open(BroadCastRoomActivity.class, intent);
    }

    @Test
    public void enteringARoomLoadsItsStar() throws Exception {
        server.answer("/public/room_star/7004", "{\"code\":1,\"data\":{\"user\":{\"_id\":7004,\"nick_name\":\"Star4\","
                + "\"followers\":12},\"room\":{\"_id\":7004,\"live\":true,\"heat\":100}}}");
        enter(7004);
        server.request("/public/room_star/7004");
        assertTrue(AccountServer.await(() -> "Star4".equals(LiveCommonData.getStarInfoResult().getData().getUser().getNickName())));
        assertEquals(7004L, LiveCommonData.getRoomId());
        assertEquals(100L, LiveCommonData.getHeat());
    }
}
