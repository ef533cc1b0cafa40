/*
 * Covers the two ways a live-start push opens a star's room. The first test feeds a system message
 * straight to the IM listener the app registered, checks the single notification it posts, then
 * fires that notification's content intent. The second sends the SDK's click broadcast explicitly
 * to RongCloudPushMessageReceiver, with no main activity opened. Both sign in first, and both end
 * by reading room_id as a long from the room activity's start intent, found by nextRoom.
 */
package com.welnotix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welnotix.android.AccountServer;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.rongcloud.message.SystemMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.notification.PushNotificationMessage;

/**
 * Pushes that open a room: a star's live start sent over IM by the system account shows a notification while the app
 * runs, whose tap reaches PushMessageReceiver; a RongCloud push notification's tap reaches RongCloudPushMessageReceiver
 * (the push SDK's broadcast). Each opens the star's room.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /**
     * Drains the application's queue of started activities, skipping starts with no component or
     * of another class, so earlier starts cannot hide the room; an empty queue yields null and
     * fails the assertion below.
     */
    private static Intent nextRoom(Application app) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !BroadCastRoomActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull("no room opened", next);
        return next;
    }

    @Test
    public void aLiveStartOverImShowsANotificationWhoseTapOpensTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        server.open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("delayInit", false));
        SystemMessage live = new SystemMessage();
        // room_id travels as a string here but is read back below as a long extra, so the handling
        // code must convert it.
        live.extra = "{\"event\":\"system_live_open\",\"room_id\":\"7001\",\"title\":\"Amy is live\"}";
        Message message = Message.obtain("2339", Conversation.ConversationType.PRIVATE, live);
        // The received direction makes the listener treat the message as incoming rather than one
        // this user sent.
        message.setSenderUserId("2339");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        // Invokes the app's registered listener directly, as the IM SDK would on delivery.
        RongIMClient.getOnReceiveMessageListener().onReceived(message, 0, false, false);
        // The notification is posted through the main looper, so it must run before the manager is
        // queried.
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's text comes from the message's title field.
        assertEquals("Amy is live", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent stands for the user's tap; the following idle lets the
        // receiver start the room.
        shown.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        // A missing extra would read as the default 0, not 7001.
        assertEquals(7001L, nextRoom(app).getLongExtra("room_id", 0));
    }

    @Test
    public void aRongCloudPushTapOpensTheRoom() {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer.signIn(AccountServer.TOKEN, AccountServer.USER);
        // An explicit component delivers the click straight to the app's receiver; the payload
        // carries no title, only the event and room id.
        app.sendBroadcast(new Intent(io.rong.push.notification.PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .setComponent(new ComponentName(app, RongCloudPushMessageReceiver.class))
                .putExtra(io.rong.push.notification.PushMessageReceiver.EXTRA_MESSAGE,
                        new PushNotificationMessage("Amy is live", "{\"event\":\"system_live_open\",\"room_id\":\"7002\"}")));
        ShadowLooper.idleMainLooper();
        assertEquals(7002L, nextRoom(app).getLongExtra("room_id", 0));
    }
}
