/*
 * Builds a treasure notice line from the treasure_opening resource formatted with the room's
 * nickname.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public class TreasureNoticeString extends MarqueeString {
    public TreasureNoticeString(Context context, Message.TreasureNoticeModel.Data data) {
        super(context);
        this.insert(0, context.getString(R.string.treasure_opening, data.getRoom().getNickName()));
        // One textColor span covers the whole inserted text, from 0 to its full length.
        int len = this.length();
        this.setSpan(new ForegroundColorSpan(textColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
