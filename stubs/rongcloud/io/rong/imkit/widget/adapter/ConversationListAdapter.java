// Stand-in for RongCloud IM kit's ConversationListAdapter: the rows of the conversation list, each drawn inside its
// ViewHolder's content frame by the provider registered for the conversation's type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public static class ViewHolder {
        public View layout;
        public ViewGroup contentView;
        IContainerItemProvider.ConversationProvider<?> provider;
    }

    public ConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, int position, ViewGroup group) {
        // Here a row is only a bare frame for the provider's view, whereas the IM kit's
        // conversation row also holds the portrait and unread badge around that content.
        FrameLayout root = new FrameLayout(context);
        ViewHolder h = new ViewHolder();
        h.layout = root;
        h.contentView = root;
        root.setTag(h);
        return root;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindView(View v, int position, UIConversation data) {
        if (v == null || data == null || !(v.getTag() instanceof ViewHolder)) return;
        ViewHolder h = (ViewHolder) v.getTag();
        String type = data.getConversationType() == null ? "" : data.getConversationType().getName();
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(type);
        View child = h.contentView.getChildCount() > 0 ? h.contentView.getChildAt(0) : null;
        if (child == null || h.provider != provider) {
            h.contentView.removeAllViews();
            child = provider.newView(v.getContext(), h.contentView);
            h.contentView.addView(child);
            h.provider = provider;
        }
        provider.bindView(child, position, data);
    }

    public int findPosition(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < mList.size(); i++) {
            UIConversation c = mList.get(i);
            if (c.getConversationType() == type && targetId != null && targetId.equals(c.getConversationTargetId())) return i;
        }
        return -1;
    }

    /** Position of the row whose latest message has this id. */
    public int findPosition(long latestMessageId) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getLatestMessageId() == latestMessageId) return i;
        }
        return -1;
    }

    public int findPosition(UIConversation conversation) {
        return mList.indexOf(conversation);
    }
}
