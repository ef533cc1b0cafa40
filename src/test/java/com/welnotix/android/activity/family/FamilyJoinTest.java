package com.welnotix.android.activity.family;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A family's page: a user in no family applies to join it from the page's title bar. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The title bar's action that shows the given icon. */
    private static ImageView action(View root, int icon) {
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
        return null;
    }

    private FamilyDetailsActivity open(String user) {
        AccountServer.signIn(AccountServer.TOKEN, user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyDetailsActivity.class)
                .putExtra("family_id", 77L).putExtra("family_name", "Moon");
        return server.open(FamilyDetailsActivity.class, intent);
    }

    @Test
    public void aUserInNoFamilyAppliesToJoin() throws Exception {
        server.answer("/family/join/apply", "{\"code\":1}");
        FamilyDetailsActivity page = open(AccountServer.USER);
        View bar = page.getWindow().getDecorView();
        ImageView apply = action(bar, R.drawable.icon_apply_family);
        assertNotNull(apply);
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        assertTrue(server.request("/family/join/apply").getBody().readUtf8().contains("77"));
        assertTrue(await(() -> apply.getVisibility() != View.VISIBLE));
        assertEquals(View.VISIBLE, action(bar, R.drawable.ic_exit_white).getVisibility());
        assertEquals(page.getString(R.string.apply_family_success), AccountServer.toast());
    }

    @Test
    public void aMemberOfAnotherFamilyMustLeaveItFirst() {
        FamilyDetailsActivity page = open("{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"family\":{\"family_id\":12,\"family_name\":\"Sun\"}}}");
        ImageView apply = action(page.getWindow().getDecorView(), R.drawable.icon_apply_family);
        apply.performClick();

        assertEquals(page.getString(R.string.exit_to_join_family), AccountServer.toast());
        assertEquals(0, server.requestCount("/family/join/apply"));
    }
}
