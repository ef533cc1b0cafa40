/*
 * Seeds the device's kept accounts with two entries, signs in as the first, walks settings,
 * account security and switch account to the account list, and checks the rows and the sign-in
 * that a tap starts. kept() builds each entry from user JSON and gives it a refresh token made
 * from its user id, which the test later expects to travel with the login intent. forgetAccounts()
 * empties the list after each test so the seeded accounts do not reach other tests.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.ThridLoginActivity;
import com.welnotix.android.activity.settings.SettingsAccountSecurityActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.ListDataWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Switching accounts (settings, 账户安全, 切换账号: AccountSettingsActivity): the accounts signed in on this device are
 * listed, and a tap on another one signs in with its kept token.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** An account signed in on this device before, as a sign-in keeps it. */
    private static LoginInfo kept(String userJson) {
        LoginInfo info = new LoginInfo(JSONUtils.fromJsonString(userJson, UserInfoResult.class));
        // The token is "ref-" plus the user id, so the account with _id 52002 gets "ref-52002",
        // the value the last assertion reads back from the intent.
        info.setRefreshToken("ref-" + info.getUserInfoResult().getData().getId());
        return info;
    }

    @After
    public void forgetAccounts() {
        // DevicesCache.INSTANCE is a singleton that lives on between tests, so the seeded list is
        // replaced with an empty one.
        DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<>());
    }

    @Test
    public void anotherKeptAccountSignsInWithItsToken() throws Exception {
        List<LoginInfo> accounts = new ArrayList<>();
        accounts.add(kept(AccountServer.USER));
        accounts.add(kept("{\"code\":1,\"data\":{\"_id\":52002,\"nick_name\":\"Rose\",\"mm_no\":7788}}"));
        DevicesCache.INSTANCE.setLoginInfos(new ListDataWrapper<>(accounts));
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(R.id.A055b001).performClick();
        SettingsAccountSecurityActivity security = server.open(SettingsAccountSecurityActivity.class, shadowOf(settings).getNextStartedActivity());
        MyInfoPageTest.tap(security, security.findViewById(R.id.itemSwitch));
        AccountSettingsActivity page = server.open(AccountSettingsActivity.class, shadowOf(security).getNextStartedActivity());

        ListView list = page.findViewById(R.id.account_list_view);
        // A ListView makes no row views until it is measured and laid out; 1080 by 1920 leaves
        // room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Row 1 is Rose, the second account added; row 0 is the signed-in account.
        View rose = list.getChildAt(1);
        assertEquals("Rose", ((TextView) rose.findViewById(R.id.txt_account_item_nick_name)).getText().toString());
        assertEquals("么么号：7788", ((TextView) rose.findViewById(R.id.txt_account_item_id)).getText().toString());
        // The signed-in account carries the check.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_account_item_check).getVisibility());

        // Position and id 1 pick Rose; the page then starts ThridLoginActivity carrying her kept
        // LoginInfo and the id extra the test expects to be 1007.
        list.performItemClick(rose, 1, 1);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(ThridLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1007, login.getIntExtra("id", 0));
        assertEquals("ref-52002", ((LoginInfo) login.getParcelableExtra("cache_login")).getRefreshToken());
    }
}
