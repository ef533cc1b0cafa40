/*
 * Opens the blacklist the way a user does: settings, privacy, then the blacklist row, against an
 * answer holding two blocked users. It checks that the rows show and that an unblock waits for the
 * dialog's confirm. It then checks that the unblock sends the user's id and drops that row. A
 * second test checks that reopening the page asks for page 1 again.
 */
package com.welnotix.android.activity.friend;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.activity.user.account.PrivacyActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.widget.common.refresh.ZrcListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The blacklist (BlackListActivity, from the privacy settings): the users I blocked, each unblocked once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Two users, Amy 61 and Bea 62, so open can wait for a count of 2 and the unblock test can
     * expect 61 to be sent.
     */
    private static final String BLOCKED = "{\"code\":1,\"data\":{\"users\":[{\"id\":61,\"nick_name\":\"Amy\"},"
            + "{\"id\":62,\"nick_name\":\"Bea\"}]}}";

    private ListAdapter open() throws Exception {
        // Settings (the my tab's gear), 隐私设置, 黑名单.
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(R.id.rlPrivacy).performClick();
        PrivacyActivity privacy = server.open(PrivacyActivity.class, shadowOf(settings).getNextStartedActivity());
        MyInfoPageTest.tap(privacy, privacy.findViewById(R.id.blackList));
        BlackListActivity page = server.open(BlackListActivity.class, shadowOf(privacy).getNextStartedActivity());
        ZrcListView list = (ZrcListView) page.findViewById(R.id.refresh_load_list_view);
        // Waits on the unwrapped adapter's count, then returns that adapter, so tests index rows
        // from 0 with no header offset.
        assertTrue(await(() -> users(list).getCount() == 2));
        return users(list);
    }

    /** The list's own adapter (a list view hands out a wrapper that adds its header and footer). */
    private static ListAdapter users(ZrcListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps one level; an adapter that is not a wrapper is returned as it is.
        return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void blockedUsersShowAndOneIsUnblockedOnConfirm() throws Exception {
        server.answer("/friend/blacklist", BLOCKED).answer("/chat/del-blacklist", "{\"code\":1}");
        // The sign-in must come before open, which starts from the settings reached through the my
        // tab.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        ListAdapter users = open();
        // The first load asks for page 1.
        assertEquals("1", server.request("/friend/blacklist").getRequestUrl().queryParameter("page"));
        // Building a row with no convertView and no parent gives a fresh view for position 0, Amy.
        View first = users.getView(0, null, null);
        assertEquals("Amy", ((TextView) first.findViewById(R.id.txt_friend_blacklist_name)).getText().toString());

        // The tap on the row's A071b001 view sends nothing yet: after the looper idles, zero
        // del-blacklist requests shows that the confirmation is waiting.
        first.findViewById(R.id.A071b001).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.requestCount("/chat/del-blacklist"));
        // The confirmation's buttons carry their words.
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.btn_standard_dialog_confirm);
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_standard_dialog_cancel)).getText().toString());
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();

        // The body is JSON, and its target_id must be Amy's 61.
        assertEquals(61, new JSONObject(server.request("/chat/del-blacklist").getBody().readUtf8()).getLong("target_id"));
        // After the answer the adapter drops Amy, so Bea moves to position 0.
        assertTrue(await(() -> users.getCount() == 1));
        assertEquals("Bea", ((TextView) users.getView(0, null, null).findViewById(R.id.txt_friend_blacklist_name)).getText().toString());
    }

    @Test
    public void reopeningTheListAsksItsFirstPageAgain() throws Exception {
        server.answer("/friend/blacklist", BLOCKED);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        open();
        // Takes the first visit's request off the server, so the next one read is the reopen's.
        server.request("/friend/blacklist");

        // The list kept from the first visit shows at once; the refresh asks for the first page, not the one after.
        open();
        assertEquals("1", server.request("/friend/blacklist").getRequestUrl().queryParameter("page"));
    }
}
