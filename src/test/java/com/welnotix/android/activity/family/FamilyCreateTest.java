/*
 * Drives family creation through the screens a user taps. It signs in a user whose wealth the test
 * chooses, opens the family list and taps its create icon. From there the entry page either
 * refuses with a toast or starts the details form, and the form posts the name and badge to
 * /family/create/apply. The two numbers spent and coins are the only thing that differs between
 * the wealthy and the refused paths.
 */
package com.welnotix.android.activity.family;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Creating a family: the family list's create icon opens the entry page, which lets a rich enough user on to the
 * form, which sends the application.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyCreateTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The create entry as the user reaches it: the family list's title-bar icon, for a user in no family. */
    private FamilyCreateActivity entry(long spent, long coins) throws Exception {
        // spent and coins are spliced straight into finance.coin_spend_total and
        // finance.coin_count, so entry(0, 50000) gives a user with coins who has spent nothing.
        // The JSON has no family field.
        FamilyActivity families = FamilyJoinTest.families(server, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\","
                + "\"finance\":{\"coin_count\":" + coins + ",\"coin_spend_total\":" + spent + "}}}");
        FamilyJoinTest.action(families.getWindow().getDecorView(), R.drawable.icon_create_family).performClick();
        return server.open(FamilyCreateActivity.class, Shadows.shadowOf(families).getNextStartedActivity());
    }

    private FamilyCreateDetailsActivity form(long spent, long coins) throws Exception {
        FamilyCreateActivity entry = entry(spent, coins);
        // This button decides the outcome. A user allowed on starts the form; otherwise a toast
        // shows and nothing is started, as aLowWealthLevelIsRefused checks.
        entry.findViewById(R.id.id_create_family_btn).performClick();
        Intent next = Shadows.shadowOf(entry).getNextStartedActivity();
        // Fails here, naming the wrong class, if the entry page started anything other than the
        // form.
        assertEquals(FamilyCreateDetailsActivity.class.getName(), next.getComponent().getClassName());
        return server.open(FamilyCreateDetailsActivity.class, next);
    }

    @Test
    public void aWealthyUserReachesTheFormAndApplies() throws Exception {
        // The answer is registered before the form opens, so the apply request has a body waiting
        // for it.
        server.answer("/family/create/apply", "{\"code\":1}");
        FamilyCreateDetailsActivity form = form(100_000_000L, 50_000L);
        ((EditText) form.findViewById(R.id.id_family_name_edit)).setText("Moon");
        ((EditText) form.findViewById(R.id.id_family_badage_name)).setText("MN");
        form.findViewById(R.id.id_create_family_btn).performClick();
        RecordedRequest sent = server.request("/family/create/apply");
        String body = sent.getBody().readUtf8();
        // Passing body as the message prints the sent text when either the name or the badge is
        // missing from it.
        assertTrue(body, body.contains("Moon") && body.contains("MN"));
        // The form finishes only after the apply call comes back, so this is polled rather than
        // checked once.
        assertTrue(await(form::isFinishing));
        assertEquals(form.getString(R.string.verify_created_family_waiting), AccountServer.toast());
    }

    @Test
    public void aLowWealthLevelIsRefused() throws Exception {
        // Zero spent is the low-wealth case, even with 50,000 coins; the other tests pass with
        // 100,000,000 spent.
        FamilyCreateActivity entry = entry(0L, 50_000L);
        entry.findViewById(R.id.id_create_family_btn).performClick();

        assertEquals(entry.getString(R.string.create_family_level_negative), AccountServer.toast());
        assertNull(Shadows.shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void aFormWithoutABadgeIsNotSent() throws Exception {
        // Only the name is filled and the badge box stays empty, so the form must stop before
        // sending anything.
        FamilyCreateDetailsActivity form = form(100_000_000L, 50_000L);
        ((EditText) form.findViewById(R.id.id_family_name_edit)).setText("Moon");
        form.findViewById(R.id.id_create_family_btn).performClick();

        assertEquals(form.getString(R.string.input_badge_name_wrong), AccountServer.toast());
        // A count of zero shows that no request was made, not merely that one failed.
        assertEquals(0, server.requestCount("/family/create/apply"));
    }
}
