/*
 * Builds a treasure line from five pieces joined with no separators: the sender's nickname, the in
 * resource, the star name, the room resource, and a message formatted with the count. Both names
 * use nameColor, the two connector resources use keywordColor, or altKeywordColor when masker is
 * true, and the count message uses textColor.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public class TreasureOpenString extends MarqueeString {
    public TreasureOpenString(Context context, Message.TreasureMarqueeModel.Data data, boolean masker) {
        super(context);

        String nickName = data.getFrom().getNickName();
        String in = context.getString(R.string.in);
        String starName = data.getRoom().getStarName();
        String room = context.getString(R.string.room);
        String msg = context.getString(R.string.treasure_marquee, data.getCount());

        this.insert(0, nickName + in + starName + room + msg);

        // Each span starts where the previous piece ended; e.g. pieces of lengths 4, 1, 5, 1 and 8
        // give spans [0,4), [4,5), [5,10), [10,11) and [11,19).
        int len = nickName.length();
        this.setSpan(new ForegroundColorSpan(nameColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int len2 = in.length();
        // masker only changes the colour of the two connector pieces; the text is the same either
        // way.
        if (masker) {
            this.setSpan(new ForegroundColorSpan(altKeywordColor), len, len + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            this.setSpan(new ForegroundColorSpan(keywordColor), len, len + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int len3 = starName.length();
        this.setSpan(new ForegroundColorSpan(nameColor), len + len2, len + len2 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int len4 = room.length();
        if (masker) {
            this.setSpan(new ForegroundColorSpan(altKeywordColor), len + len2 + len3, len + len2 + len3 + len4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            this.setSpan(new ForegroundColorSpan(keywordColor), len + len2 + len3, len + len2 + len3 + len4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int len5 = msg.length();
        this.setSpan(new ForegroundColorSpan(textColor), len + len2 + len3 + len4, len + len2 + len3 + len4 + len5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
