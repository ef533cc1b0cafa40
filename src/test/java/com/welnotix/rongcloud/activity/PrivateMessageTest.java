package com.welnotix.rongcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * Private messages: a received message's conversation is listed, and tapping it opens the conversation page (the
 * IM kit opens a conversation by its rong:// address, which the manifest gives ImConverActivity).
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
}
