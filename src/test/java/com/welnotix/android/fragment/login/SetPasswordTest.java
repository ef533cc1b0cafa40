package com.welnotix.android.fragment.login;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.EntryLoginActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Setting a password for an account found by the phone's SMS code (QuickSetPwdActivity, opened from the account list
 * with the account and the key the code bought): 8 to 20 characters with a digit and both letter cases.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * The sign-in page as the launcher opens it, 手机登录, the 么么 icon (account and password), 忘记密码: the number and
     * its code find the accounts; the chosen one's 下一步 opens QuickSetPwdActivity, where the password is submitted.
     */
    private QuickSetPwdActivity submit(String password) throws Exception {
        server.answer("/sms/send", "{\"code\":1}").answer("/users/retrieves/password", "{\"code\":1,\"key\":\"key-7\"}")
                .answer("/users/retrieves/users", "{\"code\":1,\"items\":[{\"uid\":\"52001\",\"avatar\":\"\",\"nickname\":\"Lily\"}]}");
        EntryLoginActivity entry = server.open(EntryLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EntryLoginActivity.class).putExtra(EntryLoginActivity.REPLACEFRAGMENT, "LoginRecommFragment"));
        ShadowLooper.idleMainLooper();
        entry.findViewById(R.id.Layout_click).performClick();
        entry.findViewById(R.id.layoutLogin).performClick();
        ShadowLooper.idleMainLooper();
        ((CheckBox) entry.findViewById(R.id.check_box_agreenment)).setChecked(true);
        entry.findViewById(R.id.ivMeme).performClick();
        ShadowLooper.idleMainLooper();
        entry.findViewById(R.id.tvForgetPassword).performClick();

        QuickVerifySmsActivity verify = server.open(QuickVerifySmsActivity.class, shadowOf(entry).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.etAccount)).setText("13812345678");
        verify.findViewById(R.id.tvVerityBut).performClick();
        server.request("/sms/send");
        ((EditText) verify.findViewById(R.id.etVerity)).setText("246810");
        verify.findViewById(R.id.tvSmsCheck).performClick();
        assertTrue(await(() -> shadowOf(verify).peekNextStartedActivity() != null));

        QuickAccountForgetActivity accounts = server.open(QuickAccountForgetActivity.class, shadowOf(verify).getNextStartedActivity());
        RecyclerView list = accounts.findViewById(R.id.recyclerView);
        assertTrue(await(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        // The account picked, 下一步 turns on.
        assertTrue(accounts.findViewById(R.id.tvNextStep).isEnabled());
        accounts.findViewById(R.id.tvNextStep).performClick();

        QuickSetPwdActivity page = server.open(QuickSetPwdActivity.class, shadowOf(accounts).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.etPwd)).setText(password);
        page.findViewById(R.id.tvSubmit).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aGoodPasswordIsSetForTheAccount() throws Exception {
        QuickSetPwdActivity page = submit("Abcdefg1");

        RecordedRequest sent = server.request("/users/retrieves/password");
        while (!"POST".equals(sent.getMethod())) {
            sent = server.request("/users/retrieves/password");
        }
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("52001", body.getString("uid"));
        assertEquals("key-7", body.getString("key"));
        // The password and the phone number travel enciphered.
        assertFalse(body.getString("pwd").isEmpty() || body.getString("pwd").contains("Abcdefg1"));
        assertTrue(await(page::isFinishing));
        assertEquals("设置密码成功", AccountServer.toast());
    }

    @Test
    public void aPasswordWithOneLetterCaseIsRefused() throws Exception {
        QuickSetPwdActivity page = submit("abcdefg1");

        assertEquals("密码需同时包含大小写字母", AccountServer.toast());
        assertFalse(page.isFinishing());
        // Only the code's check (GET) went to the password service.
        assertEquals(1, server.requestCount("/users/retrieves/password"));
    }
}
