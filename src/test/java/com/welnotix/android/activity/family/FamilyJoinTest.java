/*
 * Walks the family pages as a user does. It signs in a user given as JSON, opens the main screen's
 * my tab and its family entry, then the family list and a family row. The static helpers action,
 * text and families are shared with FamilyCreateTest. The tests cover applying to join, refusal
 * while in another family, the big leader's title-bar menu, writing a topic behind a code dialog,
 * and the rank tab's empty page when its request fails. Which title-bar icons appear follows the
 * signed-in user's family and the family's info answer.
 */
package com.welnotix.android.activity.family;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivity;
import com.welnotix.android.fragment.family.FamilyRankListFragment;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The families: the my tab's family entry leads to the family list, whose rows open a family's page; a user in no
 * family applies to join it from the page's title bar, a member writes a topic there and a leader manages it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The title bar's action that shows the given icon. */
    static ImageView action(View root, int icon) {
        // Depth-first search: this view is tested before its children, and the first match in
        // child order wins. The null check comes first because an ImageView without an image has
        // no drawable to shadow. Matching uses the resource id Robolectric records for the
        // drawable, so it does not depend on which Drawable instance was made.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && Shadows.shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == icon) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = action(((ViewGroup) root).getChildAt(i), icon);
                if (found != null) {
                    return found;
                }
            }
        }
        // Visibility is never checked, so a hidden action is still returned; callers test
        // getVisibility themselves.
        return null;
    }

    /** The page laid out on a phone's screen (a list makes its rows then). */
    private static View layout(Activity page) {
        return AccountServer.layOut(page.getWindow().getDecorView());
    }

    /** The view with this text in the laid out page, or null. */
    static View text(Activity page, String text) {
        // The page is laid out again on every call, so rows a list has added since the last lookup
        // are found too.
        return AccountServer.withText(layout(page), text);
    }

    /** The family list as the user reaches it: the my tab, its family entry, then that page's way to all families. */
    static FamilyActivity families(AccountServer server, String user) throws Exception {
        // Signing in comes before MainActivity opens, so the main screen starts with this user.
        AccountServer.signIn(AccountServer.TOKEN, user);
        MainActivity main = server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        // The my tab fills in after a delay, so its family entry label is polled for rather than
        // looked up once.
        assertTrue(await(() -> text(main, "么么家族") != null));
        ((View) text(main, "么么家族").getParent()).performClick();
        MyCenterTagsFragActivity family = server.open(MyCenterTagsFragActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity());
        // A user in no family is offered to find one; a member's family page has that link in its header.
        int find = UserCache.INSTANCE.getUserInfo().getFamily() == null ? R.id.nodata_click_tv : R.id.A048b002;
        // Waits until the view is in the laid-out tree, is shown, and has a nonzero width, so the
        // click lands on a view that really took a place on screen.
        assertTrue(await(() -> layout(family).findViewById(find) != null && family.findViewById(find).isShown()
                && family.findViewById(find).getWidth() > 0));
        family.findViewById(find).performClick();
        return server.open(FamilyActivity.class, Shadows.shadowOf(family).getNextStartedActivity());
    }

    private FamilyDetailsActivity open(String user) throws Exception {
        // One family, id 77 named Moon; the row click must carry that 77 as family_id.
        server.answer("/family/list", "{\"code\":1,\"data\":[{\"id\":77,\"family_name\":\"Moon\",\"badge_name\":\"MN\","
                + "\"leader_name\":\"Ann\",\"member_count\":12}],\"count\":1}");
        FamilyActivity families = families(server, user);
        // The user picks the hot families' tab, then a family.
        ((View) text(families, "热门家族").getParent()).performClick();
        assertTrue(await(() -> text(families, "Moon") != null));
        View row = text(families, "Moon");
        // Climbs from the name's text view to the nearest ancestor with a click listener, which is
        // the row itself.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = Shadows.shadowOf(families).getNextStartedActivity();
        // 0 is the default for a missing extra, so an intent without the id fails as 0 against 77.
        assertEquals(77L, next.getLongExtra("family_id", 0));
        return server.open(FamilyDetailsActivity.class, next);
    }

    @Test
    public void aUserInNoFamilyAppliesToJoin() throws Exception {
        server.answer("/family/join/apply", "{\"code\":1}")
                .answer("/family/stars/77", "{\"code\":1,\"data\":[{\"_id\":811,\"nick_name\":\"Fay\",\"live\":true}],\"count\":1}");
        FamilyDetailsActivity page = open(AccountServer.USER);
        // The page's second tab lists the family's stars.
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.family_details_tabs)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(await(() -> text(page, "Fay") != null));
        // The decor view holds the title bar, so action can search the whole window.
        View bar = page.getWindow().getDecorView();
        ImageView apply = action(bar, R.drawable.icon_apply_family);
        assertNotNull(apply);
        // action ignores visibility, so only this line shows that the apply icon is actually
        // visible.
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        // The join request's body must carry the family id 77.
        assertTrue(server.request("/family/join/apply").getBody().readUtf8().contains("77"));
        // Once the apply succeeds the apply icon leaves view and the exit icon shows in the title
        // bar instead.
        assertTrue(await(() -> apply.getVisibility() != View.VISIBLE));
        assertEquals(View.VISIBLE, action(bar, R.drawable.ic_exit_white).getVisibility());
        assertEquals(page.getString(R.string.apply_family_success), AccountServer.toast());
    }

    @Test
    public void aMemberOfAnotherFamilyMustLeaveItFirst() throws Exception {
        server.answer("/family/stars/12", "{\"code\":1,\"data\":[{\"_id\":811,\"nick_name\":\"Fay\",\"live\":true}],\"count\":1}");
        // The user belongs to family 12, Sun, while the page shows family 77.
        FamilyDetailsActivity page = open("{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"family\":{\"family_id\":12,\"family_name\":\"Sun\"}}}");
        ImageView apply = action(page.getWindow().getDecorView(), R.drawable.icon_apply_family);
        // The apply icon is still there to tap; the refusal comes as a toast, and no join request
        // is sent.
        apply.performClick();

        assertEquals(page.getString(R.string.exit_to_join_family), AccountServer.toast());
        assertEquals(0, server.requestCount("/family/join/apply"));
    }

    @Test
    public void itsBigLeaderManagesTheFamilyFromTheTitleBarMenu() throws Exception {
        // The family's own answer names its leaders; the title bar's menu follows it.
        server.answer("/family/info/77", "{\"code\":1,\"data\":{\"id\":77,\"family_name\":\"Moon\","
                + "\"big_leader\":{\"id\":52001,\"nick_name\":\"Lily\"},\"family_room\":{}}}")
                .answer("/family/stars/77", "{\"code\":1,\"data\":[{\"_id\":811,\"nick_name\":\"Fay\",\"live\":true}],\"count\":1}");
        // The user's _id 52001 is the same as big_leader.id in the info answer, which is the match
        // the menu follows.
        FamilyDetailsActivity page = open("{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"family\":{\"family_id\":77,\"family_name\":\"Moon\"}}}");
        action(page.getWindow().getDecorView(), R.drawable.icon_more_menu).performClick();
        // The menu is Robolectric's most recent popup window, and its content view is the list of
        // items.
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 申请管理, 管理家族, 解散家族, 领取奖励
        assertTrue(await(() -> menu.getAdapter().getCount() == 4));

        // Position 1 is the second item in the order noted above, and it starts
        // FamilySettingsActivity.
        menu.performItemClick(null, 1, 1);
        assertEquals(FamilySettingsActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberWritesATopicWithTheCodeThePictureShows() throws Exception {
        server.answer("/family/topic/add", "{\"code\":1}")
                .answer("/family/info/77", "{\"code\":1,\"data\":{\"id\":77,\"family_name\":\"Moon\",\"topic_count\":2,\"big_leader\":{\"id\":52009,\"nick_name\":\"Ann\"},\"family_room\":{}}}")
                .answer("/family/stars/77", "{\"code\":1,\"data\":[{\"_id\":811,\"nick_name\":\"Fay\",\"live\":true}],\"count\":1}");
        FamilyDetailsActivity page = open("{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"family\":{\"family_id\":77,\"family_name\":\"Moon\"}}}");
        action(page.getWindow().getDecorView(), R.drawable.img_write_topic).performClick();
        FamilyAddTopicActivity topic = server.open(FamilyAddTopicActivity.class, Shadows.shadowOf(page).getNextStartedActivity());
        ((EditText) topic.findViewById(R.id.title)).setText("Hello");
        ((EditText) topic.findViewById(R.id.content)).setText("First topic");
        // Sending opens a code dialog rather than posting the topic straight away.
        topic.findViewById(R.id.id_send_btn).performClick();

        Dialog code = ShadowDialog.getLatestDialog();
        View submit = code.findViewById(R.id.id_positive_button);
        View root = code.getWindow().getDecorView();
        // Measured within at most 1080 by 1920 and then laid out, so that each part of the dialog
        // gets the size the loop below checks.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // The code's picture, its box, 取消 and the submit button each have their place.
        for (int part : new int[]{R.id.id_auth_code_imageview, R.id.id_auth_code_edittext, R.id.id_positive_button_cancel, R.id.id_positive_button}) {
            assertTrue(code.findViewById(part).getWidth() > 0 && code.findViewById(part).getHeight() > 0);
        }
        ((EditText) code.findViewById(R.id.id_auth_code_edittext)).setText("ab12");
        submit.performClick();
        String sent = server.request("/family/topic/add").getBody().readUtf8();
        assertTrue(sent, sent.contains("Hello") && sent.contains("ab12"));
        // The topic page closes once the add succeeds.
        assertTrue(await(topic::isFinishing));
    }

    @Test
    public void aFailedFamilyRankShowsTheEmptyPage() throws Exception {
        // family/rank is not answered (404): its result class has no no-argument constructor.
        FamilyActivity families = families(server, AccountServer.USER);
        // Takes the rank request, so the tab is known to have asked and been refused before its
        // view is checked.
        server.request("/family/rank");
        UltimateRecyclerView rank = null;
        // Finds the rank tab among the list's fragments; if more than one matches, the last one
        // wins.
        for (Fragment tab : families.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FamilyRankListFragment) {
                rank = tab.getView().findViewById(R.id.recycler_view);
            }
        }
        View empty = rank.getEmptyView();

        // Polled because the empty view shows only after the failed answer has been handled.
        assertTrue(await(empty::isShown));
    }
}
