package com.welnotix.android.fragment.login;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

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

    private QuickSetPwdActivity submit(String password) {
        // As QuickAccountForgetActivity opens it for the chosen account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickSetPwdActivity.class)
                .putExtra("MEME_ACOUNT", "52001").putExtra("PHONE_NUMBER_INTENT", "13812345678")
                .putExtra("updata_Key", "key-7").putExtra("nick_name", "Lily");
        QuickSetPwdActivity page = server.open(QuickSetPwdActivity.class, intent);
        ((EditText) page.findViewById(R.id.etPwd)).setText(password);
        page.findViewById(R.id.tvSubmit).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void aGoodPasswordIsSetForTheAccount() throws Exception {
        server.answer("/users/retrieves/password", "{\"code\":1}");
        QuickSetPwdActivity page = submit("Abcdefg1");

        RecordedRequest sent = server.request("/users/retrieves/password");
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("52001", body.getString("uid"));
        assertEquals("key-7", body.getString("key"));
        // The password and the phone number travel enciphered.
        assertFalse(body.getString("pwd").isEmpty() || body.getString("pwd").contains("Abcdefg1"));
        assertTrue(await(page::isFinishing));
        assertEquals("设置密码成功", AccountServer.toast());
    }

    @Test
    public void aPasswordWithOneLetterCaseIsRefused() {
        QuickSetPwdActivity page = submit("abcdefg1");

        assertEquals("密码需同时包含大小写字母", AccountServer.toast());
        assertFalse(page.isFinishing());
        assertEquals(0, server.requestCount("/users/retrieves/password"));
    }
}
