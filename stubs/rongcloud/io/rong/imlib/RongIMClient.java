// Stand-in for RongCloud IM's RongIMClient and its server: an in-memory message store. Conversations, messages, drafts
// and read state live in memory and callbacks answer from them. Connect succeeds with any token the app's server gave:
// the token names its user (its text before the first ':', or all of it), who becomes the sender of what is sent. A
// message sent while connected is stored, goes from SENDING to SENT and is reported to onSuccess; with no content, or
// with no connection, it fails.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(1, "parameter error"),
        RC_NET_UNAVAILABLE(2, "no IM server can be reached");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }
        public String getMessage() { return msg; }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1),
        RC_NET_UNAVAILABLE(1),
        RC_CONN_TOKEN_INCORRECT(2),
        RC_CONNECTION_EXIST(3);

        private final int code;

        ConnectionErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "network unavailable"),
            CONNECTED(0, "connected"),
            CONNECTING(1, "connecting"),
            UNCONNECTED(2, "unconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "kicked offline by another client"),
            TOKEN_INCORRECT(4, "token incorrect");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public int getValue() { return code; }
            public String getMessage() { return msg; }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface MessageExpansionListener {
        void onMessageExpansionUpdate(Map<String, String> expansion, Message message);

        void onMessageExpansionRemove(List<String> keyArray, Message message);
    }

    /** Stand-in plumbing: told on the main thread whenever the store changes (event may be null). */
    public interface LocalChangeObserver {
        void onLocalChange(Object event);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageWrapperListener receiveMessageListener;

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, String> drafts = new HashMap<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final List<LocalChangeObserver> observers = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private MessageExpansionListener messageExpansionListener;
    private String currentUserId = "";
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection -------------------------------------------------------------------------

    /**
     * An IM server knows the user a token was issued for; here the token names that user itself: the user id is the
     * token's text before its first ':' (all of it when it has none). An empty token is refused.
     */
    public static void connect(String token, ConnectCallback callback) {
        String userId = token == null ? "" : token.split(":", 2)[0];
        if (callback != null) callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        if (userId.isEmpty()) {
            INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        INSTANCE.currentUserId = userId;
        INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(userId);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveMessageListener = listener;
    }

    public static OnReceiveMessageWrapperListener getOnReceiveMessageListener() {
        return receiveMessageListener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    /** Nothing keeps a connection alive here. */
    public void cancelSDKHeartBeat() {
    }

    /** Typing notices need the server; nothing is sent. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
    }

    /** Longest video a picker should offer, in seconds. */
    public int getVideoLimitTime() {
        return 300;
    }

    public void setMessageExpansionListener(MessageExpansionListener listener) {
        messageExpansionListener = listener;
    }

    public MessageExpansionListener getMessageExpansionListener() {
        return messageExpansionListener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            android.util.Log.e("RongIMClient", type.getName() + " has no @MessageTag; not registered");
            return;
        }
        synchronized (INSTANCE) {
            INSTANCE.messageTypes.put(tag.value(), type);
        }
    }

    public Class<? extends MessageContent> getMessageType(String objectName) {
        synchronized (this) {
            return messageTypes.get(objectName);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) listener.onChanged(newStatus);
    }

    // ---- sending and inserting ----------------------------------------------------------------

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getContent() == null) {
            if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        attachOutgoing(message);
        if (callback != null) callback.onAttached(message);
        boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        setSentStatus(message, connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (callback == null) return;
        if (connected) callback.onSuccess(message);
        else callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
    }

    /** Stores an outgoing message as SENDING (given an id when its type is stored). */
    public void attachOutgoing(Message message) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        store(message);
    }

    /** SENT once the server has it; FAILED when no connection reaches the server. */
    private void setSentStatus(Message message, Message.SentStatus sentStatus) {
        synchronized (this) {
            message.setSentStatus(sentStatus);
        }
        changed(null);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setSentTime(sentTime);
        message.setReceivedTime(System.currentTimeMillis());
        store(message);
        if (callback != null) callback.onSuccess(message);
    }

    private void store(Message message) {
        MessageTag tag = message.getContent() == null ? null : message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.ISCOUNTED : tag.flag();
        if ((flag & MessageTag.ISPERSISTED) == 0) return;
        synchronized (this) {
            message.setMessageId(++lastMessageId);
            message.setUId(Long.toHexString(System.nanoTime()) + "-" + lastMessageId);
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(message);
            Conversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = Conversation.obtain(message.getConversationType(), message.getTargetId(), null);
                conversations.put(key, conversation);
            }
            updateConversation(conversation, list);
        }
        changed(null);
    }

    private static void updateConversation(Conversation conversation, List<Message> list) {
        Message latest = list.isEmpty() ? null : list.get(list.size() - 1);
        conversation.setLatestMessage(latest == null ? null : latest.getContent());
        conversation.setLatestMessageId(latest == null ? 0 : latest.getMessageId());
        conversation.setObjectName(latest == null ? null : latest.getObjectName());
        conversation.setSenderUserId(latest == null ? null : latest.getSenderUserId());
        if (latest != null) {
            conversation.setSentTime(latest.getSentTime());
            conversation.setReceivedTime(latest.getReceivedTime());
        }
        int unread = 0;
        for (Message m : list) {
            if (isUnread(m)) unread++;
        }
        conversation.setUnreadMessageCount(unread);
    }

    private static boolean isUnread(Message m) {
        if (m.getMessageDirection() != Message.MessageDirection.RECEIVE || m.getReceivedStatus().isRead()) return false;
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        return tag == null || (tag.flag() & MessageTag.ISCOUNTED & ~MessageTag.ISPERSISTED) != 0;
    }

    // ---- reading ------------------------------------------------------------------------------

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = sortedConversations(types, Long.MAX_VALUE);
        if (callback != null) callback.onSuccess(result);
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> result = sortedConversations(types, timeStamp <= 0 ? Long.MAX_VALUE : timeStamp);
        if (result.size() > count) result = new ArrayList<>(result.subList(0, Math.max(0, count)));
        if (callback != null) callback.onSuccess(result);
    }

    public void getTopConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = sortedConversations(types, Long.MAX_VALUE);
        for (Iterator<Conversation> it = result.iterator(); it.hasNext(); ) {
            if (!it.next().isTop()) it.remove();
        }
        if (callback != null) callback.onSuccess(result);
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            return conversations.get(key(type, targetId));
        }
    }

    /** Pinned conversations first, then newest first; only those sent before {@code before}. */
    private synchronized List<Conversation> sortedConversations(Conversation.ConversationType[] types, long before) {
        List<Conversation.ConversationType> wanted = types == null ? Collections.<Conversation.ConversationType>emptyList() : Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if ((wanted.isEmpty() || wanted.contains(c.getConversationType())) && c.getSentTime() < before) result.add(c);
        }
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        return result;
    }

    /** Up to {@code count} messages older than {@code oldestMessageId} (all when it is 0 or less), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = list.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) result.add(m);
                }
            }
        }
        if (callback != null) callback.onSuccess(result);
    }

    /** Messages of the given object names sent before (FRONT) or from (BEHIND) {@code timestamp}, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames,
                                   long timestamp, int count, RongCommonDefine.GetMessageDirection direction,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = list.get(i);
                    boolean inTime = direction == RongCommonDefine.GetMessageDirection.FRONT
                            ? m.getSentTime() < timestamp : m.getSentTime() >= timestamp;
                    if (inTime && (objectNames == null || objectNames.contains(m.getObjectName()))) result.add(m);
                }
            }
        }
        if (callback != null) callback.onSuccess(result);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message found = findMessage(messageId);
        if (callback == null) return;
        if (found == null) callback.onError(ErrorCode.PARAMETER_ERROR);
        else callback.onSuccess(found);
    }

    private synchronized Message findMessage(int messageId) {
        for (List<Message> list : messages.values()) {
            for (Message m : list) {
                if (m.getMessageId() == messageId) return m;
            }
        }
        return null;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (this) {
            for (Conversation c : conversations.values()) total += c.getUnreadMessageCount();
        }
        if (callback != null) callback.onSuccess(total);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = getConversation(type, targetId);
        if (callback != null) callback.onSuccess(c == null ? 0 : c.getUnreadMessageCount());
    }

    // ---- changing -----------------------------------------------------------------------------

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            String key = key(type, targetId);
            List<Message> list = messages.get(key);
            if (list != null) {
                for (Message m : list) {
                    if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) m.getReceivedStatus().setRead();
                }
                Conversation c = conversations.get(key);
                if (c != null) updateConversation(c, list);
            }
        }
        changed(null);
        if (callback != null) callback.onSuccess(true);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Message m = findMessage(messageId);
            found = m != null;
            if (found) {
                m.setReceivedStatus(receivedStatus);
                String key = key(m.getConversationType(), m.getTargetId());
                Conversation c = conversations.get(key);
                if (c != null) updateConversation(c, messages.get(key));
            }
        }
        if (found) changed(null);
        if (callback != null) callback.onSuccess(found);
    }

    /** Pins the conversation to the top of the list (isTop) or unpins it; needCreate makes an empty one when missing. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     ResultCallback<Boolean> callback) {
        Conversation conversation;
        synchronized (this) {
            String key = key(type, targetId);
            conversation = conversations.get(key);
            if (conversation == null && needCreate) {
                conversation = Conversation.obtain(type, targetId, null);
                conversations.put(key, conversation);
            }
            if (conversation != null) conversation.setTop(isTop);
        }
        changed(null);
        if (callback != null) callback.onSuccess(conversation != null);
    }

    /** Removes the conversation from the list; its messages stay until deleted. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        changed(null);
        if (callback != null) callback.onSuccess(removed);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        clearWhere(type, targetId, Long.MAX_VALUE);
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        deleteMessages(type, targetId, callback);
    }

    /** Deletes the local messages sent at or before {@code recordTime}; the server copy cannot be reached. */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                     boolean cleanRemote, OperationCallback callback) {
        clearWhere(type, targetId, recordTime);
        if (callback == null) return;
        if (cleanRemote) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        else callback.onSuccess();
    }

    private void clearWhere(Conversation.ConversationType type, String targetId, long upTo) {
        synchronized (this) {
            String key = key(type, targetId);
            List<Message> list = messages.get(key);
            if (list == null) return;
            for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getSentTime() <= upTo) it.remove();
            }
            Conversation c = conversations.get(key);
            if (c != null) updateConversation(c, list);
        }
        changed(null);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        synchronized (this) {
            drafts.put(key(type, targetId), content);
        }
        if (callback != null) callback.onSuccess(true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (this) {
            draft = drafts.get(key(type, targetId));
        }
        if (callback != null) callback.onSuccess(draft);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            drafts.remove(key(type, targetId));
        }
        if (callback != null) callback.onSuccess(true);
    }

    // ---- observers (stand-in plumbing for the kit's screens) ------------------------------------

    public void addLocalChangeObserver(LocalChangeObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeLocalChangeObserver(LocalChangeObserver observer) {
        observers.remove(observer);
    }

    /** Tells the observers on the main thread. */
    public void changed(final Object event) {
        if (observers.isEmpty()) return;
        Runnable tell = () -> {
            for (LocalChangeObserver o : observers) o.onLocalChange(event);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) tell.run();
        else new Handler(Looper.getMainLooper()).post(tell);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + ":" + targetId;
    }
}
