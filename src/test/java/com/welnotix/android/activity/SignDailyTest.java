/*
 * Opens SignDailyActivity with a chosen /qiandao/me answer and checks the sign button's text and
 * enabled state in three server states: signable, already signed and reset needed. open sets the
 * answer, signs in, opens the page and consumes the page's state request. Each test therefore
 * starts after the page has asked for its state.
 */
package com.welnotix.android.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The daily sign-in page: the server's sign state sets the button; signing takes the user to the room the server picks. */
@RunWith(RobolectricTestRunner.class)
public class SignDailyTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private SignDailyActivity open(String signState) throws Exception {
        server.answer("/qiandao/me", signState);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SignDailyActivity page = server.open(SignDailyActivity.class);
        // Consumes the page's first state request, so later request calls for this path see only
        // newer ones; the reset test relies on this.
        server.request("/qiandao/me");
        return page;
    }

    private static TextView button(SignDailyActivity page) {
        return page.findViewById(R.id.sign_daily_bt);
    }

    @Test
    public void signingOpensTheServersRoom() throws Exception {
        server.answer("/qiandao/room-with-official", "{\"code\":1,\"room_id\":3001,\"gm_room\":false}");
        SignDailyActivity page = open("{\"code\":1,\"current_days\":2,\"qiandao_days\":2,\"already_qiandao\":false}");
        // Waits until the state answer has been handled before the label is read.
        assertTrue(await(() -> button(page).isEnabled()));
        assertEquals(page.getString(R.string.sign_daily_sign_bt), button(page).getText().toString());
        // The click is made only after the room answer has reached the page, so room 3001 is known
        // when the click is handled.
        server.request("/qiandao/room-with-official");
        Thread.sleep(300); // the room's answer is parsed off the main thread, then handed to the page
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        button(page).performClick();
        assertTrue(page.isFinishing());
        Intent room = Shadows.shadowOf(page.getApplication()).getNextStartedActivity();
        assertNotNull(room);
        // The room id is looked for as text anywhere in the extras, because this test does not fix
        // the extra's key; the assertion message prints the extras if it fails.
        assertTrue(String.valueOf(room.getExtras()), String.valueOf(room.getExtras()).contains("3001"));
    }

    @Test
    public void aSignedDayLeavesTheButtonOff() throws Exception {
        SignDailyActivity page = open("{\"code\":1,\"current_days\":3,\"qiandao_days\":3,\"already_qiandao\":true}");
        assertTrue(await(() -> page.getString(R.string.sign_daily_sign_get_gift_bt).equals(button(page).getText().toString())));
        assertFalse(button(page).isEnabled());
    }

    @Test
    public void aBrokenStreakIsResetAndReloaded() throws Exception {
        SignDailyActivity page = open("{\"code\":1,\"current_days\":1,\"qiandao_days\":4,\"need_reset\":true}");
        assertTrue(await(() -> page.getString(R.string.sign_daily_sign_reset_bt).equals(button(page).getText().toString())));

        button(page).performClick();
        // Tapping reset sends a DELETE on the same path, and the page then reloads its state with
        // a GET; the two are read in that order.
        assertEquals("DELETE", server.request("/qiandao/me").getMethod());
        assertEquals("GET", server.request("/qiandao/me").getMethod());
    }
}
