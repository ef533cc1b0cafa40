/*
 * Builds the styled text for a user removed as box admin, in the same way as AddBoxAdminString but
 * with delBoxAdmin. The nickname, or "you" for the current user, goes in slot 4 in
 * announcementColor, and the verb text goes in slot 6 in enterRoomColor.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.UserUtils;

public class DelBoxAdminString extends CommonData {

    public DelBoxAdminString(Message.ManagerDelModel message) {
        super();
        spans = buildDelAdminSpans(message);
    }


    private SpannableStringBuilder[] buildDelAdminSpans(Message.ManagerDelModel message) {
        String nickName = message.getData().getNickName();
        // A match with UserUtils.getUserId() swaps in the shared "you" string.
        if (UserUtils.getUserId() == message.getData().getUserId()) {
            nickName = you;
        }
        // The space is appended before the span is set, so the coloured range includes it.
        nickName += " ";

        // Of the ten slots only 4 and 6 are filled; the others are null.
        spans = new SpannableStringBuilder[10];
        spans[4] = new SpannableStringBuilder(nickName);
        spans[6] = new SpannableStringBuilder(delBoxAdmin);

        spans[4].setSpan(new ForegroundColorSpan(announcementColor), 0,
                nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[6].setSpan(new ForegroundColorSpan(enterRoomColor), 0,
                delBoxAdmin.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spans;
    }

}
