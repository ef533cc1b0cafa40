/*
 * Reaches friend requests from the message tab's friends button and the friend list's request row,
 * against an answer holding one request from Amy. Each test then takes one path. Accepting with a
 * 200 or a 404 answer, refreshing to an empty list, switching refusal on in settings, and a long
 * press that asks to delete the request.
 */
package com.welnotix.android.activity.friend;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Friend requests (FriendApplyActivity, from the friend list the message tab opens): the people asking to be my friend, each accepted with its button; its settings
 * page refuses all requests.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private FriendApplyActivity open() throws Exception {
        // Amy's request has row id 1 and user _id 71; the accept and delete requests must carry
        // 71, not 1, as id1.
        server.answer("/friend/apply_list", "{\"code\":1,\"data\":[{\"id\":1,\"_id\":71,\"nick_name\":\"Amy\",\"status\":1,"
                + "\"content\":\"Hi from the room\",\"finance\":{}}]}");
        // A049b001 on the message tab opens the friend list that MessageTab.opened then picks up.
        MessageTab.open(server).findViewById(R.id.A049b001).performClick();
        // The friend list's first row: the friend requests.
        MessageTab.opened(server, FriendsListActivity.class).findViewById(R.id.A049b003).performClick();
        FriendApplyActivity page = MessageTab.opened(server, FriendApplyActivity.class);
        // The first load asks for page 1.
        assertEquals("1", server.request("/friend/apply_list").getRequestUrl().queryParameter("page"));
        assertTrue(await(() -> find(page, "Amy") != null));
        assertNotNull(find(page, "Hi from the room"));
        return page;
    }

    /** The text view showing text on the page laid out on a phone's screen, or null. */
    private static TextView find(FriendApplyActivity page, String text) {
        // The page is laid out on each call, so rows added since the last lookup are found.
        View root = page.getWindow().getDecorView();
        AccountServer.layOut(root);
        return AccountServer.withText(root, text);
    }

    @Test
    public void acceptingARequestMakesUsFriends() throws Exception {
        server.answer("/friend/agree", "{\"code\":1}");
        FriendApplyActivity page = open();

        // The tap goes to the first view showing 接受, Amy's only button.
        find(page, "接受").performClick();
        assertEquals("71", server.request("/friend/agree").getRequestUrl().queryParameter("id1"));
        // The button text changes to 已接受 only after the agree answer arrives, so it is polled.
        assertTrue(await(() -> find(page, "已接受") != null));
        assertEquals(page.getString(R.string.im_apply_approved_hint), AccountServer.toast());
    }

    @Test
    public void anAcceptTheServerFailsLeavesTheRequest() throws Exception {
        // No answer for friend/agree: the server fails it (404).
        FriendApplyActivity page = open();

        find(page, "接受").performClick();
        server.request("/friend/agree");
        // The failure toast arrives after the 404 is handled, so it is polled.
        assertTrue(await(() -> page.getString(R.string.job_failed).equals(AccountServer.toast())));
        // The 接受 button is still there, so Amy's request is shown as not accepted.
        assertNotNull(find(page, "接受"));
    }

    @Test
    public void aRefreshThatFindsNoRequestsLeftEmptiesTheList() throws Exception {
        FriendApplyActivity page = open();
        // The answer is replaced only after open, so only the refresh gets the empty list.
        server.answer("/friend/apply_list", "{\"code\":1,\"data\":[]}");

        // The user pulls the list down (the refresh layout calls the page back).
        page.onRefresh();
        // Takes the refresh's request, so the wait below follows a refresh the server really
        // answered.
        server.request("/friend/apply_list");
        // An empty answer clears the old rows rather than keeping them.
        assertTrue(await(() -> find(page, "Amy") == null));
    }

    @Test
    public void theSettingsButtonRefusesRequestsOnTheServer() throws Exception {
        server.answer("/friend/setting", "{\"code\":1}");
        FriendApplyActivity page = open();
        page.findViewById(R.id.tvSetting).performClick();
        FriendApplySettingActivity settings = server.open(FriendApplySettingActivity.class, shadowOf(page).getNextStartedActivity());

        ((SwitchCompat) settings.findViewById(R.id.swRefuseApply)).performClick();
        assertEquals("1", server.request("/friend/setting").getRequestUrl().queryParameter("status"));
        assertEquals(0, server.requestCount("/friend/refuse_apply"));
    }

    @Test
    public void holdingARequestAsksToDeleteItAndOpensNothingElse() throws Exception {
        server.answer("/friend/del_apply", "{\"code\":1}");
        FriendApplyActivity page = open();
        // The finger goes down on the request's row, stays past the long-press time, and lifts.
        View row = find(page, "Amy");
        // Climbs from Amy's text view to the nearest ancestor that takes long presses, which is
        // her row.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        // The down and up events share this down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Runs the main looper's clock past the long-press timeout plus 100 ms, so the pending
        // long-press callback fires while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // Ending the gesture after a long press has fired skips the row's click, so nothing but
        // the dialog should follow.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();

        // No started activity proves that the release opened nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        AccountServer.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.delete)).performClick();
        // Deleting from the dialog sends Amy's user id 71.
        assertEquals("71", server.request("/friend/del_apply").getRequestUrl().queryParameter("id1"));
    }
}
