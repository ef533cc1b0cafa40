/*
 * Drives the main page's my tab and the pages it leads to under Robolectric, against an
 * AccountServer rule that answers stubbed API paths and records the requests made. A typical test
 * stubs answers, signs in a user (or sets the visitor flag), opens the tab through openMyTab and
 * taps an entry with tap. It then opens the recorded intent with server.open and checks what the
 * next page shows or starts. Lists only make their rows when laid out, so lookups go through
 * layout, which lays out the page's decor view first.
 */
package com.welnotix.android.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.AppLoginActivity;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.LevelActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivity;
import com.welnotix.android.activity.MysticSettingActivity;
import com.welnotix.android.activity.QrScanActivity;
import com.welnotix.android.activity.StarZoneActivity;
import com.welnotix.android.activity.settings.HelpActivity;
import com.welnotix.android.activity.settings.SettingsActivity;
import com.welnotix.android.activity.user.my.AgentManageActivity;
import com.welnotix.android.activity.user.my.BrokerEnterActivity;
import com.welnotix.android.activity.user.my.MyLoveGroupsActivity;
import com.welnotix.android.activity.user.my.MyManageStarsActivity;
import com.welnotix.android.activity.user.my.MyPrerogativeActivity;
import com.welnotix.android.activity.user.my.MyRecordActivity;
import com.welnotix.android.activity.user.wealth.ExchangeActivity;
import com.welnotix.android.activity.user.account.EditUserInfoActivity;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.PayLevelVipDialog;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.common.refresh.hint.HintState;
import com.welnotix.android.widget.refresh.PullRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main page's "my" tab (MyInfoCenterFragment): the signed-in user, or the sign-in entry for a visitor;
 * the avatar opens the profile page, the gear the settings, 神秘人 the mystic page, 等级特权 its web page, 我的特权 the
 * user's privileges (whose header opens the level page and the user's fan groups), 帮助说明 the help topics, 我管理的 the
 * stars the user manages, each opening the star's page; 扫一扫 the scanner, 公会入驻 the guild's QR code, 经纪人管理 an
 * agent's stars, the balance row the wallet, whose records open their web pages. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoPageTest {

    /**
     * Paths with no stubbed answer are failed by the server, which
     * theManageStarsPageTellsThatItsListFailed relies on.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    /** The my tab as a user reaches it: the main page (as the app opens it), then its last tab. */
    public static MainActivity openMyTab(AccountServer server) throws InterruptedException {
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        // The tab's page is made at the pager's first layout.
        AccountServer.await(() -> main.findViewById(R.id.llLogint) != null);
        // The await's result is not asserted here; a tab that never appeared shows up later as a
        // failed lookup in the caller.
        return main;
    }

    /** The settings page as a user reaches it: the my tab's gear. */
    public static SettingsActivity openSettings(AccountServer server) throws InterruptedException {
        MainActivity main = openMyTab(server);
        main.findViewById(R.id.imgSetting).performClick();
        // Under Robolectric the gear's tap only records an intent, and server.open builds the
        // settings page from it.
        return server.open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The user's profile page as a user reaches it: the my tab's avatar. */
    public static EditUserInfoActivity openProfile(AccountServer server) throws InterruptedException {
        MainActivity main = openMyTab(server);
        main.findViewById(R.id.imgAvatar).performClick();
        return server.open(EditUserInfoActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Shortcut for tests in this class, passing this class's rule to the static helper.
     */
    private MainActivity openMyTab() throws InterruptedException {
        return openMyTab(server);
    }

    @Test
    public void showsTheSignedInUser() throws Exception {
        // The user's answer carries a nickname and finance counts; the tab should show her in
        // rlInfo and hide the sign-in entry llLogint.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":1234,\"bean_count\":56}}}");
        MainActivity main = openMyTab();

        assertEquals("Lily", ((TextView) main.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llLogint).getVisibility());
        // Her wealth level's badge, a picture found by the level's name, stands in for the word "level".
        Spanned level = (Spanned) ((TextView) main.findViewById(R.id.imOldLevel)).getText();
        // The first ImageSpan in the level text is taken as the badge, and its drawable must be a
        // BitmapDrawable holding a bitmap.
        ImageSpan badge = level.getSpans(0, level.length(), ImageSpan.class)[0];
        assertNotNull(((BitmapDrawable) badge.getDrawable()).getBitmap());
    }

    @Test
    public void aVisitorIsOfferedSignIn() throws Exception {
        // A visitor (the sign-in page's "look around first") opens the main page with no user.
        UserUtils.isVisitorLogin = true;
        MainActivity main;
        // isVisitorLogin is a static flag, so finally resets it even if opening fails, keeping it
        // from leaking into later tests.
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
        // Each read takes the next recorded intent, so the read after the gear's tap sees only the
        // settings start.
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
        // The mystic page is built from the recorded intent, and tap lays it out so tvLock has a
        // size before it is tapped.
        MysticSettingActivity mystic = server.open(MysticSettingActivity.class, shadowOf(main).getNextStartedActivity());
        tap(mystic, mystic.findViewById(R.id.tvLock));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayLevelVipDialog && dialog.isShowing());
        String top = ((TextView) dialog.findViewById(R.id.tvLevelTop)).getText().toString();
        // Only the words around the level are fixed, so just the prefix and suffix are checked;
        // passing top as the message shows the actual line when the check fails.
        assertTrue(top, top.startsWith("达到 ") && top.endsWith("即可购买神行百变"));
        // The close button lives in the dialog's own window, so that window's decor view is the
        // root laid out for the tap.
        tap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.ivClose));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLevelEntryOpensItsWebPageWithTheUsersToken() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        main.findViewById(R.id.llLevel).performClick();
        BannerActivity page = server.open(BannerActivity.class, shadowOf(main).getNextStartedActivity());

        WebView web = page.findViewById(R.id.webView);
        // The expected URL joins the api.host system property, the level page's path and the
        // user's access token as a query parameter, and is compared with the web view's last
        // loaded URL.
        assertEquals(System.getProperty("api.host") + "/app/privilege/level?access_token=tok-1", shadowOf(web).getLastLoadedUrl());
    }

    /** 我的特权 as the user reaches it: the my tab's entry; its header is laid out. */
    private MyPrerogativeActivity openPrivileges() throws InterruptedException {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();
        tap(main, main.findViewById(R.id.lay_right));
        MyPrerogativeActivity page = server.open(MyPrerogativeActivity.class, shadowOf(main).getNextStartedActivity());
        // layout runs inside the condition on every check, so header rows made at layout time can
        // appear; tests tap A057b001 and A057b003 right after this returns.
        assertTrue(AccountServer.await(() -> layout(page).findViewById(R.id.A057b001) != null));
        return page;
    }

    @Test
    public void thePrivilegesEntryListsTheUsersPrivileges() throws Exception {
        // Two privileges are stubbed: id 3 has no label or link, while id 1 is active with the
        // label 已开通 and a link_url that its tap should open.
        server.answer("/user/privileges", "{\"code\":1,\"data\":[{\"_id\":3,\"title\":\"专属座驾\",\"type\":1,\"order\":1},"
                + "{\"_id\":1,\"title\":\"进场特效\",\"label\":\"已开通\",\"type\":0,\"is_active\":true,\"order\":1,"
                + "\"link_url\":\"http://localhost/privilege/1\"}]}");
        MyPrerogativeActivity page = openPrivileges();
        View root = page.getWindow().getDecorView();
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(page), "进场特效") != null));

        // The title's parent is the privilege's cell, and its prerogative_info child holds the
        // label.
        View cell = (View) AccountServer.withText(root, "进场特效").getParent();
        assertTrue(cell.isShown());
        assertEquals("已开通", ((TextView) cell.findViewById(R.id.prerogative_info)).getText().toString());
        assertTrue(AccountServer.withText(root, "专属座驾").isShown());
        // A tap on the privilege opens its web page.
        tap(page, cell);
        // The link is carried in the started intent's click_url extra.
        assertEquals("http://localhost/privilege/1", shadowOf(page).getNextStartedActivity().getStringExtra("click_url"));
    }

    @Test
    public void thePrivilegesLevelEntryShowsEachRanksPrivileges() throws Exception {
        // privilege_info groups privileges by rank name under renderer_privileges; here there is
        // one rank, 贵族, with one privilege the user owns.
        server.answer("/user/privilege_info", "{\"code\":1,\"renderer_privileges\":{\"贵族\":[{\"id\":1,\"title\":\"进场特效\","
                + "\"desc\":\"进房有特效\",\"my_own\":true}]}}");
        MyPrerogativeActivity privileges = openPrivileges();

        tap(privileges, privileges.findViewById(R.id.A057b001));
        LevelActivity page = server.open(LevelActivity.class, shadowOf(privileges).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(page), "进场特效") != null));
        // The rank's name must appear as a visible heading on the level page.
        assertTrue(AccountServer.withText(layout(page), "贵族").isShown());
    }

    @Test
    public void thePrivilegesLoveGroupEntryListsTheUsersGroups() throws Exception {
        server.answer("/lovegroupfans/fans_group_list", "{\"code\":1,\"data\":[{\"_id\":5,\"level\":3,\"group_name\":\"Moon\","
                + "\"intimate\":12.5,\"group_id\":9001,\"nick_name\":\"Star\",\"intimate_top\":100,\"day_intimate\":3,\"day_intimate_top\":50}]}");
        MyPrerogativeActivity privileges = openPrivileges();

        tap(privileges, privileges.findViewById(R.id.A057b003));
        MyLoveGroupsActivity page = server.open(MyLoveGroupsActivity.class, shadowOf(privileges).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(page), "Moon") != null));
        // The name-plate line is built from intimate 12.5, intimate_top 100 and level 3, giving
        // 铭牌等级（12.5/100）：LV3.
        assertTrue(AccountServer.withText(layout(page), "铭牌等级（12.5/100）：LV3").isShown());
        // A pull down the list starts its refresh.
        View root = layout(page);
        // The gesture is a down at y 400, moves every 40 pixels down to 1400 with rising event
        // times, then an up at 1400; this 1000-pixel pull must leave the layout refreshing.
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 400, 0));
        for (int y = 440; y <= 1400; y += 40) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 540, 1400, 0));
        assertTrue(((PullRefreshLayout) page.findViewById(R.id.my_groups_refresh_view)).isRefreshing());
    }

    @Test
    public void theHelpEntryListsTheHelpTopics() throws Exception {
        server.answer("/public/notice", "{\"code\":1,\"data\":[{\"_id\":\"11\",\"title\":\"如何充值\"}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        ((View) AccountServer.withText(layout(main), "帮助说明").getParent()).performClick();
        // The help row is found through its title's parent and clicked directly, which opens
        // HelpActivity.
        HelpActivity page = server.open(HelpActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(page), "如何充值") != null));
        // A topic with no page of its own opens its notice.
        ListView topics = page.findViewById(R.id.id_help_list);
        // Row 0 is the one stubbed topic, id "11", so the expected URL is api.host plus
        // /mobile/notice/ plus that id.
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        assertEquals(System.getProperty("api.host") + "/mobile/notice/11", shadowOf(page).getNextStartedActivity().getStringExtra("click_url"));
    }

    @Test
    public void aManagedStarsPageShowsTheStarAndTheirFamily() throws Exception {
        // manage_stars lists star 9001 under both rooms and users. The archive answer for the same
        // id supplies the follower count 77 and the family, with id 12 and badge SUN, that the
        // star's page shows.
        server.answer("/user/manage_stars", "{\"code\":1,\"data\":{\"rooms\":[{\"_id\":9001,\"nick_name\":\"Star\",\"live\":false}],"
                + "\"users\":[{\"_id\":9001,\"nick_name\":\"Star\",\"star\":{\"room_id\":9001}}]}}")
                .answer("/user/archive/9001", "{\"code\":1,\"data\":{\"_id\":9001,\"nick_name\":\"Star\",\"priv\":2,"
                        + "\"finance\":{\"bean_count_total\":500},\"followers\":77,\"family\":{\"family_id\":12,\"badge_name\":\"SUN\"}}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        tap(main, main.findViewById(R.id.lay_manager));
        MyCenterTagsFragActivity managed = server.open(MyCenterTagsFragActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(managed), "Star") != null));
        View row = AccountServer.withText(layout(managed), "Star");
        // The name's own view may not be clickable, so the loop climbs to the nearest ancestor
        // with a click listener, which is the row to tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(managed, row);
        StarZoneActivity zone = server.open(StarZoneActivity.class, shadowOf(managed).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(zone), "SUN") != null));
        assertTrue(AccountServer.withText(layout(zone), "77").isShown());
        // The family row opens the star's family.
        tap(zone, zone.findViewById(R.id.id_family_layout));
        // The family is opened with its family_id, 12, as a long extra.
        assertEquals(12L, shadowOf(zone).getNextStartedActivity().getLongExtra("family_id", 0));
    }

    @Test
    public void theManageStarsPageTellsThatItsListFailed() throws Exception {
        // No answer for user/manage_stars: the server fails it (404). No tap opens this page; Android starts it.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The page is built with no intent argument.
        MyManageStarsActivity page = server.open(MyManageStarsActivity.class);
        ZrcListView list = page.findViewById(R.id.tag_star_list_view);

        // The recorded list request is read first so that the list has been asked for before the
        // failed hint state is awaited.
        server.request("/user/manage_stars");
        assertTrue(AccountServer.await(() -> list.getStateHintView().getState() == HintState.FAILED));
    }

    @Test
    public void aTokenThatRanOutIsRefreshedThoughTheAnswerComesGzipped() throws Exception {
        // 30405: the access token has run out.
        server.answerGzipped("/user/manage_stars", "{\"code\":30405}")
                .answer("/oauth2/token", "{\"code\":1,\"access_token\":\"tok-2\",\"refresh_token\":\"ref-2\",\"expires_in\":86400}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // A phone has an Android id, which the token request carries (the host gives none).
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = openMyTab();

        tap(main, main.findViewById(R.id.lay_manager));
        server.open(MyCenterTagsFragActivity.class, shadowOf(main).getNextStartedActivity());
        // The 30405 answer arrives gzipped, so it must be decoded before the app can tell the
        // token has run out and ask for a refresh. The form body of that refresh request must
        // carry refresh_token=ref-1.
        assertTrue(server.request("/oauth2/token").getBody().readUtf8().contains("refresh_token=ref-1"));
        // The list is asked for again with the new token.
        assertEquals("tok-2", server.request("/user/manage_stars").getRequestUrl().queryParameter("access_token"));
    }

    /** The my tab's grid entry showing this name, tapped. */
    private static void tapGridEntry(MainActivity main, String name) throws InterruptedException {
        // The grid entry is awaited by name on the laid-out page, and then its parent cell is
        // tapped.
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(main), name) != null));
        tap(main, (View) AccountServer.withText(main.getWindow().getDecorView(), name).getParent());
    }

    @Test
    public void theScanEntryOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        tap(main, main.findViewById(R.id.imgQrscan));
        // The scanner starts only after the permission result. Granting is simulated by calling
        // onRequestPermissionsResult with an all-zero results array, since zero is
        // PERMISSION_GRANTED for each permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        server.open(QrScanActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theGuildEntryShowsItsQrCodeWhichATapSaves() throws Exception {
        File qr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.answer("/broker-admin/enter-info", "{\"code\":1,\"switch\":true,\"qr_code\":\"file://" + qr.getPath() + "\"}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = openMyTab();

        tapGridEntry(main, "公会入驻");
        BrokerEnterActivity page = server.open(BrokerEnterActivity.class, shadowOf(main).getNextStartedActivity());
        ImageView code = page.findViewById(R.id.qrcode);
        assertTrue(AccountServer.await(() -> code.getDrawable() != null));
        tap(page, code);
        // The user allows the storage the page asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The permissions are granted on the application's shadow before the result is reported to
        // the page, so a later permission check during the save also succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // A successful save is reported with the toast 已保存至相册.
        assertEquals("已保存至相册", AccountServer.toast());
    }

    @Test
    public void theAgentEntryListsTheManagedStarsAndTheirTotals() throws Exception {
        // 123456 beans should show as 12.35万 (123456 / 10000, rounded to two places), and
        // second_total 5400 as 1.5 (5400 / 3600).
        server.answer("/broker/stars_total", "{\"code\":1,\"data\":{\"bean_total\":123456,\"day_total\":12,\"second_total\":5400}}")
                .answer("/broker/stars", "{\"code\":1,\"data\":[{\"_id\":\"9001\",\"nick_name\":\"Star\",\"bean_total\":500}],\"all_page\":1}");
        // An agent (priv 5) has the entry.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":5}}");
        MainActivity main = openMyTab();

        tapGridEntry(main, "经纪人管理");
        AgentManageActivity page = server.open(AgentManageActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(AccountServer.await(() -> AccountServer.withText(layout(page), "Star") != null));
        TextView beans = page.findViewById(R.id.total_live_coins);
        assertTrue(AccountServer.await(() -> "12.35万".equals(beans.getText().toString())));
        assertEquals("1.5", ((TextView) page.findViewById(R.id.total_live_time)).getText().toString());
        // ID筛选 asks for a star's id and lists again for it.
        tap(page, AccountServer.withText(layout(page), "ID筛选"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_input_text)).setText("9001");
        dialog.findViewById(R.id.id_left_btn).performClick();
        String asked;
        // Requests made before the filter have no search_id, so recorded requests are skipped
        // until one carries 9001.
        do { // past the pages asked before the filter
            asked = server.request("/broker/stars").getRequestUrl().queryParameter("search_id");
        } while (!"9001".equals(asked));
        assertEquals("ID:9001", ((TextView) page.findViewById(R.id.id_search_id)).getText().toString());
    }

    /**
     * Opens the wallet from the balance row for the given user's answer.
     */
    private MyRecordActivity openWallet(String user) throws Exception {
        // The wallet opens once the server has checked the last WeChat order.
        server.answer("/orders/orderCheck", "{\"code\":1}");
        AccountServer.signIn(AccountServer.TOKEN, user);
        MainActivity main = openMyTab();
        tap(main, main.findViewById(R.id.rlMoneyRoot));
        Intent[] wallet = new Intent[1];
        // The wallet's intent is awaited rather than read at once, and the one-element array
        // carries it out of the lambda.
        assertTrue(AccountServer.await(() -> (wallet[0] = shadowOf(main).getNextStartedActivity()) != null));
        return server.open(MyRecordActivity.class, wallet[0]);
    }

    @Test
    public void theWalletsRecordsOpenTheirWebPages() throws Exception {
        MyRecordActivity page = openWallet(AccountServer.USER);

        // 收支明细 and the lemon view both open the pay tab of the records page, while the vc view
        // opens its exchange tab.
        String records = System.getProperty("api.host") + "/app/star/data-detail?tab=";
        tap(page, AccountServer.withText(layout(page), "收支明细"));
        assertEquals(records + "pay", shadowOf(page).getNextStartedActivity().getStringExtra("click_url"));
        tap(page, page.findViewById(R.id.lemonClickView));
        assertEquals(records + "pay", shadowOf(page).getNextStartedActivity().getStringExtra("click_url"));
        tap(page, page.findViewById(R.id.vcClickView));
        assertEquals(records + "exchange", shadowOf(page).getNextStartedActivity().getStringExtra("click_url"));
    }

    @Test
    public void theWalletsExchangeButtonOpensTheExchange() throws Exception {
        MyRecordActivity page = openWallet("{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"finance\":{\"profit\":1250}}}");
        tap(page, page.findViewById(R.id.tvVcBut));
        assertEquals(ExchangeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page laid out on a phone's screen (a list makes its rows then); its root view. */
    public static View layout(Activity page) {
        // The decor view is laid out at a phone screen's size, and the view layOut returns is used
        // as the page's root.
        return AccountServer.layOut(page.getWindow().getDecorView());
    }


    /** Taps a view as a user does: it stands on the laid-out page with a size of its own. */
    public static void tap(Activity page, View view) {
        tap(page.getWindow().getDecorView(), view);
    }

    /** Taps a view of a window (a page's or a dialog's, given by its root) as it stands laid out on the screen. */
    public static void tap(View root, View view) {
        // The root is laid out first so the view's visibility and size are current when checked.
        AccountServer.layOut(root);
        // Only a view a user could tap passes: it must be shown and have a nonzero width and
        // height; on failure the message names the view.
        assertTrue(view + " is not on the page", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

}
