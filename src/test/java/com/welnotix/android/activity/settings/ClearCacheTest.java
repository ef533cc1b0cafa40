/*
 * Seeds the app's cache directory with one known file and opens the settings page. It then checks
 * the size text and that clearing removes the file, resets the text and shows a toast.
 */
package com.welnotix.android.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.myinfo.MyInfoPageTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The settings page's cache row: it shows the size of the app's cache, and a tap clears it. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void showsTheCacheSizeAndClearsIt() throws Exception {
        // The cache holds one 3 KB picture.
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        // Deletes everything under the cache directory, the directory included. Reverse path order
        // puts children before their parents, so each directory is already empty when it is
        // deleted.
        Files.walk(cacheDir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        File cached = new File(new File(cacheDir, "images"), "a.png");
        // mkdirs recreates the cache directory as well as images, since the cleanup above removed
        // it.
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024]);
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        SettingsActivity settings = MyInfoPageTest.openSettings(server);
        TextView size = settings.findViewById(R.id.tvCache);
        // 3 × 1024 = 3072 bytes is shown as "3.00K", so the size is counted in units of 1024 bytes
        // with two decimals.
        assertEquals("3.00K", size.getText().toString());

        settings.findViewById(R.id.rlClear).performClick();
        // The looper is idled so the work posted by the click has run before the file and text are
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(cached.exists());
        // An empty cache is shown as "0K", without decimals.
        assertEquals("0K", size.getText().toString());
        assertEquals("清除缓存成功", AccountServer.toast());
    }
}
