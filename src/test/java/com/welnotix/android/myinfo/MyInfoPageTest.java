package com.welnotix.android.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.AppLoginActivity;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MysticSettingActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.activity.user.account.EditUserInfoActivity;
import com.welnotix.android.utils.ActivityJumpRecord;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.PayLevelVipDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main page's "my" tab (MyInfoCenterFragment): the signed-in user, or the sign-in entry for a visitor;
 * the avatar opens the profile page, the gear the settings, 神秘人 the mystic page, 等级特权 its web page. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoPageTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private MainActivity openMyTab() throws InterruptedException {
        ActivityJumpRecord.INSTANCE.setMainJumpToPageIndex(MainActivity.PAGE_MY);
        // As the app opens it once signed in (MainActivity.jumpToMain).
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        // The tab's page is made at the pager's first layout.
        AccountServer.await(() -> main.findViewById(R.id.llLogint) != null);
        return main;
    }

    @Test
    public void showsTheSignedInUser() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":1234,\"bean_count\":56}}}");
        MainActivity main = openMyTab();

        assertEquals("Lily", ((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llLogint).getVisibility());
    }

    @Test
    public void aVisitorIsOfferedSignIn() throws Exception {
        // A visitor (the sign-in page's "look around first") opens the main page with no user.
        UserUtils.isVisitorLogin = true;
        MainActivity main;
        try {
            main = openMyTab();
        } finally {
            UserUtils.isVisitorLogin = false;
        }

        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogint).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlInfo).getVisibility());
        // A tap on the sign-in entry opens the sign-in page.
        main.findViewById(R.id.llLogint).performClick();
        assertEquals(AppLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAvatarOpensTheProfileAndTheGearTheSettings() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        main.findViewById(R.id.imgAvatar).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.imgSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVestOpensTheMysticPageWhoseUnlockAsksForLevelFive() throws Exception {
        // Lily has no pay level yet.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        main.findViewById(R.id.llVest).performClick();
        MysticSettingActivity mystic = server.open(MysticSettingActivity.class, shadowOf(main).getNextStartedActivity());
        mystic.findViewById(R.id.tvLock).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayLevelVipDialog && dialog.isShowing());
        String top = ((TextView) dialog.findViewById(R.id.tvLevelTop)).getText().toString();
        assertTrue(top, top.startsWith("达到 ") && top.endsWith("即可购买神行百变"));
    }

    @Test
    public void theLevelEntryOpensItsWebPageWithTheUsersToken() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        main.findViewById(R.id.llLevel).performClick();
        BannerActivity page = server.open(BannerActivity.class, shadowOf(main).getNextStartedActivity());

        WebView web = page.findViewById(R.id.webView);
        assertEquals(System.getProperty("api.host") + "/app/privilege/level?access_token=tok-1", shadowOf(web).getLastLoadedUrl());
    }
}
