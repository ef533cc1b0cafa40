/*
 * Follows a chain of pages from the settings page to the about page, then other settings, then
 * account cancellation. Each page is opened with server.open from the intent its predecessor
 * started. The final intent is checked for its target activity and its URL extra.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.user.account.OtherSettingActivity;
import com.welnotix.android.myinfo.MyInfoPageTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page's 关于: its 其他设置 row opens the page whose 注销账号 shows the account-cancellation agreement. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void otherSettingsOpenTheCancellationAgreement() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        // Clicking this settings row starts the about page; its intent is picked up on the next
        // line.
        settings.findViewById(R.id.A055b010).performClick();
        AboutActivity about = server.open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        MyInfoPageTest.tap(about, about.findViewById(R.id.rlOther));
        // Tapping the other-settings row on the about page starts OtherSettingActivity, which is
        // built from that intent.
        OtherSettingActivity page = server.open(OtherSettingActivity.class, shadowOf(about).getNextStartedActivity());
        page.findViewById(R.id.deleteAccount).performClick();
        Intent agreement = shadowOf(page).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), agreement.getComponent().getClassName());
        // Only the path suffix of click_url is checked, so the host the app puts before it does
        // not affect the test.
        assertTrue(agreement.getStringExtra("click_url").endsWith("/app/agreement-cancellation"));
    }
}
