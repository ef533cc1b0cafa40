// Stand-in for RongCloud IM kit's UIConversation: a conversation as a row of the conversation list.
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String conversationSenderId;
    // Public under these names too, for callers that read them as fields.
    public String uIConversationTitle;
    public long uIConversationTime;
    private Spannable conversationContent = new SpannableString("");
    private MessageContent messageContent;
    private int unReadMessageCount;
    private boolean isTop;
    private Uri iconUrl;
    private int latestMessageId;

    /** Builds the row from a stored conversation: title and portrait from the cached user info, preview from the message's provider. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        // gatherState is never read, so each row stands for one conversation; the kit uses it to
        // build a single row that gathers all conversations of a type.
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.conversationTargetId = conversation.getTargetId();
        ui.conversationSenderId = conversation.getSenderUserId();
        ui.uIConversationTime = conversation.getSentTime();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.isTop = conversation.isTop();
        ui.latestMessageId = conversation.getLatestMessageId();
        ui.messageContent = conversation.getLatestMessage();
        // Every conversation type, groups included, looks up its title and portrait in the user
        // cache by target id; the kit takes a group's name and portrait from its group info
        // instead.
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        String title = conversation.getConversationTitle();
        if (title == null || title.isEmpty()) title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
        ui.uIConversationTitle = title;
        if (info != null) ui.iconUrl = info.getPortraitUri();
        else if (conversation.getPortraitUrl() != null) ui.iconUrl = Uri.parse(conversation.getPortraitUrl());
        if (ui.messageContent != null) {
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(ui.messageContent.getClass());
            Spannable summary = provider.getContentSummary(context, ui.messageContent);
            if (summary != null) ui.conversationContent = summary;
        }
        return ui;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType conversationType) { this.conversationType = conversationType; }
    public String getConversationTargetId() { return conversationTargetId; }
    public void setConversationTargetId(String conversationTargetId) { this.conversationTargetId = conversationTargetId; }
    public String getConversationSenderId() { return conversationSenderId; }
    public void setConversationSenderId(String conversationSenderId) { this.conversationSenderId = conversationSenderId; }
    public String getUIConversationTitle() { return uIConversationTitle; }
    public void setUIConversationTitle(String title) { this.uIConversationTitle = title; }
    public long getUIConversationTime() { return uIConversationTime; }
    public void setUIConversationTime(long time) { this.uIConversationTime = time; }
    public Spannable getConversationContent() { return conversationContent; }
    public void setConversationContent(Spannable conversationContent) { this.conversationContent = conversationContent; }
    public MessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MessageContent messageContent) { this.messageContent = messageContent; }
    public int getUnReadMessageCount() { return unReadMessageCount; }
    public void setUnReadMessageCount(int count) { this.unReadMessageCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public Uri getIconUrl() { return iconUrl; }
    public void setIconUrl(Uri iconUrl) { this.iconUrl = iconUrl; }
    public int getLatestMessageId() { return latestMessageId; }
}
