package com.welnotix.android.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page's invite icon: shown when the server says the user may still name an inviter; a tap opens the
 * invite dialog, where a code is looked up, its user shown, and the invite bound.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aCodeEnteredShowsItsUserAndBindsTheInvite() throws Exception {
        server.answer("/user-inc/show", "{\"code\":1,\"data\":true}")
                .answer("/user-inc/info-code", "{\"code\":1,\"data\":{\"nickname\":\"Inviter\",\"avatar\":\"\"}}")
                .answer("/user-inc/bind", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        assertTrue(AccountServer.await(() -> main.findViewById(R.id.imgCode) != null
                && main.findViewById(R.id.imgCode).getVisibility() == View.VISIBLE));

        main.findViewById(R.id.imgCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("AB12");
        dialog.findViewById(R.id.tvEnter).performClick();
        assertEquals("AB12", server.request("/user-inc/info-code").getRequestUrl().queryParameter("inviteCode"));
        TextView name = dialog.findViewById(R.id.tvName);
        assertTrue(AccountServer.await(() -> "Inviter".equals(name.getText().toString())));

        // The button takes a second tap a second after the first (by the wall clock).
        Thread.sleep(1100);
        dialog.findViewById(R.id.tvEnter).performClick();
        assertEquals("AB12", server.request("/user-inc/bind").getRequestUrl().queryParameter("inviteCode"));
        assertTrue(AccountServer.await(() -> !dialog.isShowing()));
    }
}
