/*
 * Checks that the sina sign-in page's JavaScript bridge accepts user info only while its web view
 * shows the return page: the same call from another page leaves the activity open, while from the
 * return page it finishes with RESULT_OK.
 */
package com.welnotix.android.sdk.core.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sina sign-in page: the page sina sends the user back to hands the app the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {

    @Test
    public void theUserIsTakenFromTheReturnPageAlone() {
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuthorizeActivity.class).putExtra(AuthorizeActivity.AUTHORIZE_TYPE_KEY, Authorize.TYPE_SINA)).setup().get();
        // The content view's first child is the X5 WebView; its platform view's shadow holds the
        // interface registered as UserSystem.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Authorize bridge = (Authorize) shadowOf((WebView) web.getView()).getJavascriptInterface("UserSystem");

        // a page the sign-in page links to
        web.loadUrl("https://pages.other.example/");
        // Both calls pass the same payload, so only the loaded URL decides the outcome.
        bridge.setUserInfo("{\"code\":1}");
        assertFalse(page.isFinishing());

        web.loadUrl("https://account.example/thirdlogin/sina?code=1");
        bridge.setUserInfo("{\"code\":1}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
