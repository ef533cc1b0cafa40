package com.welnotix.rongcloud.activity;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * A quick-send picture: in a private chat, the quick-send panel's 图片 page → 新增图片 opens the picture picker; the
 * picture picked is uploaded to the file store and its address is added to the user's quick-send pictures on the app's
 * server, after which the page asks for its pictures again.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSendPictureTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aPickedPictureIsUploadedAndItsAddressAdded() throws Exception {
        server.answer("/shortcut-msg/list", "{\"code\":1,\"data\":[]}")
                .answer("/shortcut-msg/add", "{\"code\":1}")
                .answer("/qiniu/token.json", "{\"code\":1,\"data\":{\"token\":\"up-1\",\"pic_domain\":\"http://files.test/\","
                        + "\"file\":\"pic/52001-1.jpg\"}}");
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER.replace("\"user_name\"", "\"shortcut_msg_status\":true,\"user_name\""));
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "60001", "60001", null,
                TextMessage.obtain("hi Lily"), System.currentTimeMillis(), null);
        Application app = RuntimeEnvironment.getApplication();
        ImConverListActivity list = server.open(ImConverListActivity.class,
                new Intent(app, ImConverListActivity.class).putExtra("Intent_hideStar", true));
        ListView rows = list.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.rc_list);
        assertTrue(await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        ImConverActivity page = server.open(ImConverActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        View root = page.getConversationFragment().requireView();

        root.findViewById(R.id.ivQuickSend).performClick();
        assertTrue(await(() -> find(root, "图片") != null));
        find(root, "图片").performClick();
        // The add button takes taps once the page's pictures are loaded (fewer than its limit).
        assertTrue(await(() -> find(root, "新增图片") != null && find(root, "新增图片").isShown()
                && find(root, "新增图片").hasOnClickListeners()));
        int asked = server.requestCount("/shortcut-msg/list");
        find(root, "新增图片").performClick();
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The picker hands the picked picture to the listener the app gave it.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(app, picture.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);

        assertTrue(server.request("/qiniu/token.json").getRequestUrl().toString().contains("file_key=jpg"));
        String added = server.request("/shortcut-msg/add").getBody().readUtf8();
        assertTrue(added, added.contains("\"type\":2") && added.contains("\"content\":\"http:\\/\\/files.test\\/pic\\/52001-1.jpg\"")
                && added.contains("\"thumbnail\":\""));
        assertTrue(await(() -> server.requestCount("/shortcut-msg/list") > asked));
    }

    /** The text view showing text under view, laid out on a phone's screen, or null. */
    private static TextView find(View view, String text) {
        AccountServer.layOut(view.getRootView());
        return AccountServer.withText(view, text);
    }
}
