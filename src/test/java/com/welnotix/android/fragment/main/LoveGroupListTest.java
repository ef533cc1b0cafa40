package com.welnotix.android.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivity;
import com.welnotix.android.activity.MyCenterTagsFragActivityKt;
import com.welnotix.android.framework.utils.FlintManager;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The love groups the user has joined (LoveGroupFragment, MyCenterTagsFragActivity's love mode; nothing built opens
 * that mode, so the test opens the page as the router would): the list's header carries the help tip, which opens the
 * help page the remote config names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveGroupListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void theHeadersHelpTipOpensTheHelpPage() throws Exception {
        // The app fetches its remote configs at each start.
        server.answer("/meme/android", "{\"love_group_help\":\"https://h5.example/love-help\"}");
        FlintManager.requestAllConfig();
        assertTrue(AccountServer.await(() -> !FlintCache.INSTANCE.get("love_group_help", "").isEmpty()));
        server.answer("/lovegroupfans/fans_group_list", "{\"code\":1,\"data\":[{\"_id\":5,\"level\":3,\"group_name\":\"Moon\","
                + "\"intimate\":12.5,\"group_id\":9001,\"nick_name\":\"Star\",\"intimate_top\":100}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        MyCenterTagsFragActivity page = server.open(MyCenterTagsFragActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterTagsFragActivity.class).putExtra("mode", MyCenterTagsFragActivityKt.TAG_LOVE));
        UltimateRecyclerView list = page.findViewById(R.id.tag_star_list_view);
        assertTrue(AccountServer.await(() -> AccountServer.withText(AccountServer.layOut(list), "Star") != null));

        View tip = list.findViewById(R.id.love_group_tip);
        assertNotNull(tip);
        tip.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.example/love-help", next.getStringExtra("click_url"));
    }
}
