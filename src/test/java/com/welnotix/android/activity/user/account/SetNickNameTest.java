/*
 * Checks the set-nickname page. set() signs in the standard user, opens the page, checks the field
 * starts with the current nickname, types the new one, taps the button and idles the main looper
 * so the click's work has run. The sent case expects the renaming check and then the edit call;
 * the empty case expects neither.
 */
package com.welnotix.android.activity.user.account;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.cache.UserCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Setting the nickname (SetNickNameActivity, the coin tasks' set-a-nickname step): the page sends it and closes. */
@RunWith(RobolectricTestRunner.class)
public class SetNickNameTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private SetNickNameActivity set(String name) {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The app reads the network's state at its start (the page sends only while it is up).
        EnvironmentUtils.Network.init();
        SetNickNameActivity page = server.open(SetNickNameActivity.class);
        // The field starts with the user's nickname.
        assertEquals("Lily", ((EditText) page.findViewById(R.id.id_nickname_edittext)).getText().toString());
        ((EditText) page.findViewById(R.id.id_nickname_edittext)).setText(name);
        page.findViewById(R.id.id_set_nickname_btn).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theNameIsSentAndThePageCloses() throws Exception {
        // Both calls are answered: the renaming check first, then the edit.
        server.answer("/user/renaming", "{\"code\":1,\"first_modify\":0}").answer("/user/edit/nick_name", "{\"code\":1}");
        SetNickNameActivity page = set("Rose");

        // The page closes right after the click, without waiting for the server; the cache only
        // changes once the edit answer arrives, hence the await below.
        assertTrue(page.isFinishing());
        assertTrue(server.request("/user/edit/nick_name").getBody().readUtf8().contains("\"nick_name\":\"Rose\""));
        assertTrue(await(() -> "Rose".equals(UserCache.INSTANCE.getUserInfo().getNickName())));
    }

    @Test
    public void anEmptyNameIsRefused() {
        SetNickNameActivity page = set("");

        assertEquals(page.getString(R.string.nickname_must_not_be_null), AccountServer.toast());
        assertFalse(page.isFinishing());
        // The empty-name check runs before any request, so not even the renaming check is sent.
        assertEquals(0, server.requestCount("/user/renaming"));
    }
}
