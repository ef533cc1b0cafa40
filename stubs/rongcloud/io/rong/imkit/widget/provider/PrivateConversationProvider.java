// Stand-in for RongCloud IM kit's PrivateConversationProvider: a plain private-conversation row (title, preview, time, unread count).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(16);
        TextView content = new TextView(context);
        content.setSingleLine(true);
        row.addView(title);
        row.addView(content);
        row.setTag(new TextView[]{title, content});
        return row;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        if (!(v.getTag() instanceof TextView[]) || data == null) return;
        TextView[] views = (TextView[]) v.getTag();
        String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
        String unread = data.getUnReadMessageCount() > 0 ? "  (" + data.getUnReadMessageCount() + ")" : "";
        // The time and unread count are appended to the title text here, whereas IMKit's provider
        // shows the title, time and preview in separate views of its own layout.
        views[0].setText(data.getUIConversationTitle() + "  " + time + unread);
        views[1].setText(data.getConversationContent());
    }

    @Override
    public Spannable getSummary(UIConversation data) {
        return data == null || data.getConversationContent() == null ? new SpannableString("") : data.getConversationContent();
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return info == null || info.getName() == null ? targetId : info.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return info == null ? null : info.getPortraitUri();
    }
}
