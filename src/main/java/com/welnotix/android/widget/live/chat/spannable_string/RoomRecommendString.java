/*
 * Builds a gift-recommendation marquee naming the sender with a level and the receiving star, and
 * hides the sender's identity and level when the gift is marked hidden.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.R;
import com.welnotix.android.utils.LevelUtils;

public class RoomRecommendString extends MarqueeString {
    public RoomRecommendString(Context context, Message.SendGiftModel.Data data) {
        super(context);
        if (data == null) {
            return;
        }
        final From from = data.getFrom();
        final To to = data.getTo();
        boolean hidden = data.isHidden();
        // A hidden sender gets a fixed label and an empty level name, so no level lookup touches
        // the sender's finance data.
        String name1 = hidden ? context.getString(R.string.mysterious_person) : from.getNickName();
        String levelName = hidden ? "" : LevelUtils.getUserLevelInfo(from.getFinance().getCoinSpendTotal()).getLevelName();
        String name2 = to.getNickName();
        final String marqueeAllStarString = context.getString(R.string.marquee_recommend_hint, levelName, name1, name2);
        insert(0, " " + marqueeAllStarString + "    ");
        setSpan(new ForegroundColorSpan(mMessageColor), 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 送礼人
        int firstFrom = 1 + levelName.length();
        int lastFrom = firstFrom + name1.length();
        setSpan(new ForegroundColorSpan(mNameColor), firstFrom, lastFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //主播
        int firstTo = lastFrom + 4;
        int lastTo = firstTo + name2.length();
        setSpan(new ForegroundColorSpan(mNameColor), firstTo, lastTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
