package com.welnotix.android.activity.mobile.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.utils.ShowUtils;

import org.robolectric.RuntimeEnvironment;

/** The room tests' way in: a signed-in viewer enters a live star's room as the app does (ShowUtils.enterStarRoom). */
final class Rooms {

    private Rooms() {
    }

    /**
     * Answers the star's room and the viewer's kick and mute checks (the room sends the viewer out when these
     * fail), then enters the room and waits until the star is asked for.
     */
    static BroadCastRoomActivity enter(AccountServer server, long starId) throws InterruptedException {
        server.answer("/public/room_star/" + starId, "{\"code\":1,\"data\":{\"user\":{\"_id\":" + starId
                + ",\"nick_name\":\"Star\",\"followers\":12},\"room\":{\"_id\":" + starId + ",\"live\":true}}}")
                .answer("/user/kick_ttl/tok-1/" + starId, "{\"code\":1,\"data\":{\"ttl\":0}}")
                .answer("/user/shutup_ttl/tok-1/" + starId, "{\"code\":1,\"data\":{\"ttl\":0}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The follow list the app loads once signed in: no one followed yet.
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setFavStarList(com.welnotix.android.sdk.lib.util.JSONUtils.fromJsonString(
                "{\"code\":1,\"data\":{\"stars\":[]}}", com.welnotix.android.cloudapi.result.FavStarListResult.class));
        Application app = RuntimeEnvironment.getApplication();
        ShowUtils.enterStarRoom(starId, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BroadCastRoomActivity room = server.open(BroadCastRoomActivity.class, intent);
        server.request("/public/room_star/" + starId);
        return room;
    }

    /** The text a view shows, its text views' lines one after another. */
    static String shown(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
