/*
 * Opens the help page at a URL on the app's H5 host and calls the page's JavaScript bridge
 * directly, asking for the access token. The bridge answers with the token while the page is on
 * that host. After the web view loads another site, the answer carries no data.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.helper.ReactJSObject;
import com.welnotix.android.hybrid.DX5WebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help page's script asks the app's bridge for the user's token. */
@RunWith(RobolectricTestRunner.class)
public class HelpWebTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void theTokenGoesToTheAppsOwnPagesAlone() throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The URL is built from APIConfig's H5 base, so the web view starts on the app's own host.
        HelpWebActivity page = server.open(HelpWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpWebActivity.class)
                .putExtra(HelpWebActivity.INTENT_URL, APIConfig.getH5_2339() + "app/help?id=1"));
        DX5WebView web = page.findViewById(R.id.id_help_center_webview);
        // Fetches the object registered as the page's JavaScript interface from the shadow web
        // view, so callNative can be called as the page's script would call it.
        ReactJSObject bridge = (ReactJSObject) shadowOf((WebView) web.getView()).getJavascriptInterface(ReactJSObject.JSOBJECT_NAME);
        // The request is the JSON the page script sends: an object whose action names the
        // get-access-token action.
        String ask = "{\"action\":\"" + ReactJSObject.ACTION_GET_ACCESS_TOKEN + "\"}";

        JSONObject own = new JSONObject(bridge.callNative(ask));
        assertEquals(ReactJSObject.RESULT_CODE_SUCCESS, own.getInt("code"));
        // The token is expected under data.access_token, along with the success code.
        assertEquals("tok-1", own.getJSONObject("data").getString("access_token"));

        // the page follows a link to another site
        web.loadUrl("https://pages.other.example/");
        // Only the absence of data is checked; the answer's code after leaving the host is not
        // asserted.
        assertFalse(new JSONObject(bridge.callNative(ask)).has("data"));
    }
}
