package com.welnotix.android.fragment.login;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BadUserTipDlg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** Signing in on EntryLoginActivity: account and password, phone and SMS code, the account list. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Before
    public void freshStart() throws Exception {
        // The 1.5 s guard between two sign-in pages is static: a page opened by an earlier test must not hold it.
        java.lang.reflect.Field last = ThridLoginActivity.class.getDeclaredField("mLastEnterTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private EntryLoginActivity openSignIn(String page) {
        EntryLoginActivity activity = server.open(EntryLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EntryLoginActivity.class)
                        .putExtra(EntryLoginActivity.REPLACEFRAGMENT, page));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void accountAndPasswordSignInOpensMain() throws Exception {
        server.answer("/login", AccountServer.TOKEN).answer("/user/info", AccountServer.USER);
        EntryLoginActivity entry = openSignIn(null);
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
        entry.findViewById(R.id.itemMeme).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) entry.findViewById(R.id.etAccount)).setText("lily01");
        ((EditText) entry.findViewById(R.id.etVerity)).setText("Pa55word!x");
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
        entry.findViewById(R.id.itemLogin).performClick();
        ShadowLooper.idleMainLooper();

        Intent login = nextStarted(entry);
        assertEquals(ThridLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ThridLoginActivity.ID_MEME_LOGIN, login.getIntExtra("id", 0));
        ThridLoginActivity page = server.open(ThridLoginActivity.class, login);

        RecordedRequest sent = server.request("/login");
        assertNotNull(sent);
        String form = sent.getBody().readUtf8();
        assertTrue(form, form.contains("\"uname\":\"lily01\"") && form.contains("\"password\":\"Pa55word!x\""));
        assertTrue(await(() -> UserUtils.getUserId() == 52001L));
        assertEquals("tok-1", UserUtils.getAccessToken());
        assertTrue(await(page::isFinishing));
        Intent main = nextStarted(page);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersWordAndSignsNoOneIn() throws Exception {
        server.answer("/login", "{\"code\":30002,\"msg\":\"error\",\"server_msg\":\"Wrong password\"}");
        Intent login = new Intent(RuntimeEnvironment.getApplication(), ThridLoginActivity.class)
                .putExtra("id", ThridLoginActivity.ID_MEME_LOGIN).putExtra("username", "lily01").putExtra("password", "nope1234");
        ThridLoginActivity page = server.open(ThridLoginActivity.class, login);

        assertTrue(await(page::isFinishing));
        assertEquals("Wrong password", AccountServer.toast());
        assertFalse(UserUtils.isAlreadyLogin());
        assertNull(nextStarted(page));
    }

    @Test
    public void aBannedAccountIsToldSoAndTheTipClosesTheSignIn() throws Exception {
        server.answer("/login", "{\"code\":1004,\"msg\":\"error\"}");
        Intent login = new Intent(RuntimeEnvironment.getApplication(), ThridLoginActivity.class)
                .putExtra("id", ThridLoginActivity.ID_MEME_LOGIN).putExtra("username", "lily01").putExtra("password", "Pa55word!x");
        ThridLoginActivity page = server.open(ThridLoginActivity.class, login);

        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof BadUserTipDlg && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(UserUtils.isAlreadyLogin());
        // The tip's close button carries the id the dialog names as a number (2131362363).
        ShadowDialog.getLatestDialog().findViewById(2131362363).performClick();
        assertTrue(await(page::isFinishing));
    }

    @Test
    public void signInWaitsForTheAgreement() {
        EntryLoginActivity entry = openSignIn("QuickLoginMemeFragment");
        ((EditText) entry.findViewById(R.id.etAccount)).setText("lily01");
        ((EditText) entry.findViewById(R.id.etVerity)).setText("Pa55word!x");
        entry.findViewById(R.id.itemLogin).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted(entry));
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        server.answer("/sms/send", "{\"code\":1}").answer("/login/sms", AccountServer.TOKEN).answer("/user/info", AccountServer.USER);
        EntryLoginActivity entry = openSignIn("QuickLoginPhoneFragment");
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
        ((EditText) entry.findViewById(R.id.etAccount)).setText("13812345678");
        entry.findViewById(R.id.tvVerityBut).performClick();
        RecordedRequest sms = server.request("/sms/send");
        assertNotNull(sms);
        assertTrue(sms.getBody().readUtf8().contains("\"mobile\":\"13812345678\""));

        // The sixth digit of the code signs in by itself.
        ((EditText) entry.findViewById(R.id.etVerity)).setText("246810");
        Intent login = nextStarted(entry);
        assertEquals(ThridLoginActivity.ID_PHONESMS_LOGIN, login.getIntExtra("id", 0));
        ThridLoginActivity page = server.open(ThridLoginActivity.class, login);
        String form = server.request("/login/sms").getBody().readUtf8();
        assertTrue(form, form.contains("\"mobile\":\"13812345678\"") && form.contains("\"sms_code\":\"246810\""));
        assertTrue(await(() -> UserUtils.getUserId() == 52001L));
        assertTrue(await(page::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void aShortPhoneNumberGetsNoCode() {
        EntryLoginActivity entry = openSignIn("QuickLoginPhoneFragment");
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
        ((EditText) entry.findViewById(R.id.etAccount)).setText("138123");
        entry.findViewById(R.id.tvVerityBut).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入有效手机号", AccountServer.toast());
        assertEquals(0, server.requestCount("/sms/send"));
    }

    @Test
    public void aNumberWithSeveralAccountsListsThemAndSignsInTheChosenOne() throws Exception {
        server.answer("/login/sms", "{\"code\":1107,\"accounts\":["
                + "{\"tuid\":801,\"id\":52001,\"nickname\":\"Lily\",\"avatar\":\"\",\"last_login_time\":0,\"select_key\":\"k-1\",\"vip_level\":0},"
                + "{\"tuid\":802,\"id\":52002,\"nickname\":\"Rose\",\"avatar\":\"\",\"last_login_time\":0,\"select_key\":\"k-2\",\"vip_level\":1}]}");
        EntryLoginActivity entry = openSignIn("QuickLoginPhoneFragment");
        Intent login = new Intent(entry, ThridLoginActivity.class).putExtra("id", ThridLoginActivity.ID_PHONESMS_LOGIN)
                .putExtra("phone_number", "13812345678").putExtra("sms_code", "246810");
        server.open(ThridLoginActivity.class, login);

        androidx.recyclerview.widget.RecyclerView list = entry.findViewById(R.id.lvAccountList);
        assertTrue(await(() -> entry.findViewById(R.id.lvAccountList) != null
                && ((androidx.recyclerview.widget.RecyclerView) entry.findViewById(R.id.lvAccountList)).getAdapter().getItemCount() == 2));
        list = entry.findViewById(R.id.lvAccountList);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.view.View second = list.getChildAt(1);
        assertEquals("Rose", ((android.widget.TextView) second.findViewById(com.valmenix.rtc.R.id.tvNickName)).getText().toString());
        second.performClick();
        Intent chosen = nextStarted(entry);
        assertEquals(ThridLoginActivity.ID_SELECTKEY_LOGIN, chosen.getIntExtra("id", 0));
        assertEquals(802L, chosen.getLongExtra("username", 0));
        assertEquals("k-2", chosen.getStringExtra("password"));
        assertFalse(UserUtils.isAlreadyLogin());
    }
}
