/*
 * Reaches the change-password page through settings and account security as a signed-in user with
 * a password set, then fills its three fields and presses submit. One test shows a valid change
 * sent with the old password and followed by sign-out and the login page; the others show a
 * password without a digit and a mismatched repeat stopped before any request.
 */
package com.welnotix.android.activity.user.account;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.settings.SettingsAccountSecurityActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.utils.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Changing the password (account and security, then ChangePasswordActivity): the row shows when the account has a
 * password; the old and the new password (8 to 20, a digit, both letter cases) go to the server, then the user signs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Types the same new password into both new fields, so only the rules on the new password
     * decide what happens.
     */
    private ChangePasswordActivity change(String oldPassword, String newPassword) throws Exception {
        ChangePasswordActivity page = open();
        field(page, R.id.oldPassword).setText(oldPassword);
        field(page, R.id.newPassword).setText(newPassword);
        field(page, R.id.newAgainPassword).setText(newPassword);
        page.findViewById(R.id.A069b001).performClick();
        // Idling runs the work the click posts to the main thread before the asserts look at
        // toasts and requests.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private ChangePasswordActivity open() throws Exception {
        // Answered before the security page opens, since the row awaited as visible below depends
        // on a true answer.
        server.answer("/user/is_set_pwd", "{\"code\":1,\"is_set_pwd\":true}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // Settings (the my tab's gear), 账户安全.
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(R.id.A055b001).performClick();
        SettingsAccountSecurityActivity security = server.open(SettingsAccountSecurityActivity.class, shadowOf(settings).getNextStartedActivity());
        View row = security.findViewById(R.id.itemPassword);
        assertTrue(await(() -> row.getVisibility() == View.VISIBLE));
        MyInfoPageTest.tap(security, row);
        Intent next = shadowOf(security).getNextStartedActivity();
        return server.open(ChangePasswordActivity.class, next);
    }

    /**
     * Each row wraps its own etPassword field, so the lookup starts from the row to pick the right
     * one.
     */
    private static EditText field(ChangePasswordActivity page, int row) {
        return page.findViewById(row).findViewById(R.id.etPassword);
    }

    @Test
    public void theNewPasswordIsSentAndTheUserSignsInAgain() throws Exception {
        server.answer("/user/modify_password", "{\"code\":1}");
        ChangePasswordActivity page = change("Oldpass12", "Newpass34");

        String sent = server.request("/user/modify_password").getBody().readUtf8();
        // Both passwords go in the JSON body, the old one under old_password and the new one under
        // password.
        assertTrue(sent, sent.contains("\"old_password\":\"Oldpass12\"") && sent.contains("\"password\":\"Newpass34\""));
        assertTrue(await(page::isFinishing));
        // Success signs the user out, so the stored login is gone before the login page opens.
        assertFalse(UserUtils.isAlreadyLogin());
        assertEquals(EntryLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewPasswordWithoutADigitIsRefused() throws Exception {
        // Newpassword has both letter cases and 11 characters but no digit, so only the digit rule
        // fails.
        ChangePasswordActivity page = change("Oldpass12", "Newpassword");

        assertEquals("密码需包含数字", AccountServer.toast());
        assertEquals(0, server.requestCount("/user/modify_password"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aNewPasswordEditedAfterItWasRepeatedIsNotSent() throws Exception {
        ChangePasswordActivity page = open();
        field(page, R.id.oldPassword).setText("Oldpass12");
        field(page, R.id.newPassword).setText("Newpass34");
        field(page, R.id.newAgainPassword).setText("Newpass34");
        // Changing the first new field after the repeat leaves Newpass56 against Newpass34, a
        // mismatch.
        field(page, R.id.newPassword).setText("Newpass56");

        View submit = page.findViewById(R.id.A069b001);
        // The mismatch disables submit; the click after it checks that nothing is sent even so.
        assertFalse(submit.isEnabled());
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, server.requestCount("/user/modify_password"));
    }
}
