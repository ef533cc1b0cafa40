/*
 * Walks a user with no star application from the my tab's go-live button to the real-name
 * verification page and checks the request that page sends. The queued apply-status answer makes
 * the button open the agreement dialog, whose verify link opens the verification page. Submitting
 * sends the typed name and ID number as query parameters, and the test expects the failure toast
 * with the page left open.
 */
package com.welnotix.android.activity.verified;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.utils.ActivityJumpRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Applying to be a star: a user who is no star taps 开播 on the my tab; the server says no application is made
 * (apply-status 3), the agreement asks for real-name verification, whose page sends the name and ID card for a
 * verification token. The identity check itself is a stand-in that never verifies.
 */
@RunWith(RobolectricTestRunner.class)
public class StarApplyTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void goLiveLeadsAUserToRealNameVerification() throws Exception {
        server.answer("/star/apply-status", "{\"code\":1,\"data\":{\"status\":3}}")
                .answer("/bioVerify/aliyun/token_encode", "{\"code\":1,\"verifyStatus\":0,\"verifyToken\":\"vt-1\"}");
        AccountServer.signIn(AccountServer.TOKEN, "{\"code\":1,\"data\":{\"_id\":52001,\"nick_name\":\"Lily\",\"priv\":3}}");
        // Makes the main page open on the my tab, where the go-live button is.
        ActivityJumpRecord.INSTANCE.setMainJumpToPageIndex(MainActivity.PAGE_MY);
        MainActivity main = server.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("delayInit", false));
        // The button is not there at once, so its lookup is polled.
        assertTrue(await(() -> main.findViewById(R.id.imglLive) != null));

        main.findViewById(R.id.imglLive).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvToVerufied) != null));
        Dialog agreement = ShadowDialog.getLatestDialog();
        View root = agreement.getWindow().getDecorView();
        // A dialog's views have no size until measured and laid out; AT_MOST 1080 by 1920 lets the
        // content pick its size within a phone-sized window, so the next check can see the link
        // has width, height and text.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        TextView verify = agreement.findViewById(R.id.tvToVerufied);
        assertTrue(verify.isShown() && verify.getWidth() > 0 && verify.getHeight() > 0 && verify.getText().length() > 0);
        verify.performClick();
        // Tapping the link closes the agreement before the verification page starts.
        assertFalse(agreement.isShowing());
        VerifiedActivity page = server.open(VerifiedActivity.class, shadowOf(main).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.etVerifyName)).setText("Li Li");
        ((EditText) page.findViewById(R.id.etVerifyIdCard)).setText("110101199003051234");
        page.findViewById(R.id.tvVerifySubmit).performClick();
        RecordedRequest sent = server.request("/bioVerify/aliyun/token_encode");
        assertEquals("Li Li", sent.getRequestUrl().queryParameter("name"));
        assertEquals("110101199003051234", sent.getRequestUrl().queryParameter("idCardNumber"));
        // The failure toast comes after the token answer, so it is awaited; the page stays open.
        assertTrue(await(() -> page.getString(R.string.verified_failed).equals(AccountServer.toast())));
        assertFalse(page.isFinishing());
    }
}
