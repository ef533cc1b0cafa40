/*
 * Checks the customer-service unread state that KefuUtil.INSTANCE holds. A broadcast sets both the
 * count and the latest text. Clearing the count to zero keeps that text, and logout drops the
 * whole state to null.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KefuUtilTest {

    @Test
    public void unreadBroadcastSetsTheBadgeStateUntilClearedAndLogout() {
        Application app = RuntimeEnvironment.getApplication();
        // The instance is shared across the process, so the state set here outlives this test
        // unless logout and unregister run.
        KefuUtil kefu = KefuUtil.INSTANCE;
        kefu.registerUnreadMessageBroadcast(app);
        try {
            // The count travels as the string "3", and the state reports it as the int 3.
            app.sendBroadcast(new Intent(KefuUtil.ACTION_UNREAD_MESSAGE)
                    .putExtra(KefuUtil.EXTRA_UNREAD_COUNT, "3")
                    .putExtra(KefuUtil.EXTRA_LATEST_MESSAGE, "hi"));
            // Robolectric delivers the broadcast on the main looper, so the looper must be idled
            // before the state is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            UnreadMessageNotification state = kefu.getUnreadMessageNotificationStateFlow().getValue();
            assertEquals(3, state.getTotalUnreadMessageCount());
            assertEquals("hi", state.getLatestMessageText());

            kefu.clearUnreadMessageCount(app);
            state = kefu.getUnreadMessageNotificationStateFlow().getValue();
            assertEquals(0, state.getTotalUnreadMessageCount());
            assertEquals("hi", state.getLatestMessageText());

            kefu.logout();
            assertNull(kefu.getUnreadMessageNotificationStateFlow().getValue());
        } finally {
            // Runs even when an assertion fails, so the receiver is never left registered for
            // later tests.
            kefu.unregisterUnreadMessageBroadcast(app);
        }
    }
}
