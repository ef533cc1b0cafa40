package com.valmenix.room.av;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.router.service.result.MakeOrderResult;
import com.welnotix.android.utils.config.ApiConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A one-to-one video call: the called user's page shows the call's menu, whose beauty item opens the beauty panel;
 * answered, the call joins its RTC channel and runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AvCallTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private final String http = ApiConfig.INSTANCE.getHTTP();

    @After
    public void restore() {
        ApiConfig.INSTANCE.setHTTP(http);
    }

    @Test
    public void theCalledUserOpensTheBeautyPanelFromTheVideoCall() throws Exception {
        // The call service's URLs (ApiConfig) go to this test's server, as the other servers' do (api.host).
        ApiConfig.INSTANCE.setHTTP(System.getProperty("api.host") + "/");
        server.answer("/v1/skill/waiter/decode", "{\"code\":1,\"data\":{\"boss\":{\"id\":52002,\"nickname\":\"Boss\",\"avatar\":\"\"},"
                + "\"anchor\":{\"id\":52001,\"nickname\":\"Lily\",\"avatar\":\"\"},\"roomId\":\"r1\",\"orderType\":1,\"showType\":2}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("room_make_order_info", new MakeOrderResult("c1", "r1", 2, false));
        AVActivity page = server.open(AVActivity.class, intent);
        ViewGroup menu = page.findViewById(R.id.menuView);
        assertTrue(AccountServer.await(() -> item(menu, "美化") != null));
        // The call's end card (its 继续匹配 closes the page) waits for the call to end.
        assertFalse(page.findViewById(R.id.endView).isShown());

        item(menu, "美化").performClick();

        assertTrue(AccountServer.await(() -> {
            Fragment panel = page.getSupportFragmentManager().findFragmentByTag("HalfScreenBeautyDialog");
            return panel instanceof AgoraHalfScreenBeautyDialog && ((AgoraHalfScreenBeautyDialog) panel).getDialog() != null
                    && ((AgoraHalfScreenBeautyDialog) panel).getDialog().isShowing();
        }));
    }

    @Test
    public void theCalledUserAnswersAndTheCallJoins() throws Exception {
        ApiConfig.INSTANCE.setHTTP(System.getProperty("api.host") + "/");
        server.answer("/v1/skill/waiter/decode", "{\"code\":1,\"data\":{\"boss\":{\"id\":52002,\"nickname\":\"Boss\",\"avatar\":\"\"},"
                + "\"anchor\":{\"id\":52001,\"nickname\":\"Lily\",\"avatar\":\"\"},\"roomId\":\"r1\",\"orderType\":1,\"showType\":2}}")
                .answer("/v1/skill/waiter/join", "{\"code\":1,\"data\":{\"roomId\":\"r1\",\"token\":\"t1\",\"agoraChannel\":\"c1\"}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVActivity.class)
                .putExtra("room_make_order_info", new MakeOrderResult("c1", "r1", 2, false));
        AVActivity page = server.open(AVActivity.class, intent);
        ViewGroup menu = page.findViewById(R.id.menuView);
        assertTrue(AccountServer.await(() -> item(menu, "") != null));

        // The answer button (the call item, no label).
        View answer = item(menu, "");
        answer.performClick();

        assertTrue(server.request("/v1/skill/waiter/join").getBody().readUtf8().contains("c1"));
        TextView status = page.findViewById(R.id.tvStatus);
        assertTrue(AccountServer.await(() -> status.isShown() && status.getText().toString().startsWith("通话中 ")));
        // The menu is the call's: the answer button has made way for the message input and the call's items.
        assertTrue(((AvMenuView) menu).isCalling() && answer.getParent() == null && menu.getChildCount() > 1);
        assertFalse(page.isFinishing());
    }

    /** The menu's item with the given label. */
    private static View item(ViewGroup menu, String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.tvMenu);
            if (text != null && label.contentEquals(text.getText())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
