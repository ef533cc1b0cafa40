/*
 * Runs the whole update flow against the test server. The version answer is a newer, non-closeable
 * version with two note items. The dialog shows the title and notes and hides the close button.
 * Tapping update starts the download service with the APK address. That service is then built by
 * hand, because Robolectric only records a started service. It fetches the bytes into the APK path
 * for the version code, closes the dialog and starts an installer intent.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.widget.dialog.MemeUpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app update: the main page asks the server for a newer version, shows its notes in the update dialog, and
 * "update" starts the download service, which fetches the APK into the app's APK folder and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * The main page can show other dialogs, so this picks the first shown MemeUpdateDialog, or
     * null if none is shown yet.
     */
    private static Dialog updateDialog() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MemeUpdateDialog).findFirst().orElse(null);
    }

    @Test
    public void newerVersionShowsItsNotesAndUpdateDownloadsTheApk() throws Exception {
        // The download address lies on the same test server, so the service's fetch can be
        // answered and checked.
        String apkUrl = System.getProperty("api.host") + "/download/welnotix_new.apk";
        server.answer("app-update/version", "{\"code\":1,\"is_update\":true,\"closeable\":false,\"version_code\":99001,"
                + "\"apk_url\":\"" + apkUrl + "\",\"desc\":{\"title\":\"9.90 is here\",\"items\":[\"Faster rooms\",\"New gifts\"]}}");
        server.answer("/download/welnotix_new.apk", "APK-BYTES");
        // The file for version code 99001 is deleted first, so the bytes read at the end come from
        // this download and not an earlier run.
        File apk = new File(VersionUtils.INSTANCE.getApkPath("99001"));
        apk.delete();
        // The user must be signed in before the main page opens, because the page reads the
        // sign-in state as it starts.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        server.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("delayInit", false));

        // The main page checks its dialogs, the update among them, 200 ms after it starts.
        assertTrue(AccountServer.await(() -> server.requestCount("app-update/version") > 0));
        // The dialog shows only after the version answer arrives, so it is polled for rather than
        // read at once.
        assertTrue(AccountServer.await(() -> updateDialog() != null));
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("9.90 is here", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView notes = dialog.findViewById(R.id.recyclerView);
        // The notes list binds its rows after layout, so its child count is awaited until both
        // items are bound.
        assertTrue(AccountServer.await(() -> notes.getChildCount() == 2));
        assertEquals("New gifts", ((TextView) notes.getChildAt(1).findViewById(R.id.tvContent)).getText().toString());
        // Not closeable: no close button.
        assertEquals(View.GONE, dialog.findViewById(R.id.ivClose).getVisibility());

        dialog.findViewById(R.id.tvUpdate).performClick();
        // Tapping update only records the start. The intent taken here is reused below to run the
        // service.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MemeUpdateDialog.ApkUpdateSerVice.class.getName(), start.getComponent().getClassName());
        assertEquals(apkUrl, start.getStringExtra("updateInfo"));

        // create and startCommand run the service's start path with the recorded intent, just as
        // the system would.
        ServiceController<MemeUpdateDialog.ApkUpdateSerVice> service =
                Robolectric.buildService(MemeUpdateDialog.ApkUpdateSerVice.class, start).create().startCommand(0, 1);
        try {
            // The dialog swaps its button for the progress bar while the APK comes in.
            assertEquals(View.GONE, dialog.findViewById(R.id.tvUpdate).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.seekBar).getVisibility());
            assertNotNull(server.request("/download/welnotix_new.apk"));
            assertTrue(AccountServer.await(() -> !dialog.isShowing()));
            assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other activities may have been started before, so the queue is skipped through until
            // the ACTION_VIEW install intent.
            while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // No partial ".tmp" file may be left beside the finished APK.
            assertFalse(new File(apk.getPath() + ".tmp").exists());
        } finally {
            service.destroy();
        }
    }
}
