// Stand-in for RongCloud IM kit's ResendManager: remembers outgoing messages that failed, which the conversation rows mark; nothing sends them again.
package io.rong.imkit.resend;

import java.util.HashSet;
import java.util.Set;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();
    private final Set<Integer> pending = new HashSet<>();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addResendMessage(int messageId) {
        if (messageId > 0) pending.add(messageId);
    }

    public synchronized void removeResendMessage(int messageId) {
        pending.remove(messageId);
    }

    public synchronized boolean needResend(int messageId) {
        return pending.contains(messageId);
    }
}
