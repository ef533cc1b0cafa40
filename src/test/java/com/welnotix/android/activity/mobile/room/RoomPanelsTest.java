/*
 * Checks that taps on the live room's bars open the right panels, and that those panels lead on to
 * their own pages. Each test enters a star's room through Rooms.enter, waits until the tapped view
 * has a click listener (the room adds these only once it has loaded), taps it and then polls with
 * AccountServer.await for the result. Helpers locate what is on screen: shown picks the newest
 * dialog that does not belong to the home page behind the room, card the view of a showing dialog
 * fragment of a given class, label and menuEntry an entry of the room menu by its text, and
 * tappable any clickable view showing a text. card and tappable are package-visible, and
 * RoomRankPanelTest reuses them.
 */
package com.welnotix.android.activity.mobile.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity;
import com.welnotix.android.activity.shop.SendBroadcastActivity;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.baseUi.UiActionSheet;
import com.welnotix.android.widget.common.H5JsActivityComWindow;
import com.welnotix.android.widget.dialog.UserTaskDetailMenuDialog;
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment;
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment;
import com.welnotix.android.widget.live.chat.RoomSendMessageDialog;
import com.welnotix.android.widget.gift.RoomMultipleGiftDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live room's bars open its panels: the chat input from the chat bar, the gift panel from the gift button, the
 * star's card from the title bar's avatar, the viewer's own card from the bottom bar's avatar, the room's menu from the
 * title bar's more button.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPanelsTest {

    /**
     * Each test gets a fresh server from a fresh test instance, so answers never leak between
     * tests.
     */
    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aViewerWithABoundPhoneOpensTheChatInputFromTheChatBar() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7021);
        // This user replaces the Rooms.enter user and has mobile_bind true, which the test name
        // ties to the chat bar opening the input.
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"detail_info\":{\"mobile_bind\":true}}}");
        View chatBar = room.findViewById(R.id.LayoutInputMessage);
        assertTrue(AccountServer.await(chatBar::hasOnClickListeners));
        chatBar.performClick();
        // shown() is used instead of the latest dialog, so a dialog queued by the home page behind
        // the room cannot satisfy the check.
        assertTrue(AccountServer.await(() -> shown() instanceof RoomSendMessageDialog));
    }

    @Test
    public void aViewerOpensTheGiftPanelFromTheGiftButton() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7022);
        View giftButton = room.findViewById(R.id.LayoutSendGift);
        assertTrue(AccountServer.await(giftButton::hasOnClickListeners));
        giftButton.performClick();
        // The check is on the dialog's type only; its content is not inspected.
        assertTrue(AccountServer.await(() -> shown() instanceof RoomMultipleGiftDialog));
    }

    @Test
    public void theStarsCardFollowsTheStarOpensAChatWithThemAndAtsThemInTheChatInput() throws Exception {
        // The star's archive gives the nickname Star, which the card and the @ text use later.
        server.answer("/user/follow", "{\"code\":1}")
                .answer("/user/archive/7023", "{\"code\":1,\"data\":{\"_id\":7023,\"nick_name\":\"Star\",\"priv\":2}}");
        // The app's remote config (kept from the last fetch) has private chat on.
        FlintCache.INSTANCE.put("im_chat_version_switch", "{\"main_switch\":true}");
        // FlintCache.INSTANCE is a single shared instance, so the finally block removes the key
        // even when an assertion fails.
        try {
            BroadCastRoomActivity room = Rooms.enter(server, 7023);
            // The lookup is scoped to roomTitleVIew because findViewById returns the first match,
            // and other avatars may use imgAvatar too.
            View avatar = room.findViewById(R.id.roomTitleVIew).findViewById(R.id.imgAvatar);
            assertTrue(AccountServer.await(avatar::hasOnClickListeners));
            avatar.performClick();
            assertTrue(AccountServer.await(() -> card(room, LiveUserInfoDialogFragment.class) != null));
            View card = card(room, LiveUserInfoDialogFragment.class);
            // The star's card hides its send-gift button.
            assertFalse(card.findViewById(R.id.textViewSendGift).isShown());
            // Before the tap, the focus button shows its not-yet-followed label.
            assertEquals("关注", ((TextView) card.findViewById(R.id.textViewFocus)).getText().toString());
            card.findViewById(R.id.textViewFocus).performClick();
            // The follow body carries the star id as a quoted string, "7023".
            assertTrue(server.request("/user/follow").getBody().readUtf8().contains("\"star_id\":\"7023\""));
            assertTrue(card.findViewById(R.id.textViewChat).isShown());
            card.findViewById(R.id.textViewChat).performClick();
            // getNextStartedActivity takes the next intent the room started; the chat target
            // travels in the intent data's targetId query parameter.
            Intent chat = shadowOf(room).getNextStartedActivity();
            assertEquals("7023", chat.getData().getQueryParameter("targetId"));

            // The avatar is tapped again, and the card that is showing then is read afresh for the
            // name and @ checks.
            avatar.performClick();
            assertTrue(AccountServer.await(() -> card(room, LiveUserInfoDialogFragment.class) != null));
            View again = card(room, LiveUserInfoDialogFragment.class);
            // The card names the star once their archive is in.
            assertTrue(AccountServer.await(() -> "Star".contentEquals(((TextView) again.findViewById(R.id.textViewName)).getText())));
            assertTrue(again.findViewById(R.id.textViewAt).isShown());
            again.findViewById(R.id.textViewAt).performClick();
            // The @ button opens the chat input prefilled with the star's name from the archive,
            // followed by a space.
            assertTrue(AccountServer.await(() -> shown() instanceof RoomSendMessageDialog
                    && ((TextView) shown().findViewById(R.id.editInputBox)).getText().toString().startsWith("@Star ")));
        } finally {
            // Removing the key puts the shared config cache back as it was before the test.
            FlintCache.INSTANCE.getCache().removeValueForKey("im_chat_version_switch");
        }
    }

    @Test
    public void theViewersOwnCardFromTheBottomBarOpensTheRoomPreferencesFromItsSettings() throws Exception {
        BroadCastRoomActivity room = Rooms.enter(server, 7024);
        // rivHead is the bottom bar's avatar, the viewer's own one, unlike the title bar's
        // imgAvatar.
        View avatar = room.findViewById(R.id.rivHead);
        assertTrue(AccountServer.await(avatar::hasOnClickListeners));
        avatar.performClick();
        assertTrue(AccountServer.await(() -> card(room, UserProfileInfoDialogFragment.class) != null));
        // The settings icon sits in the card's view, so this click happens inside the profile
        // dialog.
        card(room, UserProfileInfoDialogFragment.class).findViewById(R.id.imageViewSetting).performClick();
        assertTrue(AccountServer.await(() -> shown() instanceof UiActionSheet));
        // The entry is located by its label text, which also requires it to be clickable and
        // shown.
        View entry = tappable(shown().getWindow().getDecorView(), "直播间偏好设置");
        entry.performClick();
        Intent next = shadowOf(room).getNextStartedActivity();
        // The started intent is compared by component class name.
        assertEquals(MyRoomSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMoreButtonOpensTheRoomMenuWhoseEntriesOpenTheirPages() throws Exception {
        // The reminder sheet later shows an amount taken from these limits; "500 元" comes from the
        // second entry, 500.
        server.answer("/user/get_cost_daily_limit", "{\"code\":1,\"data\":{\"cost_daily_cny\":100,\"cost_daily_limit\":[100,500]}}");
        BroadCastRoomActivity room = Rooms.enter(server, 7025);
        // The more button is the title view's imgLiveClose.
        View more = room.findViewById(R.id.roomTitleVIew).findViewById(R.id.imgLiveClose);
        assertTrue(AccountServer.await(more::hasOnClickListeners));
        // Each row pairs a menu label with the activity its entry must start.
        Object[][] pages = {{"广播", SendBroadcastActivity.class}, {"特权", BannerActivity.class}, {"房间设置", MyRoomSettingActivity.class}};
        for (Object[] page : pages) {
            // menuEntry taps more before each lookup, so each entry is found in a menu that has
            // just been opened.
            menuEntry(room, more, (String) page[0]).performClick();
            Intent next = shadowOf(room).getNextStartedActivity();
            // Some entries start their page through the application rather than the room, so the
            // application's started intents are checked when the room has none.
            next = next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The label serves as the assertion message, naming which entry failed.
            assertEquals((String) page[0], ((Class<?>) page[1]).getName(), next.getComponent().getClassName());
        }
        // The gift book is a web page over the room.
        menuEntry(room, more, "礼物图鉴").performClick();
        // This entry opens no activity; it opens a popup window whose web view URL contains
        // gift-map.
        assertTrue(AccountServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof H5JsActivityComWindow
                && ((H5JsActivityComWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getWebView().getUrl().contains("gift-map")));
        // The popup is dismissed before the menu is opened for the next entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        menuEntry(room, more, "消费提醒").performClick();
        assertTrue(AccountServer.await(() -> shown() instanceof UiActionSheet && Rooms.shown(shown().getWindow().getDecorView()).contains("500 元")));
        // The sheet is dismissed so that shown() next finds the freshly opened menu.
        shown().dismiss();
        menuEntry(room, more, "退出房间").performClick();
        // The exit entry finishes the room activity, and it does so synchronously within the
        // click.
        assertTrue(room.isFinishing());
    }

    /** The room menu's entry that names name, once the more button has opened the menu: a grid cell's icon or a bottom-row entry. */
    private static View menuEntry(BroadCastRoomActivity room, View more, String name) throws InterruptedException {
        more.performClick();
        assertTrue(AccountServer.await(() -> shown() instanceof UserTaskDetailMenuDialog));
        View menu = shown().getWindow().getDecorView();
        // Laying the menu out creates its grid cells; before that, the label search would find
        // nothing.
        AccountServer.layOut(menu);
        View label = label(menu, name);
        // The clickable part is either the label's parent or, when the parent has no listener, its
        // rootlayout child.
        View item = (View) label.getParent();
        return item.hasOnClickListeners() ? item : item.findViewById(R.id.rootlayout);
    }

    private static View label(View root, String name) {
        // The text must equal name exactly (contentEquals), and only task_tv labels are
        // considered.
        if (root.getId() == R.id.task_tv && name.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = label(((android.view.ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the card of that class the room shows, once it is up. */
    static View card(BroadCastRoomActivity room, Class<? extends DialogFragment> type) {
        // Only fragments whose dialog exists and is showing count, so a card that has been created
        // but not yet shown, or one already closed, gives null.
        for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                // This is the fragment's content view inside the dialog, so ids such as
                // textViewFocus resolve within it.
                return fragment.getView();
            }
        }
        return null;
    }

    /** The first view under root that takes a tap and shows text (its own or its children's). */
    static View tappable(View root, String text) {
        // The search is depth-first and a parent's shown text includes its children's, so the
        // outermost clickable view holding the text is returned before its descendants.
        if (root.hasOnClickListeners() && root.isShown() && Rooms.shown(root).contains(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest dialog on screen over the room; what the home page behind it queues (its youth-mode guide) is not. */
    private static Dialog shown() {
        // Dialogs are scanned from the last in the list backwards, so the newest one is looked at
        // first.
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs whose context resolves to MainActivity are skipped; they belong to the home
            // page that sits under the room.
            if (!(com.welnotix.android.base.ActivityManager.scanForActivity(dialogs.get(i).getContext()) instanceof com.welnotix.android.activity.MainActivity)) {
                // The newest dialog that is not the home page's is returned only while it is
                // showing; if it was dismissed, the result is null rather than an older dialog.
                return dialogs.get(i).isShowing() ? dialogs.get(i) : null;
            }
        }
        // null when there are no dialogs, or only the home page's.
        return null;
    }
}
