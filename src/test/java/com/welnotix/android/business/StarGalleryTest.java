/*
 * Opens a star's zone page with a one-photo album, taps the photo to open the gallery at it, and
 * presses save. The photo's address has no file extension, and the test expects the gallery still
 * open with its save button shown after the save has run. The star's archive and album are queued
 * before the zone page opens, since the page loads them.
 */
package com.welnotix.android.business;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.UserZoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A star's photos (the star's page, a photo of its album): the gallery shows the tapped photo, and 保存 saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarGalleryTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void savingAPhotoWhoseAddressHasNoExtensionKeepsTheGalleryOpen() throws Exception {
        server.answer("/user/archive/9001", "{\"code\":1,\"data\":{\"_id\":9001,\"nick_name\":\"Star\",\"priv\":2}}")
                .answer("/zone/photo_list/9001", "{\"code\":1,\"data\":[{\"_id\":1,\"pic_url\":\"http://pics/p/abc\"}]}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // The page is chosen by the user id and name extras; id 9001 matches both queued paths.
        UserZoneActivity zone = server.open(UserZoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserZoneActivity.class)
                .putExtra("from_user_id", 9001L).putExtra("from_user_name", "Star"));
        AdapterView<?> album = zone.findViewById(R.id.album_grid_view);
        assertTrue(await(() -> album.getCount() == 1));
        // The grid makes no child views until laid out, so the decor view is laid out before the
        // photo is tapped.
        AccountServer.layOut(zone.getWindow().getDecorView());
        album.getChildAt(0).performClick();
        StarGalleryActivity gallery = server.open(StarGalleryActivity.class, shadowOf(zone).getNextStartedActivity());
        // The tapped photo is the only one, so the gallery opens at index 0; the -1 default shows
        // up only if the extra is missing.
        assertEquals(0, gallery.getIntent().getIntExtra("page_index", -1));

        // The address ends in a name with no dot, so the saved file is named by the time.
        gallery.findViewById(R.id.id_gallery_save).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(gallery.isFinishing());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.id_gallery_save).getVisibility());
    }
}
