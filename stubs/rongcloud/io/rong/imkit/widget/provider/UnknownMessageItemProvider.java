// Stand-in for RongCloud IM kit's row for a message type no provider draws: shows the type name.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    /**
     * Shows the object name in brackets, unlike IMKit, which shows a fixed notice that this
     * message type is not supported.
     */
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText("[" + (message == null ? "?" : message.getObjectName()) + "]");
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
