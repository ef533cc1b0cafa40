/*
 * Builds a guard-purchase marquee by joining the buyer's nickname, a "to" word, the receiver's
 * nickname and the guard text, then colouring each part in turn.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.framework.R;

public class GuardString extends MarqueeString {
    public GuardString(Context context, Message.GuardBuyModel msg) {
        super(context);
        final From from = msg.getData().getFrom();
        final To to = msg.getData().getTo();
        String name1 = from.getNickName();
        String to_user = context.getString(R.string.to);
        String name2 = to.getNickName();
        String star = context.getString(R.string.guard_star);

        insert(0, name1 + to_user + name2 + star);
        // Each range starts where the previous one ended, so the spans tile the whole text with no
        // gap and alternate name and message colours. With names of 3 and 4 characters and a
        // 1-character "to" word, the ranges are 0–3, 3–4, 4–8 and 8 to the end.
        int firstFrom = 0;
        int lastFrom = firstFrom + name1.length();
        setSpan(new ForegroundColorSpan(mNameColor), firstFrom, lastFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int firstTo = lastFrom;
        int lastTo = firstTo + to_user.length();
        setSpan(new ForegroundColorSpan(mMessageColor), firstTo, lastTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int firstTo1 = lastTo;
        int lastTo1 = firstTo1 + name2.length();
        setSpan(new ForegroundColorSpan(mNameColor), firstTo1, lastTo1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int firstStar = lastTo1;
        int lastStar = firstStar + star.length();
        setSpan(new ForegroundColorSpan(mMessageColor), firstStar, lastStar, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
