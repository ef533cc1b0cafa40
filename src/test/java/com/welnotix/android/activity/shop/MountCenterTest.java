package com.welnotix.android.activity.shop;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.MainActivity;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The mount shop, opened from the shop's web page: the mall's mounts are counted against the ones the user holds at
 * the server's time.
 */
@RunWith(RobolectricTestRunner.class)
public class MountCenterTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private MountCenterActivity open() throws Exception {
        return open("");
    }

    /** The mall, whose list of mounts no longer sold begins with the given ones (each followed by a comma). */
    private MountCenterActivity open(String mounts) throws Exception {
        server.answer("/shop/mounts", "{\"code\":1,\"categories\":[{\"id\":1,\"name\":\"Cars\",\"order\":1,\"status\":true}],"
                + "\"no_sale\":[" + mounts + "{\"id\":21,\"category_id\":1,\"name\":\"Comet\",\"order\":1},"
                + "{\"id\":22,\"category_id\":1,\"name\":\"Star\",\"order\":2}]}")
                .answer("/public/t_hex", "{\"code\":1,\"data\":\"6553f100\"}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MountCenterActivity page = mall(server);
        // the list refreshes itself half a second after it opens
        assertTrue(await(() -> server.requestCount("/shop/mounts") > 0));
        return page;
    }

    @Test
    public void heldMountsAreCountedAgainstTheMall() throws Exception {
        // Comet is held until 2027 (the server's time is 2023-11-14); Star is not held
        server.answer("/shop/my_mounts", "{\"code\":1,\"data\":{\"_id\":52001,\"car\":{\"21\":1800000000000}}}");
        MountCenterActivity page = open();

        String counted = page.getString(R.string.mount_list_title, 1, 2);
        TextView title = page.findViewById(R.id.id_mount_count);
        assertTrue(await(() -> counted.equals(title.getText().toString())));

        // Comet's button wears the held mount, once the user confirms its name.
        server.answer("/shop/mount/set", "{\"code\":1}");
        cell(page.getWindow().getDecorView(), "Comet").findViewById(R.id.id_mount_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.id_pay_coin)).getText().toString().contains("Comet"));
        confirm.findViewById(R.id.id_sure).performClick();
        assertTrue(server.request("/shop/mount/set").getBody().readUtf8().contains("21"));
    }

    @Test
    public void aDefaultMountTheUserDoesNotHoldIsNotCountedAsHeld() throws Exception {
        // Gift (category 0, unlocked at level 0) is not held, so the mall leaves it out
        server.answer("/shop/my_mounts", "{\"code\":1,\"data\":{\"_id\":52001,\"car\":{\"21\":1800000000000}}}");
        MountCenterActivity page = open("{\"id\":23,\"category_id\":0,\"name\":\"Gift\",\"order\":1,\"unlock\":true,\"unlock_level\":0},");

        String counted = page.getString(R.string.mount_list_title, 1, 2);
        TextView title = page.findViewById(R.id.id_mount_count);
        assertTrue(title.getText().toString(), await(() -> counted.equals(title.getText().toString())));
    }

    /**
     * The mall as a signed-in user reaches it: the my tab's 装扮中心 opens the shop's web page, whose script asks the
     * app's bridge for the "car" page.
     */
    static MountCenterActivity mall(AccountServer server) throws Exception {
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        ((TabLayout) main.findViewById(R.id.sliding_tab)).getTabAt(MainActivity.PAGE_MY).view.performClick();
        assertTrue(await(() -> main.findViewById(R.id.llDress) != null && main.findViewById(R.id.llDress).isShown()));
        main.findViewById(R.id.llDress).performClick();
        BannerActivity shop = server.open(BannerActivity.class, shadowOf(main).getNextStartedActivity());
        Object bridge = shadowOf((WebView) shop.findViewById(R.id.webView)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "getJsCallNative", "{\"data\":{\"action\":\"system.navigation.toPage\",\"data\":{\"page\":\"car\"}}}");
        return server.open(MountCenterActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The mall's cell that shows the mount of this name, or null. */
    static View cell(View view, String name) {
        if (view.getId() == R.id.id_mount_name && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFailedListOfHeldMountsIsToldToTheUser() throws Exception {
        MountCenterActivity page = open();
        server.request("/shop/my_mounts");

        await(() -> page.getString(R.string.mount_my_list_fail).equals(AccountServer.toast()));
        assertEquals(page.getString(R.string.mount_my_list_fail), AccountServer.toast());
    }
}
