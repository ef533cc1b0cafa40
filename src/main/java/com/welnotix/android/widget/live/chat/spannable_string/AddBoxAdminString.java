/*
 * Builds the styled text announcing that a user was made a box admin. The nickname, or the shared
 * "you" string when it is the current user, is coloured announcementColor, and the addBoxAdmin
 * text is coloured enterRoomColor. The strings and colours come from CommonData, so the superclass
 * constructor must run before the spans are built.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.utils.UserUtils;

public class AddBoxAdminString extends CommonData {

    public AddBoxAdminString(Message.ManagerAddModel message) {
        super();
        spans = buildAddAdminSpans(message);
    }

    private SpannableStringBuilder[] buildAddAdminSpans(Message.ManagerAddModel message) {
        String nickName = message.getData().getNickName();
        // When the message's user id equals UserUtils.getUserId(), the shared "you" string is shown
        // instead of the nickname.
        if (UserUtils.getUserId() == message.getData().getUserId()) {
            nickName = you;
        }
        new SpannableStringBuilder(star + handle
                + nickName + addBoxAdmin);
        // The space is appended before the span is set, so the coloured range, measured after the
        // append, includes it.
        nickName += " ";

        // Of the ten slots only 2 (name) and 8 (verb text) are filled; the rest stay null.
        spans = new SpannableStringBuilder[10];
        spans[2] = new SpannableStringBuilder(nickName);
        spans[8] = new SpannableStringBuilder(addBoxAdmin);

        spans[2].setSpan(new ForegroundColorSpan(announcementColor), 0,
                nickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans[8].setSpan(new ForegroundColorSpan(enterRoomColor), 0,
                addBoxAdmin.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spans;
    }

}
