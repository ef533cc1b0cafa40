/*
 * Tests signing out through settings, then account and security, then the sign-out entry, then a
 * confirm dialog. openAccountSecurity takes the flow up to the shown dialog. One test presses the
 * dialog's right button and expects the user to be cleared and the sign-in page started. The other
 * presses the left button and expects nothing to change.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.utils.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Signing out from the settings: settings, account and security, sign out, confirm. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private SettingsAccountSecurityActivity openAccountSecurity() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        // This settings row must start SettingsAccountSecurityActivity; the next lines check the
        // target class before opening it from that intent.
        settings.findViewById(R.id.A055b001).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsAccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        SettingsAccountSecurityActivity page = server.open(SettingsAccountSecurityActivity.class, next);
        // Tapping the sign-out entry puts up the confirm dialog, which the idle lets show before
        // the tests fetch it as the latest dialog.
        MyInfoPageTest.tap(page, page.findViewById(R.id.txtAccountogout));
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void signOutLeavesNoUserAndOpensSignIn() throws Exception {
        SettingsAccountSecurityActivity page = openAccountSecurity();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button confirms sign-out.
        confirm.findViewById(R.id.textViewRight).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(UserUtils.isAlreadyLogin());
        // With no user signed in the stored id reads 0.
        assertEquals(0L, UserUtils.getUserId());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(EntryLoginActivity.class.getName(), next.getComponent().getClassName());
        // The account page finishes after starting the sign-in page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelKeepsTheUser() throws Exception {
        SettingsAccountSecurityActivity page = openAccountSecurity();
        // The left button cancels.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewLeft).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(UserUtils.isAlreadyLogin());
        // The signed-in user's id, 52001, is unchanged.
        assertEquals(52001L, UserUtils.getUserId());
        // Cancel starts no activity, so the next-started queue is empty.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
