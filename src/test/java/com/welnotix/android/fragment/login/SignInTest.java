/*
 * Drives the launcher's sign-in flow against stubbed endpoints. The password path and the SMS-code
 * path each end on a ThridLoginActivity opened from the recorded intent. Its outcome is checked
 * through the stored user id and token, toasts, dialogs and the next started activity. Other tests
 * cover an unticked agreement, a too-short number, a number owning two accounts whose chosen one
 * is passed on with its select key, and the security check opened with no token. A @Before resets
 * a static time guard by reflection so each test can open the sign-in page at once.
 */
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
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.BadUserTipDlg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Signing in on EntryLoginActivity as the launcher opens it for a new user: 手机登录, then phone and SMS code, or the
 * 么么 icon for account and password; the account list of a number with several accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Before
    public void freshStart() throws Exception {
        // The 1.5 s guard between two sign-in pages is static: a page opened by an earlier test must not hold it.
        java.lang.reflect.Field last = ThridLoginActivity.class.getDeclaredField("mLastEnterTime");
        last.setAccessible(true);
        // The field is static, so the receiver is null; zero makes the last entry count as long
        // past.
        last.setLong(null, 0L);
    }

    /**
     * The sign-in page as the launcher opens it for a new user (EntryActivity: its first page), then 手机登录 on it: the
     * phone page, whose agreement the user ticks or not.
     */
    private EntryLoginActivity phonePage(EntryLoginActivity entry, boolean agree) {
        // Idles the looper first so the launcher's fragment is attached before its views are
        // looked up and clicked.
        ShadowLooper.idleMainLooper();
        entry.findViewById(R.id.Layout_click).performClick();
        entry.findViewById(R.id.layoutLogin).performClick();
        ShadowLooper.idleMainLooper();
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(agree);
        return entry;
    }

    private static Intent launcherIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), EntryLoginActivity.class)
                .putExtra(EntryLoginActivity.REPLACEFRAGMENT, "LoginRecommFragment");
    }

    private EntryLoginActivity phonePage(boolean agree) {
        return phonePage(server.open(EntryLoginActivity.class, launcherIntent()), agree);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns and gives null when none
     * is queued, so each call sees only intents started since the previous one.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone page's 么么 icon opens the account and password page; its 登录 starts the sign-in. */
    private ThridLoginActivity signInWithPassword(EntryLoginActivity entry, String password) {
        entry.findViewById(R.id.ivMeme).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) entry.findViewById(R.id.etAccount)).setText("lily01");
        ((EditText) entry.findViewById(R.id.etVerity)).setText(password);
        entry.findViewById(R.id.itemLogin).performClick();
        ShadowLooper.idleMainLooper();
        Intent login = nextStarted(entry);
        // The id extra tells ThridLoginActivity which sign-in to run; the password path must carry
        // ID_MEME_LOGIN.
        assertEquals(ThridLoginActivity.ID_MEME_LOGIN, login.getIntExtra("id", 0));
        return server.open(ThridLoginActivity.class, login);
    }

    @Test
    public void accountAndPasswordSignInOpensMain() throws Exception {
        server.answer("/login", AccountServer.TOKEN).answer("/user/info", AccountServer.USER);
        // Built with its own controller, unlike the other tests, so the entry page can be paused,
        // stopped and destroyed at the end.
        ActivityController<EntryLoginActivity> controller = Robolectric.buildActivity(EntryLoginActivity.class, launcherIntent()).setup();
        EntryLoginActivity entry = phonePage(controller.get(), true);
        ThridLoginActivity page = signInWithPassword(entry, "Pa55word!x");

        RecordedRequest sent = server.request("/login");
        assertNotNull(sent);
        String form = sent.getBody().readUtf8();
        // The form is JSON, with the typed account under uname and the password exactly as typed.
        assertTrue(form, form.contains("\"uname\":\"lily01\"") && form.contains("\"password\":\"Pa55word!x\""));
        // Sign-in completes asynchronously, so the stored id is polled until the stubbed user's
        // 52001 appears.
        assertTrue(await(() -> UserUtils.getUserId() == 52001L));
        assertEquals("tok-1", UserUtils.getAccessToken());
        assertTrue(await(page::isFinishing));
        Intent main = nextStarted(page);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful sign-in also finishes the page that started it.
        assertTrue(entry.isFinishing());
        // The finished sign-in page goes, and its account page with it.
        controller.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersWordAndSignsNoOneIn() throws Exception {
        // Code 30002 is a refusal, and the server_msg text is what the user sees.
        server.answer("/login", "{\"code\":30002,\"msg\":\"error\",\"server_msg\":\"Wrong password\"}");
        ThridLoginActivity page = signInWithPassword(phonePage(true), "nope1234");

        // On failure the sign-in page still finishes, but it starts no other activity.
        assertTrue(await(page::isFinishing));
        assertEquals("Wrong password", AccountServer.toast());
        assertFalse(UserUtils.isAlreadyLogin());
        assertNull(nextStarted(page));
    }

    @Test
    public void aBannedAccountIsToldSoAndTheTipClosesTheSignIn() throws Exception {
        // Code 1004 makes the page show BadUserTipDlg instead of a toast.
        server.answer("/login", "{\"code\":1004,\"msg\":\"error\"}");
        ThridLoginActivity page = signInWithPassword(phonePage(true), "Pa55word!x");

        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof BadUserTipDlg && ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(UserUtils.isAlreadyLogin());
        // The tip's close button carries the id the dialog names as a number (2131362363).
        ShadowDialog.getLatestDialog().findViewById(2131362363).performClick();
        assertTrue(await(page::isFinishing));
    }

    @Test
    public void signInWaitsForTheAgreement() {
        EntryLoginActivity entry = phonePage(false);
        entry.findViewById(R.id.ivMeme).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) entry.findViewById(R.id.etAccount)).setText("lily01");
        ((EditText) entry.findViewById(R.id.etVerity)).setText("Pa55word!x");
        entry.findViewById(R.id.itemLogin).performClick();
        ShadowLooper.idleMainLooper();
        // Without the agreement ticked, the login click starts no activity.
        assertNull(nextStarted(entry));
    }

    /** The sixth digit of the code signs in by itself: the sign-in page it starts. */
    private ThridLoginActivity signInWithCode(EntryLoginActivity entry) throws Exception {
        ((EditText) entry.findViewById(R.id.etAccount)).setText("13812345678");
        // Asks for a code; the recorded request must carry the typed number.
        entry.findViewById(R.id.tvVerityBut).performClick();
        RecordedRequest sms = server.request("/sms/send");
        assertNotNull(sms);
        assertTrue(sms.getBody().readUtf8().contains("\"mobile\":\"13812345678\""));
        // Once the server has sent the code, the number locks while the code is awaited.
        assertTrue(await(() -> !entry.findViewById(R.id.etAccount).isEnabled()));
        ((EditText) entry.findViewById(R.id.etVerity)).setText("246810");
        // The intent is read straight after the text is set, so the text change itself must queue
        // it.
        Intent login = nextStarted(entry);
        assertEquals(ThridLoginActivity.ID_PHONESMS_LOGIN, login.getIntExtra("id", 0));
        return server.open(ThridLoginActivity.class, login);
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        server.answer("/sms/send", "{\"code\":1}").answer("/login/sms", AccountServer.TOKEN).answer("/user/info", AccountServer.USER);
        ThridLoginActivity page = signInWithCode(phonePage(true));
        // Only the SMS endpoint's form is checked here; it carries mobile and sms_code.
        String form = server.request("/login/sms").getBody().readUtf8();
        assertTrue(form, form.contains("\"mobile\":\"13812345678\"") && form.contains("\"sms_code\":\"246810\""));
        assertTrue(await(() -> UserUtils.getUserId() == 52001L));
        assertTrue(await(page::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void aShortPhoneNumberGetsNoCode() {
        EntryLoginActivity entry = phonePage(true);
        ((EditText) entry.findViewById(R.id.etAccount)).setText("138123");
        entry.findViewById(R.id.tvVerityBut).performClick();
        ShadowLooper.idleMainLooper();
        // A six-digit number fails the phone check locally: a toast appears, and requestCount
        // shows /sms/send was never called.
        assertEquals("请输入有效手机号", AccountServer.toast());
        assertEquals(0, server.requestCount("/sms/send"));
    }

    @Test
    public void aNumberWithSeveralAccountsListsThemAndSignsInTheChosenOne() throws Exception {
        // Code 1107 with an accounts array means the number owns several accounts, and the page
        // lists them instead of signing in.
        server.answer("/login/sms", "{\"code\":1107,\"accounts\":["
                + "{\"tuid\":801,\"id\":52001,\"nickname\":\"Lily\",\"avatar\":\"\",\"last_login_time\":0,\"select_key\":\"k-1\",\"vip_level\":0},"
                + "{\"tuid\":802,\"id\":52002,\"nickname\":\"Rose\",\"avatar\":\"\",\"last_login_time\":0,\"select_key\":\"k-2\",\"vip_level\":1}]}");
        server.answer("/sms/send", "{\"code\":1}");
        EntryLoginActivity entry = phonePage(true);
        // The returned sign-in page is unused, since the account list appears on the entry page.
        signInWithCode(entry);

        androidx.recyclerview.widget.RecyclerView list = entry.findViewById(R.id.lvAccountList);
        assertTrue(await(() -> entry.findViewById(R.id.lvAccountList) != null
                && ((androidx.recyclerview.widget.RecyclerView) entry.findViewById(R.id.lvAccountList)).getAdapter().getItemCount() == 2));
        // Looked up again because the first lookup may have run before the list existed.
        list = entry.findViewById(R.id.lvAccountList);
        list.measure(0, 0);
        // Measured and laid out on a 1080 by 1920 area so the rows exist as children; child 1 is
        // Rose's row.
        list.layout(0, 0, 1080, 1920);
        android.view.View second = list.getChildAt(1);
        assertEquals("Rose", ((android.widget.TextView) second.findViewById(com.valmenix.rtc.R.id.tvNickName)).getText().toString());
        // The user picks an account a moment later (the sign-in page opens at most once in 1.5 s).
        Thread.sleep(1600);
        second.performClick();
        Intent chosen = nextStarted(entry);
        assertEquals(ThridLoginActivity.ID_SELECTKEY_LOGIN, chosen.getIntExtra("id", 0));
        // The chosen account's tuid 802, not its id 52002, travels as username, and its select_key
        // k-2 travels as password.
        assertEquals(802L, chosen.getLongExtra("username", 0));
        assertEquals("k-2", chosen.getStringExtra("password"));
        // Nobody is signed in yet; that waits for the page this intent would open.
        assertFalse(UserUtils.isAlreadyLogin());
    }

    @Test
    public void aSecurityCheckCodeWithNoTokenLeavesNoLoadingUp() {
        // The security check as the sign-in page opens it (ThridLoginActivity) when it holds no token to carry.
        EntryLoginActivity entry = server.open(EntryLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), EntryLoginActivity.class)
                .putExtra(EntryLoginActivity.REPLACEFRAGMENT, "QuickSecurityCheckFragment")
                .putExtra(EntryLoginActivity.PHONE_NUM, "13812345678"));
        ShadowLooper.idleMainLooper();
        // The fragment named in REPLACEFRAGMENT is reached through the activity's getter, and its
        // view holds the agreement box, the code field and the login button.
        android.view.View check = entry.getMLoginSecurityCheckFragment().requireView();
        ((CheckBox) check.findViewById(R.id.check_box_agreenment)).setChecked(true);
        ((EditText) check.findViewById(R.id.etVerity)).setText("246810");
        check.findViewById(R.id.itemLogin).performClick();
        ShadowLooper.idleMainLooper();
        // After the click with a code and no token, no progress dialog may remain on screen.
        assertFalse(PromptUtils.isProgressDialogShowing());
    }
}
