/*
 * Builds a game line of nickname, text and reward separated by single spaces, with the nickname in
 * nameColor and the rest in textColor.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.welnotix.android.cloudapi.data.GameMarqueeData;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class GameMarqueeString extends MarqueeString{
    public GameMarqueeString(Context context, GameMarqueeData data) {
        super(context);

        GameMarqueeData.User user = data.getFrom();
        // Text stays empty unless a sender exists and the nickname, text and reward are all
        // non-empty.
        if (user != null) {
            String nickName = user.getNickName();
            if (!StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(data.getText()) && !StringUtils.isEmpty(data.getReward())) {
                this.insert(0, String.format("%s %s %s", nickName, data.getText(), data.getReward()));
                int len = nickName.length();
                this.setSpan(new ForegroundColorSpan(nameColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int len2 = this.length();
                // The textColor span starts right after the nickname, so it includes the first
                // space; e.g. a 3-character nickname gives nameColor on [0,3) and textColor from 3
                // to the end.
                this.setSpan(new ForegroundColorSpan(textColor), 0 + len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
