package com.welnotix.android.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.widget.UploadPhotoGridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/** Reporting a star: a type, a 20 to 100 character description and a photo, uploaded before the report goes. */
@RunWith(RobolectricTestRunner.class)
public class AccuseTest {

    @Rule
    public final AccountServer server = new AccountServer();

    private AccuseActivity fill(String description) throws Exception {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        AccuseActivity page = server.open(AccuseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccuseActivity.class)
                        .putExtra(AccuseActivity.INTENT_STAR_ID, 9001L).putExtra(AccuseActivity.INTENT_STAR_NAME, "Star"));
        // The photo the picker hands back.
        File photo = File.createTempFile("accuse", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ((UploadPhotoGridView) page.findViewById(R.id.accuse_upload_grid_view)).addPhotoPathList(photo.getPath());
        ((EditText) page.findViewById(R.id.et_accuse_desc)).setText(description);
        page.findViewById(R.id.btn_accuse).performClick();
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
        assertEquals("9001", report.getRequestUrl().queryParameter("id1"));
        assertEquals("1", report.getRequestUrl().queryParameter("type"));
        assertEquals("[\"http://pics/a1.jpg\"]", report.getRequestUrl().queryParameter("pics"));
        assertTrue(await(page::isFinishing));
        assertEquals(page.getString(R.string.request_accuse_success), AccountServer.toast());
    }

    @Test
    public void aShortDescriptionIsRefused() throws Exception {
        AccuseActivity page = fill("too short");

        assertEquals(page.getString(R.string.accuse_desc_len_not_valid, 20, 100), AccountServer.toast());
        assertFalse(page.isFinishing());
        assertEquals(0, server.requestCount("/photo/accuse_upload"));
    }
}
