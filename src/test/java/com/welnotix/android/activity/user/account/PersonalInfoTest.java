/*
 * Checks two things about the user's own data: that an email typed on the star application page is
 * checked with the server, and that the privacy log, read back through the web page's
 * getCollectInfo action, grows by one entry for each nickname change and each opening of the pay
 * sheet. collected() reads that log directly, so each test compares counts before and after its
 * actions.
 */
package com.welnotix.android.activity.user.account;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.ApplyStarDetailActivity;
import com.welnotix.android.hybrid.action.ActionManager;
import com.welnotix.android.hybrid.data.CallData;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.payplatform.PayDialogActivity;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.PrivacyData;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The user's own details: an email typed on the star application, and what the app lists it has collected. */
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

        // Typing alone sends the check; the whole address, dots and digits included, arrives as
        // the email query parameter.
        assertEquals("lily.chen.2024@example.com", server.request("/user/check_email").getRequestUrl().queryParameter("email"));
    }

    @Test
    public void everyNicknameChangeIsListedAmongWhatWasCollected() throws Exception {
        server.answer("/user/renaming", "{\"code\":1,\"first_modify\":0}").answer("/user/edit/nick_name", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        EnvironmentUtils.Network.init();
        // The count is read first, so only the changes this test makes are compared.
        int before = collected("user", "user_nickname");
        for (String name : new String[]{"Rose", "Moon"}) {
            SetNickNameActivity page = server.open(SetNickNameActivity.class);
            ((EditText) page.findViewById(R.id.id_nickname_edittext)).setText(name);
            page.findViewById(R.id.id_set_nickname_btn).performClick();
            ShadowLooper.idleMainLooper();
            // Waits for this round's rename request before the page is opened again for the next
            // name.
            server.request("/user/edit/nick_name");
        }

        // Two names, two entries: the count must rise by exactly 2.
        assertTrue(await(() -> collected("user", "user_nickname") == before + 2));
    }

    @Test
    public void openingThePaySheetIsListedAmongWhatWasCollected() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        int before = collected("service", "service_payaccount");
        PayActivity pay = server.open(PayActivity.class);
        pay.findViewById(R.id.tvConfrim).performClick();
        // Opening the pay dialog from the confirm button is what adds the service_payaccount
        // entry.
        server.open(PayDialogActivity.class, shadowOf(pay).getNextStartedActivity());

        assertEquals(before + 1, collected("service", "service_payaccount"));
    }

    /** How many accesses of a kind in the last 7 days the app's web page is told of (system.device.getCollectInfo). */
    @SuppressWarnings("unchecked")
    private static int collected(String type, String detail) {
        CallData<Object> call = new CallData<>();
        call.setData("{\"type\":\"" + type + "\",\"dayRange\":\"7\"}");
        // Builds the same call the web page makes, with a type and a 7-day range, and runs the
        // action found by its name; its data is a map from detail name to a count holder.
        Map<String, PrivacyData> collected = (Map<String, PrivacyData>) new ActionManager()
                .findAction("system.device.getCollectInfo").call(call).getData();
        // A detail with no entry in the map yields null here, and getCount on it throws
        // NullPointerException.
        return collected.get(detail).getCount();
    }
}
