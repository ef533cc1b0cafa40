package com.welnotix.android.activity.mobile.room;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.fragment.main.MainPageFragment;
import com.welnotix.android.fragment.main.MainRecomFragment;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.robolectric.RuntimeEnvironment;

/** The room tests' way in: a signed-in viewer taps a live star's room in the home page's list (MainActivity's first tab). */
final class Rooms {

    private Rooms() {
    }

    /**
     * Answers the star's room and the viewer's kick and mute checks (the room sends the viewer out when these
     * fail) and lists the star's room third on the home page (the first two head it), then opens the home page,
     * taps the star's row and waits until the star is asked for.
     */
    static BroadCastRoomActivity enter(AccountServer server, long starId) throws InterruptedException {
        return enter(server, starId, "");
    }

    /** roomFields: more fields of the star's room as the server gives them (",\"stream_id\":..."). */
    static BroadCastRoomActivity enter(AccountServer server, long starId, String roomFields) throws InterruptedException {
        return enter(server, starId, roomFields, "");
    }

    /** rowFields: more fields of the star's row in the home list (",\"extension_type\":3" for a multi-star PK room). */
    static BroadCastRoomActivity enter(AccountServer server, long starId, String roomFields, String rowFields) throws InterruptedException {
        server.answer("/public/room_star/" + starId, "{\"code\":1,\"data\":{\"user\":{\"_id\":" + starId
                + ",\"nick_name\":\"Star\",\"followers\":12},\"room\":{\"_id\":" + starId + ",\"live\":true,\"heat\":100" + roomFields + "}}}")
                .answer("/user/kick_ttl/tok-1/" + starId, "{\"code\":1,\"data\":{\"ttl\":0}}")
                .answer("/user/shutup_ttl/tok-1/" + starId, "{\"code\":1,\"data\":{\"ttl\":0}}")
                .answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[{\"_id\":7901,\"nick_name\":\"Head1\",\"live\":true},"
                        + "{\"_id\":7902,\"nick_name\":\"Head2\",\"live\":true},{\"_id\":" + starId
                        + ",\"nick_name\":\"Star\",\"live\":true,\"title\":\"Room\"" + rowFields + "}]}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The follow list the app loads once signed in: no one followed yet.
        com.welnotix.android.utils.cache.UserCache.INSTANCE.setFavStarList(com.welnotix.android.sdk.lib.util.JSONUtils.fromJsonString(
                "{\"code\":1,\"data\":{\"stars\":[]}}", com.welnotix.android.cloudapi.result.FavStarListResult.class));
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        View[] row = new View[1];
        AccountServer.await(() -> (row[0] = row(main, "Star")) != null);
        row[0].performClick();
        BroadCastRoomActivity room = server.open(BroadCastRoomActivity.class, shadowOf(main).getNextStartedActivity());
        server.request("/public/room_star/" + starId);
        return room;
    }

    /** The home list's row that shows name, once the list is laid out on a phone's screen. */
    private static View row(MainActivity main, String name) {
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof MainPageFragment).findFirst().get();
        Fragment rooms = home.getChildFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof MainRecomFragment).findFirst().orElse(null);
        if (rooms == null) {
            return null;
        }
        RecyclerView list = ((UltimateRecyclerView) rooms.requireView().findViewById(R.id.mUltimateRecyclerView)).getRecyclerView();
        AccountServer.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(name + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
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
