/*
 * Builds a card-game win marquee in which the winner's nickname is coloured as a name and the rest
 * as message text.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class CardWinString extends MarqueeString {
    public CardWinString(Context context, CardWinResult.Data data) {
        super(context);
        CardWinResult.Data.User user = data.getUser();
        if (user != null) {
            String topic = user.getNickName();
            // Needs a non-empty nickname and both coins and ratio above zero; otherwise, or with
            // no user, the marquee stays empty. The name range from 0 assumes the card_win format
            // starts with the name.
            if (!StringUtils.isEmpty(topic) && data.getAwardCoins() > 0 && data.getRatio() > 0) {
                String message = String.format(context.getString(R.string.card_win), topic, data.getRatio(),
                        data.getAwardCoins());
                insert(0, message);
                setSpan(new ForegroundColorSpan(mNameColor), 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSpan(new ForegroundColorSpan(mMessageColor), topic.length(), length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
