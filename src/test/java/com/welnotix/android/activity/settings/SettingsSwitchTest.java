/*
 * Exercises the switches on the settings page and on the sub-pages it opens, using the tap helper
 * (sign in, open settings, click one row). Each test checks three things: the view's checked
 * state, the stored flag or preference behind it, and, where the server is involved, the request
 * sent and the toast shown. Sub-pages are opened with server.open from the intent the settings row
 * started.
 */
package com.welnotix.android.activity.settings;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity;
import com.welnotix.android.activity.user.account.PrivacyActivity;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.myinfo.MyInfoPageTest;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.constant.ShowConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The settings page's switches: no one may add me as a friend (kept once the server takes it); hiding from
 * recommendations; the switches of its 消息提醒, 我的房间设置 and 隐私设置 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSwitchTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Signs in, opens settings, clicks the given row and idles the main looper, so the click's
     * posted work has run before the caller checks anything.
     */
    private SettingsActivity tap(int row) throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        settings.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    @Test
    public void noFriendRequestsIsSentAndKept() throws Exception {
        server.answer("/friend/refuse_apply", "{\"code\":1}");
        SettingsActivity settings = tap(R.id.add_friend_layout);

        RecordedRequest sent = server.request("/friend/refuse_apply");
        // Turning the switch on sends status=1.
        assertEquals("1", sent.getRequestUrl().queryParameter("status"));
        // Waits until the stored flag is set, because it changes only after the server's success
        // answer is handled.
        assertTrue(await(ShowConfig::isNobodyCanAddFriend));
        assertTrue(((CheckBox) settings.findViewById(R.id.add_friend_notify_checkbox)).isChecked());
        assertEquals(settings.getString(R.string.nobody_add_friend_on), AccountServer.toast());
    }

    @Test
    public void aSwitchTheServerFailsGoesBack() throws Exception {
        // No answer for friend/refuse_apply: the server fails it (404).
        SettingsActivity settings = tap(R.id.add_friend_layout);

        server.request("/friend/refuse_apply");
        CheckBox box = settings.findViewById(R.id.add_friend_notify_checkbox);
        // With the request failed, the checkbox goes back to unchecked and the stored flag stays
        // false.
        assertTrue(await(() -> !box.isChecked()));
        assertFalse(ShowConfig.isNobodyCanAddFriend());
    }

    @Test
    public void hidingFromRecommendationsWaitsForLevel25() throws Exception {
        // Lily has spent nothing: level 0.
        SettingsActivity settings = tap(R.id.A055b013);

        // At level 0 the hide switch stays off and its flag stays false; a dialog is shown
        // instead.
        assertFalse(((CheckBox) settings.findViewById(R.id.A055b004)).isChecked());
        assertFalse(ShowConfig.isRecommStarVisibilityState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privateMessagePushIsTurnedOffAndKept() throws Exception {
        // This settings row starts the message notification page, which is built from that intent.
        SettingsActivity settings = tap(R.id.A055b008);
        SettingsMessageNotifyActivity page = server.open(SettingsMessageNotifyActivity.class, shadowOf(settings).getNextStartedActivity());
        CheckedTextView push = page.findViewById(R.id.checkBoxPrivatePush);
        MyInfoPageTest.tap(page, push);
        assertFalse(push.isChecked());
        // The default of true means the assertion passes only if false was actually stored under
        // this key.
        assertFalse(Preferences.getBoolean("HAS_OPEN_PRIVATE_PUSH", true));
        assertEquals(page.getString(R.string.private_push_notify_off), AccountServer.toast());
    }

    @Test
    public void roomEntryMessagesAreTurnedOffAndKept() throws Exception {
        SettingsActivity settings = tap(R.id.A055b009);
        MyRoomSettingActivity page = server.open(MyRoomSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        CheckedTextView entries = page.findViewById(R.id.checkEnterRoomMsgView);
        MyInfoPageTest.tap(page, entries);
        assertFalse(entries.isChecked());
        // Default true again, so this proves false was written, not just that the key is absent.
        assertFalse(Preferences.getBoolean("show_enter_message", true));
        assertEquals(page.getString(R.string.enter_message_closed), AccountServer.toast());
    }

    @Test
    public void roomEntryMessagesSwitchLeavesTheGiftMarqueeOn() throws Exception {
        // The marquee flag is set on first, so the checks below show that turning off entry
        // messages leaves it on.
        LiveCommonData.setShowGiftMarquee(true);
        SettingsActivity settings = tap(R.id.A055b009);
        MyRoomSettingActivity page = server.open(MyRoomSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        MyInfoPageTest.tap(page, page.findViewById(R.id.checkEnterRoomMsgView));
        assertFalse(LiveCommonData.isShowEnterRoomMsg());
        assertTrue(LiveCommonData.isShowGiftMarquee());
    }

    @Test
    public void onlyStarsMessagesFollowTheServer() throws Exception {
        // The two answers are chained: switch-info reports the switch off, and the toggle call
        // reports it on.
        server.answer("/chat/switch-info", "{\"code\":1,\"switch\":false}").answer("/chat/switch", "{\"code\":1,\"switch\":true}");
        SettingsActivity settings = tap(R.id.rlPrivacy);
        PrivacyActivity page = server.open(PrivacyActivity.class, shadowOf(settings).getNextStartedActivity());
        CheckedTextView chat = page.findViewById(R.id.checkPriviteChat);
        // The page's first state comes from switch-info's false answer.
        assertTrue(await(() -> !chat.isChecked()));

        MyInfoPageTest.tap(page, chat);
        server.request("/chat/switch");
        // The box becomes checked once the answer from /chat/switch is handled.
        assertTrue(await(chat::isChecked));
        assertEquals("仅接收主播消息已打开", AccountServer.toast());
    }
}
