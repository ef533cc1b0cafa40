/*
 * Drives the nickname edit page end to end against the rule's mock server. save() signs Lily in,
 * walks from the profile to the edit page, types a name and presses save; each test then checks
 * what reached the server, the user cache, the toast and whether the page closed. What happens
 * after save depends on the answer queued for the renaming check: with first_modify 0 the edit
 * call goes out at once, with 1 a confirm dialog comes first. Answers must be queued before save()
 * runs, since the save tap sends the requests.
 */
package com.welnotix.android.activity.user.account;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.utils.cache.UserCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Editing the profile's nickname (ModifyNameActivity, opened from the profile's nickname row): save sends it; a rename
 * after the first asks before it spends the month's free chance.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private ModifyNameActivity save(String name) throws Exception {
        // Lily has bound her phone: the profile's nickname row opens the page.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"detail_info\":{\"mobile_bind\":true}}}");
        EditUserInfoActivity profile = MyInfoPageTest.openProfile(server);
        MyInfoPageTest.tap(profile, profile.findViewById(R.id.A064b002));
        // Under Robolectric the nickname row's tap only records an intent, so the edit page is
        // opened here from that recorded intent.
        ModifyNameActivity page = server.open(ModifyNameActivity.class, shadowOf(profile).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.edit_nick_name)).setText(name);
        page.getActionBarController().getTitleRight().performClick();
        // Runs the work the save click posted to the main looper, so validation, toasts and the
        // first request have happened before the caller checks them.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void savedNicknameGoesToTheServerAndTheUser() throws Exception {
        server.answer("/user/renaming", "{\"code\":1,\"first_modify\":0,\"month_count\":0,\"card_count\":0,\"pay_coin\":0}")
                .answer("/user/edit/nick_name", "{\"code\":1}");
        ModifyNameActivity page = save("Lily Rose");

        RecordedRequest sent = server.request("/user/edit/nick_name");
        assertNotNull(sent);
        // The typed "Lily Rose" goes out as "LilyRose": the space is dropped, and the cached
        // nickname checked below shows the same.
        assertTrue(sent.getBody().readUtf8().contains("\"nick_name\":\"LilyRose\""));
        // Closing waits on the edit answer, so it is polled with await rather than read once.
        assertTrue(await(page::isFinishing));
        assertEquals("LilyRose", UserCache.INSTANCE.getUserInfo().getNickName());
        assertEquals(page.getString(R.string.modify_nick_name_success), AccountServer.toast());
    }

    @Test
    public void aNameOverSixteenIsRefused() throws Exception {
        // Seventeen letters, one over the limit: refused on the page itself, so no answers are
        // queued and the edit path stays at zero requests.
        ModifyNameActivity page = save("ABCDEFGHIJKLMNOPQ");

        assertEquals(page.getString(R.string.nickname_must_less_than_16), AccountServer.toast());
        assertFalse(page.isFinishing());
        assertEquals("Lily", UserCache.INSTANCE.getUserInfo().getNickName());
        assertEquals(0, server.requestCount("/user/edit/nick_name"));
    }

    @Test
    public void aLaterRenameAsksBeforeSpendingTheMonthsFreeChance() throws Exception {
        // Lily has renamed before (first_modify 1); this month's free chance is still there (month_count 0).
        server.answer("/user/renaming", "{\"code\":1,\"first_modify\":1,\"month_count\":0,\"card_count\":0,\"pay_coin\":0}")
                .answer("/user/edit/nick_name", "{\"code\":1}");
        ModifyNameActivity page = save("Rose");
        // The renaming check is what decides between saving and asking, so its recorded request is
        // taken before looking for the dialog.
        server.request("/user/renaming");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否消耗一次“免费机会”修改昵称？",
                ((TextView) confirm.findViewById(R.id.textViewTitle)).getText().toString());
        // While the dialog is open the edit call is held back.
        assertEquals(0, server.requestCount("/user/edit/nick_name"));

        // Confirming is what sends the edit call.
        confirm.findViewById(R.id.textViewRight).performClick();
        assertNotNull(server.request("/user/edit/nick_name"));
        assertTrue(await(() -> "Rose".equals(UserCache.INSTANCE.getUserInfo().getNickName())));
    }
}
