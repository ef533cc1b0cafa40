package com.welnotix.rongcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;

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
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * Private messages (the list a live room's message button opens): the list connects the IM with the token the app's
 * server gives, a received message's conversation is listed, and tapping it opens the conversation page (the IM kit
 * opens a conversation by its rong:// address, which the manifest gives ImConverActivity), where a reply typed and a
 * picture picked from the add panel are sent and listed as sent, and a quick phrase is sent from its panel
 * to the app's server, which sends it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aReceivedMessagesChatOpensFromTheListAndAReplyAPictureAndAQuickPhraseAreSent() throws Exception {
        server.answer("/shortcut-msg/list", "{\"code\":1,\"data\":[{\"id\":\"q7\",\"content\":\"See you tonight\"}]}")
                .answer("/shortcut-msg/publish", "{\"code\":1}")
                .answer("/rongcloud/token", "{\"code\":1,\"data\":\"52001:im-1\"}");
        // A user with quick phrases on.
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER.replace("\"user_name\"", "\"shortcut_msg_status\":true,\"user_name\""));
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "60001", "60001", null,
                TextMessage.obtain("hi Lily"), System.currentTimeMillis(), null);
        Application app = RuntimeEnvironment.getApplication();
        List<IssueKey> heard = new ArrayList<>();
        OnDataChangeObserver connected = (key, data) -> heard.add(key);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_IM_CONNECT_SUCCESS, connected);
        ImConverListActivity list = server.open(ImConverListActivity.class,
                new Intent(app, ImConverListActivity.class).putExtra("Intent_hideStar", true));
        // Not connected yet, the list asks the app's server for the IM token and connects with it.
        assertTrue(AccountServer.await(() -> !heard.isEmpty()));
        DataChangeNotification.getInstance().removeObserver(connected);

        ListView rows = list.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.rc_list);
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("60001", open.getData().getQueryParameter("targetId"));
        ResolveInfo conversation = app.getPackageManager().resolveActivity(open, 0);
        assertNotNull("no page opens " + open, conversation);
        assertEquals(ImConverActivity.class.getName(), conversation.activityInfo.name);
        ImConverActivity page = server.open(ImConverActivity.class, open);
        ShadowLooper.idleMainLooper();

        View root = page.getConversationFragment().requireView();
        EditText edit = root.findViewById(R.id.tvEdit);
        edit.setText("hello Lily");
        root.findViewById(R.id.ivSend).performClick();
        ShadowLooper.idleMainLooper();

        Message sent = AccountServer.newestMessage("60001");
        assertEquals(Message.MessageDirection.SEND, sent.getMessageDirection());
        assertEquals("hello Lily", ((TextMessage) sent.getContent()).getContent());
        assertEquals("52001", sent.getSenderUserId());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        assertEquals("", edit.getText().toString());
        // The reply's row (the last) is sent: no failed mark.
        ListView messages = root.findViewById(R.id.rc_list);
        int last = messages.getAdapter().getCount() - 1;
        View row = messages.getAdapter().getView(last, null, messages);
        assertEquals(View.GONE, row.findViewById(R.id.rc_warning).getVisibility());

        // The add panel's picture entry opens the system picker; the picture picked there is sent and listed.
        root.findViewById(R.id.ivAdd).performClick();
        root.findViewById(R.id.pluginImage).performClick();
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        sent = AccountServer.newestMessage("60001");
        assertEquals(Message.MessageDirection.SEND, sent.getMessageDirection());
        assertEquals(Uri.fromFile(picture), ((ImageMessage) sent.getContent()).getLocalUri());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());
        last = messages.getAdapter().getCount() - 1;
        row = messages.getAdapter().getView(last, null, messages);
        ViewGroup content = row.findViewById(R.id.rc_content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.rc_warning).getVisibility());

        // The quick-phrase panel lists the user's phrases; a phrase's send button sends it to Lily.
        root.findViewById(R.id.ivQuickSend).performClick();
        assertTrue(AccountServer.await(() -> find(root, "See you tonight") != null && find(root, "See you tonight").isShown()));
        ((View) find(root, "See you tonight").getParent()).findViewById(R.id.tvSend).performClick();
        String publish = server.request("/shortcut-msg/publish").getBody().readUtf8();
        assertTrue(publish, publish.contains("\"id\":\"q7\"") && publish.contains("\"to_id\":\"60001\""));
    }

    /** The text view showing text under view, laid out on a phone's screen, or null. */
    private static TextView find(View view, String text) {
        View screen = view.getRootView();
        AccountServer.layOut(screen);
        return AccountServer.withText(view, text);
    }

}
