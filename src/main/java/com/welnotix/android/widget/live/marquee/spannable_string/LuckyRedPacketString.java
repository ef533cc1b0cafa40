/*
 * Builds a red-packet line: the sender's nickname followed directly by a resource message
 * formatted with the coin amount.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public class LuckyRedPacketString extends MarqueeString{
    public LuckyRedPacketString(Context context, Message.LuckyRedpacketsModel.Data data) {
        super(context);
        String nickName = data.getUser().getNickName();
        String message = context.getString(R.string.redpackets_message, data.getCoin());
        this.insert(0, nickName + message);
        // The nickname takes [0,n) in nameColor and the message [n,n+m) in textColor, matching the
        // join order.
        int len = nickName.length();
        this.setSpan(new ForegroundColorSpan(nameColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int len2 = message.length();
        this.setSpan(new ForegroundColorSpan(textColor), len, len + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
