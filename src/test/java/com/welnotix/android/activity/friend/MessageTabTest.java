package com.welnotix.android.activity.friend;

import static com.welnotix.android.AccountServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.AccountServer;
import com.welnotix.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The message tab: MainActivity's second tab lists the chats; a tap on one opens the chat page (ConversationActivity),
 * which shows the messages, sends a reply and lists it, and whose menu offers a friend's actions. Its 系统消息 row
 * opens the system account's (100) conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    @Rule
    public final AccountServer server = new AccountServer();

    /** The text view showing text under view, laid out on a phone's screen, or null. */
    private static TextView find(View view, String text) {
        View root = view.getRootView();
        AccountServer.layOut(root);
        return AccountServer.withText(view, text);
    }

    @Test
    public void aChatOpensFromTheTabAndAReplyIsSentAndListed() throws Exception {
        server.answer("/friend/list", "{\"code\":1,\"data\":{\"users\":[{\"_id\":60001,\"nick_name\":\"Bob\",\"pinyin_name\":\"bob\","
                + "\"priv\":1,\"finance\":{}}]}}")
                .answer("/public/t_hex", "{\"code\":1,\"data\":\"" + Long.toHexString(System.currentTimeMillis() / 1000) + "\"}");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "60001", "60001", null,
                TextMessage.obtain("hi Lily"), System.currentTimeMillis(), null);
        View tab = MessageTab.open(server);

        assertTrue(await(() -> find(tab, "hi Lily") != null));
        View row = find(tab, "hi Lily");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ConversationActivity chat = MessageTab.opened(server, ConversationActivity.class);
        assertEquals(60001L, chat.getIntent().getLongExtra("from_user_id", 0));
        View page = chat.getWindow().getDecorView();
        assertTrue(await(() -> find(page, "hi Lily") != null));

        ((EditText) chat.findViewById(R.id.et_group_input)).setText("see you at eight");
        chat.findViewById(R.id.btn_group_send).performClick();
        assertNotNull(server.request("/public/t_hex"));
        assertTrue(await(() -> find(page, "see you at eight") != null));
        assertEquals("see you at eight", ((TextMessage) AccountServer.newestMessage("60001").getContent()).getContent());

        // Bob is a friend (in the friend list the page asks for): the menu offers his page first.
        assertTrue(await(() -> {
            chat.findViewById(R.id.tvSetting).performClick();
            PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return menu != null && menu.isShowing();
        }));
        ListView menu = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(4, menu.getCount());
        assertEquals("查看主页", menu.getAdapter().getItem(0));

        // Back on the message tab, the chat is listed with my reply, under the friend's name, and still opens Bob's chat.
        View again = MessageTab.open(server);
        assertTrue(await(() -> find(again, "see you at eight") != null));
        assertNotNull(find(again, "Bob"));
        View replied = find(again, "see you at eight");
        while (!replied.hasOnClickListeners()) {
            replied = (View) replied.getParent();
        }
        replied.performClick();
        assertEquals(60001L, MessageTab.opened(server, ConversationActivity.class).getIntent().getLongExtra("from_user_id", 0));
    }

    @Test
    public void aVoiceMessageIsUploadedAndItsAddressSent() throws Exception {
        // The server names the stored file and its address's domain with the upload token.
        server.answer("/qiniu/token.json", "{\"code\":1,\"data\":{\"token\":\"up-1\",\"pic_domain\":\"http://files.test/\","
                + "\"file\":\"voice/52001-1.aac\"}}")
                .answer("/public/t_hex", "{\"code\":1,\"data\":\"" + Long.toHexString(System.currentTimeMillis() / 1000) + "\"}");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "60001", "60001", null,
                TextMessage.obtain("call me"), System.currentTimeMillis(), null);
        View tab = MessageTab.open(server);
        assertTrue(await(() -> find(tab, "call me") != null));
        View row = find(tab, "call me");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ConversationActivity chat = MessageTab.opened(server, ConversationActivity.class);

        // The voice key, then the record button held two seconds; the host's recorder writes nothing, so the clip the
        // microphone would give is written where the page records.
        chat.findViewById(R.id.img_group_voice).performClick();
        View record = chat.findViewById(R.id.btn_group_record);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        java.lang.reflect.Field audioPath = ConversationActivity.class.getDeclaredField("mAudioPath");
        audioPath.setAccessible(true);
        Files.write(new File((String) audioPath.get(chat)).toPath(), new byte[] {1, 2, 3, 4});
        // The button times the press by the wall clock: under two seconds is too short.
        Thread.sleep(2100);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        assertTrue(server.request("/qiniu/token.json").getRequestUrl().toString().contains("file_key=aac"));
        // The uploaded clip's address (the domain and the file the token named) is sent to the friend.
        assertTrue(await(() -> AccountServer.newestMessage("60001").getContent() instanceof TextMessage
                && "http://files.test/voice/52001-1.aac".equals(((TextMessage) AccountServer.newestMessage("60001").getContent()).getContent())));

        // The keyboard key goes back to typing, and the voice key is there to record again.
        chat.findViewById(R.id.img_group_text).performClick();
        assertTrue(chat.findViewById(R.id.et_group_input).isShown());
        assertTrue(chat.findViewById(R.id.img_group_voice).isShown());
    }

    @Test
    public void theSystemNoticesRowOpensAccount100sMessages() throws Exception {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "100", "100", null,
                TextMessage.obtain("Maintenance at 2am"), System.currentTimeMillis(), null);
        View tab = MessageTab.open(server);

        View row = find(tab, "系统消息");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ConversationActivity notices = MessageTab.opened(server, ConversationActivity.class);
        assertEquals(100L, notices.getIntent().getLongExtra("from_user_id", 0));
        View page = notices.getWindow().getDecorView();
        assertTrue(await(() -> find(page, "Maintenance at 2am") != null));
        // The system account offers no friend's menu.
        assertEquals(View.GONE, notices.findViewById(R.id.tvSetting).getVisibility());
    }
}
