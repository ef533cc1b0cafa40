package com.welnotix.rongcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Private messages: a received message's conversation is listed, and tapping it opens the conversation page (the
 * IM kit opens a conversation by its rong:// address, which the manifest gives ImConverActivity); a reply typed on
 * that page is sent and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aReceivedMessagesConversationIsListedAndOpens() {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "60001", "60001", null,
                TextMessage.obtain("hi Lily"), System.currentTimeMillis(), null);
        Application app = RuntimeEnvironment.getApplication();
        ImConverListActivity page = server.open(ImConverListActivity.class,
                new Intent(app, ImConverListActivity.class).putExtra("Intent_hideStar", true));
        ShadowLooper.idleMainLooper();

        ListView list = page.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.rc_list);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("60001", open.getData().getQueryParameter("targetId"));
        ResolveInfo conversation = app.getPackageManager().resolveActivity(open, 0);
        assertNotNull("no page opens " + open, conversation);
        assertEquals(ImConverActivity.class.getName(), conversation.activityInfo.name);
    }

    @Test
    public void aReplyTypedOnTheConversationPageIsSentAndListed() {
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, "60001", "Lily", null);
        ImConverActivity page = server.open(ImConverActivity.class, Shadows.shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();

        View root = page.getConversationFragment().requireView();
        EditText edit = root.findViewById(R.id.tvEdit);
        edit.setText("hello Lily");
        root.findViewById(R.id.ivSend).performClick();
        ShadowLooper.idleMainLooper();

        // The newest message of the conversation (the store is shared with the other test here).
        List<Message> sent = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "60001", -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        sent.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        assertEquals(Message.MessageDirection.SEND, sent.get(0).getMessageDirection());
        assertEquals("hello Lily", ((TextMessage) sent.get(0).getContent()).getContent());
        assertEquals("", edit.getText().toString());
        // No server answers, so the reply's row (the last) offers to send it again.
        ListView list = root.findViewById(R.id.rc_list);
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rc_warning).getVisibility());
    }
}
