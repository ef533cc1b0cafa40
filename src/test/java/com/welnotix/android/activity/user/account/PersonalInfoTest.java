package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.ApplyStarDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own details: an email typed on the star application. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void anEmailWithALongNameIsCheckedWithTheServer() throws Exception {
        server.answer("/user/check_email", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        ApplyStarDetailActivity page = server.open(ApplyStarDetailActivity.class);

        ((EditText) page.findViewById(R.id.real_email_et)).setText("lily.chen.2024@example.com");

        assertEquals("lily.chen.2024@example.com", server.request("/user/check_email").getRequestUrl().queryParameter("email"));
    }
}
