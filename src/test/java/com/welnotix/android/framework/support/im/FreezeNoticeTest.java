/*
 * Checks that when a freeze notice arrives over IM and the follow-up freeze-state request to the
 * server fails, the user stays signed in and no restricted-login dialog is left showing. The test
 * signs in, opens the main page so the app's IM handling is live, and hands a received
 * UserFreezeMessage to the client's receive listener. It then waits for the state request and runs
 * the main looper for a while before it inspects the latest dialog.
 */
package com.welnotix.android.framework.support.im;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.rongcloud.message.UserFreezeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** A freeze or unfreeze notice over IM while the app runs: the app asks the server for the account's freeze state. */
@RunWith(RobolectricTestRunner.class)
public class FreezeNoticeTest {

    @Rule
    public final AccountServer server = new AccountServer();

    @Test
    public void aNoticeWhoseStateCheckFailsTellsOfNoFreeze() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        server.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("delayInit", false));
        Message message = Message.obtain("2339", Conversation.ConversationType.PRIVATE, new UserFreezeMessage());
        message.setSenderUserId("2339");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        // The message goes to the listener registered with the IM client, as a received private
        // message from the sender id set above.
        RongIMClient.getOnReceiveMessageListener().onReceived(message, 0, false, false);
        // The server does not answer the state check (404).
        server.request("/freeze-appeal/status");
        // About a second of idling, 50 rounds of 20 ms, gives the failed answer time to reach the
        // main thread, where any dialog would be posted.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        Dialog shown = ShadowDialog.getLatestDialog();
        TextView title = shown == null ? null : shown.findViewById(R.id.tvTitle);
        // This fails only if a dialog with the restricted-login title is showing; no dialog, a
        // hidden one or one with another title all pass.
        assertFalse(shown != null && shown.isShowing() && title != null && "您的账号被限制登录".contentEquals(title.getText()));
        assertTrue(UserUtils.isAlreadyLogin());
    }
}
