package com.valmenix.room.av;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmenix.live.gift.GiftFeedMergeManager;
import com.valmenix.rtc.VideoManager;
import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog;
import com.valmenix.rtc.config.VideoType;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.router.service.result.MakeOrderResult;
import com.welnotix.android.utils.config.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A one-to-one video call: the called user's page shows the call's menu, whose beauty item opens the beauty panel;
 * answered, the call joins its RTC channel and runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AvCallTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The call service's answer to joining the call's room. */
    private static final String JOINED = "{\"code\":1,\"data\":{\"roomId\":\"r1\",\"token\":\"t1\",\"agoraChannel\":\"c1\"}}";

    private final String http = ApiConfig.INSTANCE.getHTTP();

    /** The RTC type a process starts with (Agora); an earlier test's room may have named another. */
    @Before
    public void startWithAgora() {
        VideoManager.Companion.updateVideoType(VideoType.AGORA.getType());
    }

    @After
    public void restore() {
        ApiConfig.INSTANCE.setHTTP(http);
    }

    @Test
    public void theCalledUserOpensTheBeautyPanelFromTheVideoCall() throws Exception {
        signInToACall(52002, "Boss", 52001, "Lily");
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
        server.answer("/v1/skill/waiter/join", JOINED);
        signInToACall(52002, "Boss", 52001, "Lily");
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

    @Test
    public void theCallerJoinsAndSeesTheCalledUserOpenTheirCamera() throws Exception {
        // The signed-in user (52001) is the boss who ordered the call; Anna answers it.
        server.answer("/v1/skill/waiter/join", JOINED);
        signInToACall(52001, "Lily", 52002, "Anna");
        // The order's answer (MakeOrderDialog hands it on) enters the call's room at once.
        MakeOrderResult order = new MakeOrderResult("c1", "r1", 2, true);
        order.enterRoom = true;
        AVActivity page = server.open(AVActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AVActivity.class).putExtra("room_make_order_info", order));
        AvMenuView menu = page.findViewById(R.id.menuView);
        assertTrue(AccountServer.await(() -> menu.isCalling()));
        // The page's rules notice is listed in its chat.
        assertTrue(AccountServer.await(() -> AccountServer.withText(AccountServer.layOut(page.findViewById(R.id.feedView)), "严禁出现色情（包含但不限于淫亵性地描述性行为、性技巧）、诈骗或诱导第三方交易行为，严禁谈论涉及党政军相关话题，一经发现将封号处理，并上报上级有关部门。 ") != null));

        // A gift sent in the call is listed in its chat, once the merge wait (3 s) is over.
        GiftFeedMergeManager.INSTANCE.eventParser("gift.notify", new JSONObject().put("data", new JSONObject()
                .put("from", new JSONObject().put("nickname", "Lily")).put("to", new JSONObject().put("nickname", "Anna"))
                .put("gift", new JSONObject().put("name", "Rose").put("count", 1)).toString()));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(AccountServer.await(() -> AccountServer.withText(AccountServer.layOut(page.findViewById(R.id.feedView)), "Lily 送给 Anna Rose gift x1") != null));

        // Anna opens her camera: her video takes the small window over her picture.
        page.eventParser("peer-chat.room_live_change", new JSONObject().put("data",
                new JSONObject().put("userId", 52002).put("type", "CAMERA").put("operate", 1).toString()));
        ShadowLooper.idleMainLooper();
        ViewGroup window = page.findViewById(R.id.floatRoot);
        ViewGroup video = window.getChildAt(0).findViewById(R.id.textureLayout);
        assertTrue(video.getChildAt(0) instanceof TextureView);
        assertFalse(window.getChildAt(0).findViewById(R.id.imgHead).isShown());
        assertFalse(page.isFinishing());
    }

    /**
     * The call service's URLs (ApiConfig) go to this test's server, as the other servers' do (api.host); it decodes
     * the call as ordered by the boss and answered by the anchor; the user is signed in.
     */
    private void signInToACall(int bossId, String boss, int anchorId, String anchor) {
        ApiConfig.INSTANCE.setHTTP(System.getProperty("api.host") + "/");
        server.answer("/v1/skill/waiter/decode", "{\"code\":1,\"data\":{\"boss\":{\"id\":" + bossId + ",\"nickname\":\"" + boss
                + "\",\"avatar\":\"\"},\"anchor\":{\"id\":" + anchorId + ",\"nickname\":\"" + anchor
                + "\",\"avatar\":\"\"},\"roomId\":\"r1\",\"orderType\":1,\"showType\":2}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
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
