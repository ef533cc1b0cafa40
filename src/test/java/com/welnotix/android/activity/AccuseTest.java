/*
 * Drives the report form end to end against the AccountServer rule, whose recorded requests come
 * back as mockwebserver RecordedRequests. fill opens a star's page, goes through its menu into
 * AccuseActivity, attaches a small temporary photo, types the description and taps submit. Each
 * test first sets which endpoints answer. It then checks the requests, the toast and whether the
 * page closes, with the upload expected before the report that carries its url.
 */
package com.welnotix.android.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.UploadPhotoGridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Reporting a star from the star's page (its more menu, 举报): a type, a 20 to 100 character description and a photo,
 * uploaded before the report goes for that star.
 */
@RunWith(RobolectricTestRunner.class)
public class AccuseTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** A star's page (UserZoneActivity, as a chat opens it), its more menu, 举报: the report form for that star. */
    private AccuseActivity fill(String description) throws Exception {
        // fill sets this archive answer itself, because every test needs it; callers set only the
        // upload and report answers.
        server.answer("/user/archive/9001", "{\"code\":1,\"data\":{\"_id\":9001,\"nick_name\":\"Star\",\"priv\":2}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        UserZoneActivity zone = server.open(UserZoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserZoneActivity.class)
                .putExtra("from_user_id", 9001L).putExtra("from_user_name", "Star"));
        // The more button is clicked only once it is visible, which await polls for.
        assertTrue(await(() -> zone.findViewById(R.id.img_more_view).getVisibility() == View.VISIBLE));
        zone.findViewById(R.id.img_more_view).performClick();
        // The menu is a dialog. Its 举报 entry starts AccuseActivity, and that intent is taken from
        // the application's record of started activities.
        AccountServer.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
        AccuseActivity page = server.open(AccuseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The photo the picker hands back.
        File photo = File.createTempFile("accuse", ".jpg");
        // Any non-empty content will do, because the file is only sent to the mock server.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ((UploadPhotoGridView) page.findViewById(R.id.accuse_upload_grid_view)).addPhotoPathList(photo.getPath());
        ((EditText) page.findViewById(R.id.et_accuse_desc)).setText(description);
        page.findViewById(R.id.btn_accuse).performClick();
        // Runs the work the click posted on the main looper before the tests read requests and
        // toasts.
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void reportUploadsThePhotoThenSendsTheReport() throws Exception {
        server.answer("/photo/accuse_upload", "{\"code\":1,\"data\":{\"pic_url\":\"http://pics/a1.jpg\"}}")
                .answer("/user/accuse", "{\"code\":1}");
        AccuseActivity page = fill("This star keeps asking viewers for money off site.");

        assertNotNull(server.request("/photo/accuse_upload"));
        RecordedRequest report = server.request("/user/accuse");
        assertNotNull(report);
        // id1 carries the reported star's id, 9001, taken from the intent extra.
        assertEquals("9001", report.getRequestUrl().queryParameter("id1"));
        assertEquals("1", report.getRequestUrl().queryParameter("type"));
        // pics is a JSON array of the urls the upload answered with, so one photo gives a
        // one-element array.
        assertEquals("[\"http://pics/a1.jpg\"]", report.getRequestUrl().queryParameter("pics"));
        assertTrue(await(page::isFinishing));
        assertEquals(page.getString(R.string.request_accuse_success), AccountServer.toast());
    }

    @Test
    public void aPhotoTheServerDoesNotTakeEndsTheWaitAndSaysSo() throws Exception {
        // The upload is not answered with a picture: no report can go.
        AccuseActivity page = fill("This star keeps asking viewers for money off site.");

        assertNotNull(server.request("/photo/accuse_upload"));
        // The progress dialog closing shows that the failed upload has ended the wait; the toast
        // is read only after that.
        assertTrue(await(() -> !PromptUtils.isProgressDialogShowing()));
        assertEquals(page.getString(R.string.upload_pic_failure), AccountServer.toast());
        // No report request at all shows that the report goes only after an upload that succeeded.
        assertEquals(0, server.requestCount("/user/accuse"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aReportTheServerRefusedGoesWhenSentAgain() throws Exception {
        // The report endpoint has no answer for the first send. The second send, made after the
        // answer is set, must still carry the first upload's url.
        server.answer("/photo/accuse_upload", "{\"code\":1,\"data\":{\"pic_url\":\"http://pics/a1.jpg\"}}");
        AccuseActivity page = fill("This star keeps asking viewers for money off site.");
        assertNotNull(server.request("/user/accuse"));
        assertTrue(await(() -> !PromptUtils.isProgressDialogShowing()));

        server.answer("/user/accuse", "{\"code\":1}");
        page.findViewById(R.id.btn_accuse).performClick();
        RecordedRequest report = server.request("/user/accuse");
        assertEquals("[\"http://pics/a1.jpg\"]", report.getRequestUrl().queryParameter("pics"));
        assertTrue(await(page::isFinishing));
    }

    @Test
    public void aShortDescriptionIsRefused() throws Exception {
        AccuseActivity page = fill("too short");

        // 20 and 100 are the format arguments of the refusal message. The nine-character text
        // falls below 20, so nothing is uploaded.
        assertEquals(page.getString(R.string.accuse_desc_len_not_valid, 20, 100), AccountServer.toast());
        assertFalse(page.isFinishing());
        assertEquals(0, server.requestCount("/photo/accuse_upload"));
    }
}
