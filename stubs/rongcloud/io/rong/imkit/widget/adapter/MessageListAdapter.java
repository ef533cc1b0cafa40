// Stand-in for RongCloud IM kit's MessageListAdapter: the rows of a conversation. Each row holds the portraits, send
// state and a content frame that the message type's provider fills. The row is the app's layout "rc_item_message"
// when it has one (views looked up by the ids rc_time, rc_layout, rc_layout_item, rc_left, rc_right, rc_title,
// rc_content, rc_progress, rc_warning, rc_read_receipt), else a plain built one.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class MessageListAdapter extends BaseAdapter<UIMessage> {
    private static final long TIME_GAP = 5 * 60 * 1000L;

    public static class ViewHolder {
        public ImageView leftIconView;
        public ImageView rightIconView;
        public TextView nameView;
        public ViewGroup contentView;
        public ProgressBar progressBar;
        public ImageView warning;
        public TextView readReceipt;
        public TextView time;
        public ViewGroup layout;
        public ViewGroup layoutItem;
        IContainerItemProvider.MessageProvider<?> provider;
    }

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, int position, ViewGroup group) {
        ViewHolder h = new ViewHolder();
        int layoutId = context.getResources().getIdentifier("rc_item_message", "layout", context.getPackageName());
        View root;
        if (layoutId == 0) {
            root = build(context, h);
        } else {
            root = LayoutInflater.from(context).inflate(layoutId, group, false);
            h.time = find(root, "rc_time", new TextView(context));
            h.layout = find(root, "rc_layout", root instanceof ViewGroup ? (ViewGroup) root : new LinearLayout(context));
            h.layoutItem = find(root, "rc_layout_item", h.layout);
            h.leftIconView = find(root, "rc_left", new ImageView(context));
            h.rightIconView = find(root, "rc_right", new ImageView(context));
            h.nameView = find(root, "rc_title", new TextView(context));
            h.contentView = find(root, "rc_content", null);
            if (h.contentView == null) {
                h.contentView = new FrameLayout(context);
                h.layoutItem.addView(h.contentView);
            }
            h.progressBar = find(root, "rc_progress", new ProgressBar(context));
            h.warning = find(root, "rc_warning", new ImageView(context));
            h.readReceipt = find(root, "rc_read_receipt", new TextView(context));
        }
        root.setTag(h);
        return root;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, String name, V fallback) {
        Context c = root.getContext();
        int id = c.getResources().getIdentifier(name, "id", c.getPackageName());
        View found = id == 0 ? null : root.findViewById(id);
        return found != null ? (V) found : fallback;
    }

    /** time / [progress, warning, receipt | left portrait | title + content | right portrait] */
    private static View build(Context context, ViewHolder h) {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        h.layout = layout;
        h.time = new TextView(context);
        h.time.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(h.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout item = new LinearLayout(context);
        h.layoutItem = item;
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        h.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        h.warning = new ImageView(context);
        h.warning.setImageResource(android.R.drawable.ic_dialog_alert);
        h.readReceipt = new TextView(context);
        h.leftIconView = new ImageView(context);
        h.rightIconView = new ImageView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        h.nameView = new TextView(context);
        h.contentView = new FrameLayout(context);
        column.addView(h.nameView);
        column.addView(h.contentView);
        item.addView(h.progressBar);
        item.addView(h.warning);
        item.addView(h.readReceipt);
        item.addView(h.leftIconView, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        item.addView(column);
        item.addView(h.rightIconView, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        return layout;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindView(final View v, final int position, final UIMessage data) {
        if (v == null || data == null || !(v.getTag() instanceof ViewHolder)) return;
        final ViewHolder h = (ViewHolder) v.getTag();
        final Context context = v.getContext();
        MessageContent content = data.getContent();
        final IContainerItemProvider.MessageProvider provider =
                RongContext.getInstance().getMessageTemplate(content == null ? null : content.getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        View child = h.contentView.getChildCount() > 0 ? h.contentView.getChildAt(0) : null;
        if (child == null || h.provider != provider) {
            h.contentView.removeAllViews();
            child = provider.newView(context, h.contentView);
            h.contentView.addView(child);
            h.provider = provider;
        }
        provider.bindView(child, position, data);

        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        boolean portrait = tag == null || tag.showPortrait();
        h.layout.setVisibility(tag != null && tag.hide() ? View.GONE : View.VISIBLE);
        // The portrait views are shown or hidden here but are never given a picture, unlike the IM
        // kit, which loads the sender's portrait from the user info.
        h.leftIconView.setVisibility(portrait && !center && !send ? View.VISIBLE : View.GONE);
        h.rightIconView.setVisibility(portrait && !center && send ? View.VISIBLE : View.GONE);
        if (h.layoutItem instanceof LinearLayout) {
            ((LinearLayout) h.layoutItem).setGravity(Gravity.CENTER_VERTICAL
                    | (center ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START));
        }
        // The sender's name is always hidden in this stub, whereas the IM kit shows it above
        // messages in group conversations.
        h.nameView.setVisibility(View.GONE);
        h.progressBar.setVisibility(send && (tag == null || tag.showProgress())
                && data.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        h.warning.setVisibility(send && (tag == null || tag.showWarning())
                && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        h.readReceipt.setVisibility(send && tag != null && tag.showReadState()
                && data.getSentStatus() == Message.SentStatus.READ ? View.VISIBLE : View.GONE);
        UIMessage previous = getItem(position - 1);
        boolean showTime = previous == null || data.getSentTime() - previous.getSentTime() > TIME_GAP;
        h.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        h.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(data.getSentTime())));

        final View contentChild = child;
        contentChild.setOnClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null && l.onMessageClick(context, view, data.getMessage())) return;
            provider.onItemClick(view, position, data.getContent(), data);
        });
        contentChild.setOnLongClickListener(view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null && l.onMessageLongClick(context, view, data.getMessage())) return true;
            provider.onItemLongClick(view, position, data.getContent(), data);
            return true;
        });
        View.OnClickListener portraitClick = view -> {
            RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
            if (l != null) {
                l.onUserPortraitClick(context, data.getConversationType(),
                        RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId()), data.getTargetId());
            }
        };
        h.leftIconView.setOnClickListener(portraitClick);
        h.rightIconView.setOnClickListener(portraitClick);
    }
}
