/*
 * Registers an activity for the alipays scheme in Robolectric's package manager and opens the pay
 * page. It then calls the LKLWebObject bridge's jumpAlipay by reflection, as the page's script
 * would. A link with another scheme must start nothing, and an alipays link must start an activity
 * whose data has that scheme.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Lakala pay page: its script hands the app Alipay's link, which Alipay opens. */
@RunWith(RobolectricTestRunner.class)
public class LklWebViewTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void onlyAlipaysLinksAreOpened() throws Exception {
        // Alipay is installed: its activity opens alipays links
        ComponentName alipay = new ComponentName("com.example.alipay", "com.example.alipay.SchemeActivity");
        // The filter needs CATEGORY_DEFAULT, because an implicit startActivity resolves only to
        // activities whose filters include it.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, links);
        LklWebViewActivity page = server.open(LklWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LklWebViewActivity.class).putExtra("LKL_URL", "https://pay.other.example/cashier"));
        // The shadow WebView records each addJavascriptInterface call by name, so the bridge
        // object can be reached without running a script.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("LKLWebObject");
        Method jump = bridge.getClass().getMethod("jumpAlipay", String.class);
        // setAccessible lets the reflective call succeed even when the bridge's class is not
        // public.
        jump.setAccessible(true);

        jump.invoke(bridge, "https://pages.other.example/");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        jump.invoke(bridge, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("alipays", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
    }
}
