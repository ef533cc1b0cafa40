/*
 * Builds a fund-award line as the nickname, a fixed title resource and the data's description,
 * joined with no separators.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;

public class FundAwardString extends MarqueeString{
    public FundAwardString(Context context, Message.FundAwardModel.Data data) {
        super(context);
        String nickName = data.getUser().getNickName();
        String title = context.getString(R.string.fund_award_message);
        String subTitle = data.getDesc();
        this.insert(0, nickName + title + subTitle);
        // Spans follow the join order; e.g. a 3-character nickname and a 5-character title give
        // nameColor on [0,3) and textColor on [3,8) and from 8 to 8 plus the description's length.
        int len = nickName.length();
        this.setSpan(new ForegroundColorSpan(nameColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int len2 = title.length();
        this.setSpan(new ForegroundColorSpan(textColor), len, len + len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int len3 = subTitle.length();
        this.setSpan(new ForegroundColorSpan(textColor), len + len2, len + len2 + len3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
