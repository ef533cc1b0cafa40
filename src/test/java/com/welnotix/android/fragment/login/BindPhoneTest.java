/*
 * Walks from the settings page through account security to the SMS page, requests a code for a
 * phone number and submits it. The bind endpoint is answered with success in one test and with an
 * error code in the other. Success must mark the user as bound and close the page. The refused
 * code must show the server's message as a toast and leave both unchanged.
 */
package com.welnotix.android.fragment.login;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.settings.SettingsAccountSecurityActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.utils.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Binding a phone to the account (account and security, then QuickVerifySmsActivity): a code is sent, then the number bound. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Shared by both tests: each answers /mobile/bind before calling this, since the submit click
     * at the end sends that request.
     */
    private QuickVerifySmsActivity bind() throws Exception {
        server.answer("/sms/send", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // Settings (the my tab's gear), 账户安全.
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(R.id.A055b001).performClick();
        // Each screen is opened from the intent the previous one recorded as started, because
        // Robolectric does not start activities by itself.
        SettingsAccountSecurityActivity security = server.open(SettingsAccountSecurityActivity.class, shadowOf(settings).getNextStartedActivity());
        MyInfoPageTest.tap(security, security.findViewById(R.id.itemPhone));
        QuickVerifySmsActivity page = server.open(QuickVerifySmsActivity.class, shadowOf(security).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.etAccount)).setText("13812345678");
        page.findViewById(R.id.tvVerityBut).performClick();
        assertTrue(server.request("/sms/send").getBody().readUtf8().contains("\"mobile\":\"13812345678\""));
        ((EditText) page.findViewById(R.id.etVerity)).setText("246810");
        page.findViewById(R.id.tvSmsCheck).performClick();
        // Runs the main looper's pending tasks so work posted by the submit click happens before
        // the caller checks.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theCodeBindsTheNumber() throws Exception {
        server.answer("/mobile/bind", "{\"code\":1}");
        QuickVerifySmsActivity page = bind();

        String sent = server.request("/mobile/bind").getBody().readUtf8();
        // The body is passed as the failure message, so a mismatch prints what was actually sent.
        assertTrue(sent, sent.contains("13812345678") && sent.contains("246810"));
        assertTrue(await(UserUtils::isBindMobile));
        assertTrue(await(page::isFinishing));
    }

    @Test
    public void aCodeTheServerRefusesLeavesTheNumberUnbound() throws Exception {
        server.answer("/mobile/bind", "{\"code\":30001,\"server_msg\":\"Wrong code\"}");
        QuickVerifySmsActivity page = bind();

        // The bind request must have reached the server before the toast is awaited.
        server.request("/mobile/bind");
        assertTrue(await(() -> "Wrong code".equals(AccountServer.toast())));
        assertFalse(UserUtils.isBindMobile());
        assertFalse(page.isFinishing());
    }
}
