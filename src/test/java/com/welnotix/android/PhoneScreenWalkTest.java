package com.welnotix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.friend.FriendApplyActivity;
import com.welnotix.android.activity.friend.FriendsListActivity;
import com.welnotix.android.activity.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screens a user reaches from the start, on a phone of 360 x 740 dp, by touch: the sign-in page and its phone
 * page, the main page's tabs, a room from the home list, the friends and their requests, the settings. On each screen
 * every control that shows (a view with a click listener and something to see) must have a size, lie on the screen
 * (unless a list or a scrolling view holds it) and be the view a touch at its middle reaches; each screen is drawn to
 * target/walk/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneScreenWalkTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private int step;

    @Test
    public void aUserWalksFromTheStartByTouch() throws Exception {
        // The sign-in page as the launcher opens it for a new user, then its agreement and 手机登录.
        EntryLoginActivity entry = server.open(EntryLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EntryLoginActivity.class).putExtra(EntryLoginActivity.REPLACEFRAGMENT, "LoginRecommFragment"));
        usable(entry);
        touch(entry, entry.findViewById(R.id.Layout_click));
        touch(entry, entry.findViewById(R.id.layoutLogin));
        usable(entry);

        // Signed in, the main page with rooms on its home tab; a row enters its room.
        StringBuilder rooms = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"_id\":").append(7000 + i).append(",\"nick_name\":\"Star").append(i)
                    .append("\",\"live\":true,\"title\":\"Room").append(i).append("\"}");
        }
        server.answer("/v11/homes/tabs", "{\"code\":1,\"data\":[{\"text\":\"Hot\",\"type\":\"RECOMMEND\"}]}")
                .answer("/v11/homes/paging", "{\"code\":1,\"data\":{\"list\":[" + rooms + "]}}")
                .answer("/public/room_star/7004", "{\"code\":1,\"data\":{\"user\":{\"_id\":7004,\"nick_name\":\"Star\"},"
                        + "\"room\":{\"_id\":7004,\"live\":true}}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        server.request("/v11/homes/paging");
        settle();
        usable(main);
        View row = AccountServer.withText(main.getWindow().getDecorView(), "Star4");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        touch(main, row);
        usable(next(main));

        // Each tab, then the message tab's 好友, a friend request row's page and its 返回; the my tab's gear.
        TabLayout tabs = main.findViewById(R.id.sliding_tab);
        for (int tab = tabs.getTabCount() - 1; tab >= 0; tab--) {
            touch(main, tabs.getTabAt(tab).view);
            usable(main);
        }
        touch(main, tabs.getTabAt(MainActivity.PAGE_MSG).view);
        touch(main, AccountServer.withText(main.getWindow().getDecorView(), "好友"));
        FriendsListActivity friends = (FriendsListActivity) next(main);
        usable(friends);
        touch(friends, friends.findViewById(R.id.A049b003));
        FriendApplyActivity requests = (FriendApplyActivity) next(friends);
        usable(requests);
        touch(requests, requests.findViewById(R.id.tvBack));
        assertTrue(requests.isFinishing());
        touch(main, tabs.getTabAt(MainActivity.PAGE_MY).view);
        touch(main, main.findViewById(R.id.imgSetting));
        assertEquals(SettingsActivity.class, usable(next(main)).getClass());
    }

    private static void settle() {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The page the last tap started, opened as Android opens it. */
    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(from + " started nothing", intent != null);
        Activity page = server.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        settle();
        return page;
    }

    /** Taps view as a finger does: it must show, on the screen, and be what a touch at its middle reaches. */
    private static void touch(Activity page, View view) {
        settle();
        String fault = fault(view);
        assertTrue(page.getClass().getSimpleName() + ": " + fault, fault == null);
        view.performClick();
        settle();
    }

    /** Checks every control that shows on the page and draws the page; returns it. */
    private Activity usable(Activity page) throws Exception {
        settle();
        View root = page.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        for (View control : controls(root, new ArrayList<>())) {
            String fault = fault(control);
            if (fault != null) {
                faults.add(fault);
            }
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/walk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++step + "-" + page.getClass().getSimpleName() + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(page.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
        return page;
    }

    /** The shown views with a click listener that show something: a text, a picture, a background or children. */
    private static List<View> controls(View view, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        boolean shows = view instanceof TextView ? ((TextView) view).getText().length() > 0
                : view instanceof ImageView ? ((ImageView) view).getDrawable() != null : view instanceof ViewGroup;
        if (view.hasOnClickListeners() && view.isShown() && (shows || view.getBackground() != null)) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Why a touch can't reach view, or null. */
    private static String fault(View view) {
        String name = view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        View screen = view.getRootView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return name + " is 0 px or hidden";
        }
        boolean inside = at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight();
        if (!inside) {
            return scrolls(view) ? null : name + " is off the screen at " + at[0] + "," + at[1];
        }
        View reached = target(screen, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        for (View up = reached; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up == view) {
                return null;
            }
        }
        return name + " is covered by " + (reached == null ? "nothing that takes a touch" : reached.getClass().getSimpleName()
                + (reached.getId() > 0 ? " " + reached.getResources().getResourceEntryName(reached.getId()) : ""));
    }

    /** Whether a list or a scrolling view holds view (it may lie beyond the screen until scrolled to). */
    private static boolean scrolls(View view) {
        for (Object up = view.getParent(); up instanceof View; up = ((View) up).getParent()) {
            if (up instanceof RecyclerView || up instanceof AbsListView || up instanceof ScrollView || up instanceof NestedScrollView
                    || up instanceof HorizontalScrollView || up instanceof androidx.viewpager.widget.ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at x, y goes to, as a window hands it on: the topmost shown child first, down to one that takes it. */
    private static View target(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View reached = target(((ViewGroup) view).getChildAt(i), x, y);
            if (reached != null) {
                return reached;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }
}
