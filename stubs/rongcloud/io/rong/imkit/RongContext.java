// Stand-in for RongCloud IM kit's RongContext: the registry of message and conversation row providers.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.GIFMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imlib.model.MessageContent;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new HashMap<>();
    private final IContainerItemProvider.MessageProvider<?> unknownTemplate = new UnknownMessageItemProvider();
    private final IContainerItemProvider.ConversationProvider<?> defaultConversationTemplate = new PrivateConversationProvider();

    private RongContext() {
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new GIFMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    /**
     * The instance exists as soon as the class loads, so this never returns null, whereas the
     * kit's RongContext is only created when RongIM.init runs.
     */
    public static RongContext getInstance() {
        return INSTANCE;
    }

    public synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // A provider without @ProviderTag is only logged and skipped here, where the kit throws a
        // RuntimeException.
        if (tag == null) {
            android.util.Log.e("RongContext", provider.getClass().getName() + " has no @ProviderTag; not registered");
            return;
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    /** The provider for a message type, or one that shows the type name. */
    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = type == null ? null : messageTemplates.get(type);
        return provider == null ? unknownTemplate : provider;
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return getMessageTemplate(type).getClass().getAnnotation(ProviderTag.class);
    }

    public synchronized void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        // A provider without @ConversationProviderTag is likewise logged and skipped rather than
        // thrown on.
        if (tag == null) {
            android.util.Log.e("RongContext", provider.getClass().getName() + " has no @ConversationProviderTag; not registered");
            return;
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    /** The provider for a conversation type name, or the plain private-conversation row. */
    public synchronized IContainerItemProvider.ConversationProvider<?> getConversationTemplate(String type) {
        IContainerItemProvider.ConversationProvider<?> provider = conversationTemplates.get(type);
        return provider == null ? defaultConversationTemplate : provider;
    }

    public ConversationProviderTag getConversationProviderTag(String type) {
        return getConversationTemplate(type).getClass().getAnnotation(ConversationProviderTag.class);
    }
}
