/*
 * Opens the game center page and hands its web view client a package link built from the api.host
 * system property. It then checks that no download has started to the public Downloads folder
 * under the link's file name.
 */
package com.welnotix.android.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;

import com.tencent.smtt.sdk.WebView;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.framework.utils.DownloadManager;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game center's page links a game's package. */
@RunWith(RobolectricTestRunner.class)
public class GameGridListTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aPackageLinkedOverPlainHttpIsNotFetched() {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        GameGridListActivity page = server.open(GameGridListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GameGridListActivity.class).putExtra("title", "Games"));
        WebView web = page.findViewById(R.id.id_web_view);
        // Calls shouldOverrideUrlLoading directly, as the web view would when the page navigates
        // to the link.
        web.getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("api.host") + "/games/poker.apk");
        // This is where a download of poker.apk would be saved: the public Downloads folder plus
        // the link's last path segment.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "poker.apk");
        assertFalse(DownloadManager.getInstance().isDownloading(saved.getAbsolutePath()));
    }
}
