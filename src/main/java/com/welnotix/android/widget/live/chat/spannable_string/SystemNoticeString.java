/*
 * Builds a system notice line from the sys_notice string resource followed by the message text.
 * EmoticonUtils.loadEmoticon then runs over the whole text with announcementColor and the
 * all_expression array, and the result goes into slot 8. context comes from CommonData.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.EmoticonUtils;

public class SystemNoticeString extends CommonData {
    public SystemNoticeString(Message.SystemNoticeModel message, View parent) {
        spans = buildSystemNoticeSpans(message, parent);
    }

    private SpannableStringBuilder[] buildSystemNoticeSpans(Message.SystemNoticeModel message, View parent) {
        String content = "";
        // A null message leaves content empty, so only the sys_notice prefix is shown.
        if (message != null) {
            Message.SystemNoticeModel.Data data = message.getData();
            content = StringUtils.toSafeString(data.getMessage());
        }

        SpannableStringBuilder modifiedName = new SpannableStringBuilder(context.getString(R.string.sys_notice) + content);
        // The range 0 to the full length passes both the prefix and the message through the
        // emoticon processing.
        EmoticonUtils.loadEmoticon(context, parent, modifiedName, 0, modifiedName.length(), announcementColor, R.array.all_expression, false);

        spans = new SpannableStringBuilder[10];
        spans[8] = new SpannableStringBuilder("");
        spans[8].append(modifiedName);

        return spans;
    }
}
